/*
 * Supplies Gson a blank PropertyModel whose fields groupModelFromJson then fills from each
 * property entry.
 */
package com.braledex.app_model;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

class PropertyModelCreator implements InstanceCreator<PropertyModel> {
    @Override
    public PropertyModel createInstance(Type type) {
        return new PropertyModel();
    }
}
