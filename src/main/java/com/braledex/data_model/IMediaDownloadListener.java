/*
 * Callbacks for a media download's failure, completion and progress, each carrying its download
 * id.
 */
package com.braledex.data_model;

public interface IMediaDownloadListener {
public void downloadFailed(long downloadId);
	
	public void downloadCompleted(long downloadId);
	
	public void updateProgress(int progress, long downloadId);
	
}
