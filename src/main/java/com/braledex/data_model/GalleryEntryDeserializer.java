/*
 * Builds a GalleryEntry from a JSON object with the key names GalleryEntrySerializer writes,
 * recursing into galleryEntries for collections. DataManager registers it when restoring the
 * cached data file.
 */
package com.braledex.data_model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GalleryEntryDeserializer implements JsonDeserializer<GalleryEntry> {

    public GalleryEntry deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

    	GalleryEntry entry = new GalleryEntry();
    	
        JsonObject jsonObject = json.getAsJsonObject();
        // Each key read here must exist, since get returns null for an absent key and calling
        // getAsString on that null throws.
        entry._title = jsonObject.get("title").getAsString();
        entry._description = jsonObject.get("description").getAsString();
        entry._thumbnailUrl = jsonObject.get("thumbnailUrl").getAsString();
        entry._articleUrl = jsonObject.get("articleUrl").getAsString();
        entry._videoUrl = jsonObject.get("videoUrl").getAsString();
        entry._videoDuration = jsonObject.get("videoDuration").getAsString();
        entry._videoSize = jsonObject.get("videoSize").getAsString();
        // The JSON key isStereo feeds _videoIsStereo; _tbeTimeOffset is never read and keeps its
        // default.
        entry._videoIsStereo = jsonObject.get("isStereo").getAsString();
        entry._tbeUrl = jsonObject.get("tbeUrl").getAsString();
        entry._tbeSize = jsonObject.get("tbeSize").getAsString();        
        entry._sponsorBannerUrl = jsonObject.get("sponsorBannerUrl").getAsString();
        entry._sponsorLogoUrl = jsonObject.get("sponsorLogoUrl").getAsString();
        entry._groupId = jsonObject.get("groupId").getAsString();
        entry._sourceId = jsonObject.get("sourceId").getAsString();
       
        
        JsonElement entriesArrayElement = jsonObject.get("galleryEntries");
        if (entriesArrayElement != null) {
        	JsonArray jsonEntriesArray = entriesArrayElement.getAsJsonArray();
        	// An absent or empty galleryEntries array leaves the default empty list, so the entry
        	// stays a non-collection.
        	if (jsonEntriesArray.size() > 0) {
        		ArrayList<GalleryEntry> entries = new ArrayList<GalleryEntry>();
		    	for (JsonElement element : jsonEntriesArray) {
		    		// Calls itself directly rather than through context, so nested children follow
		    		// the same required-key rules.
		    		GalleryEntry subEntry = deserialize(element, typeOfT, context);
		    		entries.add(subEntry);    		
		    	}
	    	
	    	entry._galleryEntries = entries;
        	}
    	}
        
        return entry;
    }
}
