package com.braledex.app_model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

/**
 * Gson maps fields by name, so the JSON keys are appPropertyGroupId, appPropertyGroupName and
 * appPropertyGroupDescription even though the accessors say group.
 */
public class GroupModel {

    private String appId;   // This holds the application id.

    private String appPropertyGroupId; // The id of this application property group.

    private String appPropertyGroupName; // The name of the application property group.

    private String appPropertyGroupDescription;  // The description of the application property group.

    private List<String> sourceIdList; // This list contains the list of source ids for this property group.

    // Contains the properties of this group.
    private List<PropertyModel> properties;

    /**
     * The PropertyModel creator is registered so that each entry of the properties array is built
     * through its no-argument constructor. A null json returns null and malformed JSON throws.
     */
    public static GroupModel groupModelFromJson(String json) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(PropertyModel.class, new PropertyModelCreator());
        Gson gson = builder.create();
        return gson.fromJson(json, GroupModel.class);
    }

    // Default constructor.
    public GroupModel() {
    }

    // Constructor with parameters.
    public GroupModel(String appId, String groupId, String groupName, String groupDescription, List<String> sourceIdList,  List<PropertyModel> propertyList) {
        this.appId = appId;
        this.appPropertyGroupId = groupId;
        this.appPropertyGroupName = groupName;
        this.appPropertyGroupDescription = groupDescription;
        // Both lists are kept by reference, not copied, so later changes made by the caller show
        // through this object.
        this.sourceIdList = sourceIdList;
        this.properties = propertyList;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getGroupName() {
        return appPropertyGroupName;
    }

    public void setGroupName(String groupName) {
        this.appPropertyGroupName = groupName;
    }

    public String getGroupDescription() {
        return appPropertyGroupDescription;
    }

    public void setGroupDescription(String appPropertyGroupDescription) {
        this.appPropertyGroupDescription = appPropertyGroupDescription;
    }

    public String getGroupId() {
        return appPropertyGroupId;
    }

    public void setGroupId(String appPropertyGroupId) {
        this.appPropertyGroupId = appPropertyGroupId;
    }

    public List<String> getSourceIdList() {
        return sourceIdList;
    }

    public void setSourceIdList(List<String> sourceIdList) {
        this.sourceIdList = sourceIdList;
    }

    public List<PropertyModel> getProperties() {
        return properties;
    }

    public void setProperties(List<PropertyModel> properties) {
        this.properties = properties;
    }

    // Method for finding a property.
    public PropertyModel findProperty(String propertyName) {
        // Returns the first property whose name matches exactly, case included. Returns null when
        // the list is null or empty or has no match. In a non-empty list, a null propertyName,
        // null element or null stored name throws NullPointerException.
        if (properties != null) {
            for (PropertyModel property : properties) {
                if (property.getAppPropertyName().compareTo(propertyName) == 0) {
                    return property;   // Found the property we are looking for.
                }
            }
        }
        return null;
    }

    // JSON Helper Functions -------------------------------------------------------------------------

    // Overridden function that converts this class to a Json string.
    @Override
    public String toString() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(this);
    }

    // End of JSON Helper Functions.
}
