/*
 * Audio player contract: load and unload, playback controls, and syncing to head orientation and
 * time.
 */
package com.braledex.imhelpers;

public interface IAudioPlayer {
    void load(String path);
    void unload();

    void play();
    void stop();
    void pause();

    void setOrientation(float[] up, float[] forward);
    void setTime(float seconds);
    void setTimeOffset(float seconds);
}
