package com.braledex.app_model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson maps each field to the JSON key of the same name. All values, dates included, are kept as
 * unparsed strings.
 */
public class PropertyModel {

    private String appPropertyDateAdded;  // This holds the date the application property was added.

    private String appPropertyDateUpdated;  // This holds the date the application property was updated.

    private String appPropertyUrl;   // This holds the application property url.

    private String appPropertyId;   // This holds the application property id.

    private String appId;   // This holds the application id.

    private String appPropertyName;   // This holds the application property name.

    private String appPropertyValue;  // This holds the value of the application property.

    /**
     * No type adapters are registered. A null json returns null, malformed JSON throws
     * JsonSyntaxException, and missing keys leave fields null.
     */
    public static PropertyModel propertyModelFromJson(String json) {
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        return gson.fromJson(json, PropertyModel.class);
    }

    // Default constructor.
    public PropertyModel() {
    }

    // Constructor with parameters.
    public PropertyModel(String appPropertyId, String appId, String appPropertyName, String appPropertyValue) {
        // The url and both date fields are not set here. They stay null until a setter or parsing
        // fills them.
        this.appPropertyId = appPropertyId;
        this.appId = appId;
        this.appPropertyName = appPropertyName;
        this.appPropertyValue = appPropertyValue;
    }

    public String getAppPropertyId() {
        return appPropertyId;
    }

    public void setAppPropertyId(String appPropertyId) {
        this.appPropertyId = appPropertyId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppPropertyName() {
        return appPropertyName;
    }

    public void setAppPropertyName(String appPropertyName) {
        this.appPropertyName = appPropertyName;
    }

    public String getAppPropertyUrl() {
        return appPropertyUrl;
    }

    public void setAppPropertyUrl(String appPropertyUrl) {
        this.appPropertyUrl = appPropertyUrl;
    }

    public String getAppPropertyValue() {
        return appPropertyValue;
    }

    public void setAppPropertyValue(String appPropertyValue) {
        this.appPropertyValue = appPropertyValue;
    }

    public String getAppPropertyDateAdded() {
        return appPropertyDateAdded;
    }

    public void setAppPropertyDateAdded(String appPropertyDateAdded) {
        this.appPropertyDateAdded = appPropertyDateAdded;
    }

    public String getAppPropertyDateUpdated() {
        return appPropertyDateUpdated;
    }

    public void setAppPropertyDateUpdated(String appPropertyDateUpdated) {
        this.appPropertyDateUpdated = appPropertyDateUpdated;
    }

    // JSON Helper Functions -------------------------------------------------------------------------

    // Overridden function that converts this class to a Json string.
    @Override
    public String toString() {
        // Null fields are left out, so a property built with the four-argument constructor prints
        // with no url or dates.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(this);
    }

    // End of JSON Helper Functions.
}
