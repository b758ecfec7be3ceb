package com.braledex.app_model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

/**
 * The application's entry document. Gson maps each field name to the JSON key of the same name,
 * so the keys are appUrl and groupIdList.
 */
public class AppModel {

    private String appUrl;  // Base url of the application; group urls are built under it.

    private List<String> groupIdList;   // The ids of the application's property groups, in order.

    /**
     * No type adapters are registered. A null json returns null and malformed JSON throws.
     */
    public static AppModel appModelFromJson(String json) {
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        return gson.fromJson(json, AppModel.class);
    }

    public String getAppUrl() {
        return appUrl;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    // Overridden function that converts this class to a Json string.
    @Override
    public String toString() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(this);
    }
}
