/*
 * Callbacks that the control overlay sends for exit, play, pause and seeking.
 */
package com.braledex.imhelpers;

public interface VideoControlsDelegate {

	void exitPressed();

	void pausePressed();

	void playPressed();

	void userSeekBegan();

	void seekTimeSelected(float time);
}
