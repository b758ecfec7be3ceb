/*
 * Turns a GalleryEntry into a JSON object with one string property per field, nesting children
 * under galleryEntries for collections. DataManager uses it to write the cache file that
 * GalleryEntryDeserializer reads back. Both classes must keep the same key names.
 */
package com.braledex.data_model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GalleryEntrySerializer implements JsonSerializer<GalleryEntry> {

    public GalleryEntrySerializer() {
        
    }

    public JsonElement serialize(GalleryEntry entry, Type typeOfSrc, JsonSerializationContext context) {
        
    	JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("title", entry._title);
        jsonObject.addProperty("description", entry._description);
        jsonObject.addProperty("thumbnailUrl", entry._thumbnailUrl);
        jsonObject.addProperty("articleUrl", entry._articleUrl);
        jsonObject.addProperty("videoUrl", entry._videoUrl);
        jsonObject.addProperty("videoDuration", entry._videoDuration);
        jsonObject.addProperty("videoSize", entry._videoSize);
        // isStereo is the one key that does not follow its field name.
        jsonObject.addProperty("isStereo", entry._videoIsStereo);
        jsonObject.addProperty("tbeUrl", entry._tbeUrl);
        jsonObject.addProperty("tbeSize", entry._tbeSize);
        jsonObject.addProperty("sponsorBannerUrl", entry._sponsorBannerUrl);
        jsonObject.addProperty("sponsorLogoUrl", entry._sponsorLogoUrl);
        jsonObject.addProperty("groupId", entry._groupId);
        jsonObject.addProperty("sourceId", entry._sourceId);
        
        // Leaf entries get no galleryEntries key at all, which the deserializer reads as no
        // children.
        if (entry._galleryEntries.size() > 0) {
        	JsonArray jsonEntriesArray = new JsonArray();
        	
        	for (GalleryEntry subEntry : entry._galleryEntries) {
        		// Recurses directly, so children are written with this same layout.
        		JsonElement subElement = serialize(subEntry, typeOfSrc, context);
        		jsonEntriesArray.add(subElement);
        	}
        	
        	jsonObject.add("galleryEntries", jsonEntriesArray);
        }

        return jsonObject;
    }
}
