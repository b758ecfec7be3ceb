/*
 * Gives Gson a new default AudioModel to fill while sourceModelFromJson parses audio entries.
 */
package com.braledex.app_model;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

class AudioModelCreator implements InstanceCreator<AudioModel> {
    @Override
    public AudioModel createInstance(Type type) {
        return new AudioModel();
    }
}
