/*
 * Gives Gson a default VideoModel that sourceModelFromJson then fills from each video entry.
 */
package com.braledex.app_model;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

class VideoModelCreator implements InstanceCreator<VideoModel> {
    @Override
    public VideoModel createInstance(Type type) {
        return new VideoModel();
    }
}
