/*
 * Callback DataManager calls once app data loading finishes, successful or not.
 */
package com.braledex.data_model;

public interface DataManagerDownloadListener {
	public void appDataFinishedDownloading();
}
