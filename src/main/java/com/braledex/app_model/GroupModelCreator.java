/*
 * Hands Gson an empty GroupModel from the default constructor; the type argument is never read.
 */
package com.braledex.app_model;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

class GroupModelCreator implements InstanceCreator<GroupModel> {
    @Override
    public GroupModel createInstance(Type type) {
        return new GroupModel();
    }
}
