/*
 * Checked failure GroupDownloader throws when a group or one of its sources cannot be fetched.
 */
package com.braledex.data_model;

public class GroupDownloadFailedException extends Exception {
	public GroupDownloadFailedException(){
		super();
	}
	public GroupDownloadFailedException(String msg){
		super(msg);
	}
}
