package com.braledex.app_model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * One thumbnail of a source. Gson maps each field to the JSON key of the same name; sizes are
 * kept as strings, as in the other models.
 */
public class ThumbnailModel {

    private String thumbWidth;  // Horizontal resolution of the thumbnail.
    private String thumbHeight; // Vertical resolution of the thumbnail.
    private String thumbUrl;    // URL for internet access to the thumbnail image.

    public String getThumbWidth() {
        return thumbWidth;
    }

    public String getThumbHeight() {
        return thumbHeight;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    // Overridden function that converts this class to a Json string.
    @Override
    public String toString() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(this);
    }
}
