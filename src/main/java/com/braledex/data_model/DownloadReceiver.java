/*
 * Handles system download broadcasts. Notification clicks are ignored. On completion, it looks up
 * the finished download by its id, returns early unless the row exists and reports success, then
 * reads the title and logs only when it contains the app's content marker. No state is changed;
 * the result is only logged.
 */
package com.braledex.data_model;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

public class DownloadReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context c, Intent i) {
		String action = i.getAction();

		Log.d("NYTVR", "Received Broadcast with [" + action + "]" + "action");

		if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
			// Nothing to do when the notification is clicked

		} else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			// Without the id extra this is -1.
			long id = i.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// Retrieve the download from the DownloadManager
			DownloadManager dm = (DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(id);
			Cursor cursor = dm.query(query);
			
			// Check if the download was successful.
			if (!cursor.moveToFirst()) {
				Log.e("NYTVR", "Empty row");
				cursor.close();
				return;
			}
			int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
			if (cursor.getInt(statusIndex) != DownloadManager.STATUS_SUCCESSFUL) {
				cursor.close();
				return;
			}
			
			// Check if the download was ours
			String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
			// The cursor is closed as soon as the title is read, so every exit path has released
			// it.
			cursor.close();
			// A substring test, so any title containing the marker passes.
			if (!title.contains("NYT VR Content")) {
				return;
			}
			
			Log.d("NYTVR", "Successful Download");
		}
	}
}
