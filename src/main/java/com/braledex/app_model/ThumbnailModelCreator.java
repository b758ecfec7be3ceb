/*
 * Supplies Gson a blank ThumbnailModel to populate while sourceModelFromJson parses thumbnail
 * entries.
 */
package com.braledex.app_model;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

class ThumbnailModelCreator implements InstanceCreator<ThumbnailModel> {
    @Override
    public ThumbnailModel createInstance(Type type) {
        return new ThumbnailModel();
    }
}
