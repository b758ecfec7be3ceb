/*
 * Hands Gson a new SourceModel from the default constructor; the type argument is never read.
 */
package com.braledex.app_model;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

class SourceModelCreator implements InstanceCreator<SourceModel> {
    @Override
    public SourceModel createInstance(Type type) {
        return new SourceModel();
    }
}
