/*
 * Downloads one media file from a URL into the app's external files directory through the system
 * DownloadManager, and reports progress to an optional listener. startDownload removes any earlier
 * copy, enqueues the request and starts a 10 ms polling loop on the handler. checkProgress turns
 * the bytes downloaded into a percent of the expected size, then either posts itself again or
 * finishes. A failed status goes through checkForError to stopDownload, which cancels the request
 * and deletes the partial file. The listener gets progress, completion and failure keyed by the
 * download id, so set it before startDownload to see the first update.
 */
package com.braledex.data_model;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;

public class MediaDownloader {

    private Context _context;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this object, and every poll runs on that thread.
     */
    private Handler handler;
    private DownloadReceiver downloadReceiver;
    /**
     * Bytes reported by the last poll; reset to 0 at the start of each poll.
     */
    private long currentlyDownloadingValue;
    private boolean isDownloading;
    /**
     * Id returned by enqueue; it stays 0 until a request is queued and is passed with every
     * listener call.
     */
    private long downloadingId;
    /**
     * Expected size in bytes, given by the caller; percentages and completion are measured against
     * this value, not a size reported by the server.
     */
    private long totalDownloadSize;
    private String _url;
    private String _fileName;
    private IMediaDownloadListener _downloadListener;
    private int _progress = 0;
    private DownloadManager downloadManager;
    private boolean downloadsWerePaused;
    
    public MediaDownloader(Context context, String url, long downloadSize) {
        _context = context;
        _url = url;
        handler = new Handler();
        downloadReceiver = new DownloadReceiver();
        currentlyDownloadingValue = 0;
        isDownloading = false;
        downloadingId = 0;
        totalDownloadSize = downloadSize;
        // Derived once from the URL and used as the destination name inside the app's external
        // files directory.
        _fileName = DataManager.getInstance().urlToFileNameWithoutPath(_url);
    }
    
    public long getDownloadingId() {
        return this.downloadingId;
    }
    
    public void setListener(IMediaDownloadListener listener) {
        _downloadListener = listener;
    }
    
    public void startDownload() {
        // Without mounted external storage, nothing is queued and the listener is not called.
        if (!externalStorageAvailable()) {
            return;
        }
        
        // Any file already stored for this URL is removed before a new copy is requested.
        DataManager.getInstance().removeFileWithUrl(_url);
        // The listener sees 0 first, before the request is even queued.
        updateProgress(0);
        downloadManager = (DownloadManager) _context.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(_url));
            downloadRequest.setVisibleInDownloadsUi(false);
            downloadRequest.setDestinationInExternalFilesDir(_context, null, _fileName);
            downloadRequest.setTitle("NYT VR Content");
            downloadRequest.setVisibleInDownloadsUi(true);
            // enqueue returns the id that is later used to query, remove and report this download.
            downloadingId = downloadManager.enqueue(downloadRequest);
            isDownloading = true;
        } catch (Exception e) {
            Log.e("NYTVR", e.toString());
            showError("Could not start download.");
        }
        
        // Polling begins 10 ms later on the handler's thread.
        handler.postDelayed(new Runnable() {
            public void run() {
                checkProgress();
            }
        }, 10);
    }
    
    public void stopDownload() {
        if (!isDownloading) {
            return;
        }
        
        // Removing the id cancels the transfer in the download manager; the local file is then
        // deleted separately if it still exists.
        downloadManager.remove(downloadingId);
        String videoFileName = DataManager.getInstance().urlToFileNameWithoutPath(_url);
        String filePath = DataManager.getInstance().getExternalFilePath(videoFileName);
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        
        isDownloading = false;
        // After a stop, the listener is told progress 0; a failed download also passes through
        // here before downloadFailed is sent.
        updateProgress(0);
    }
    
    // Polls the download manager and reschedules itself until the download is complete
    private void checkProgress() {
        currentlyDownloadingValue = 0;
        
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadingId);
        downloadManager = (DownloadManager) _context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloadManager.query(query);
        // An empty cursor means the manager does not know the id; polling then ends without any
        // listener call.
        if (cursor.moveToNext()) {
            int bytesDownloadedIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            currentlyDownloadingValue = cursor.getLong(bytesDownloadedIndex);
            
            // Example: 500,000 of 2,000,000 bytes gives 25.0, cast to 25; the cast truncates, so
            // 1,999,999 of 2,000,000 reports 99.
            float percentComplete = ((float) currentlyDownloadingValue / (float) totalDownloadSize) * 100;
            int percent = (int) percentComplete;
            updateProgress(percent);
            
            // Checked after the progress update, so a failed download still reports its last
            // percentage before it is stopped.
            checkForError(cursor);
            boolean successful = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
            cursor.close();
            // Complete when bytes reach the expected size or the manager reports success.
            if (currentlyDownloadingValue >= totalDownloadSize || successful) {
                updateProgress(100);
                completeDownload();
            } else {
                // Otherwise the next poll is posted 10 ms later, and each poll queries the manager
                // again.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        checkProgress();
                    }
                }, 10);
            }
        } else {
            cursor.close();
        }
    }
    
    private void checkForError(Cursor cursor) {
        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        boolean failed = (status == DownloadManager.STATUS_FAILED);
        // A failed download is stopped; a listener is told.
        if (failed) {
            stopDownload();
            if (_downloadListener != null) {
                _downloadListener.downloadFailed(downloadingId);
            }
        }
    }
    
    /**
     * Stores the value for getProgress and forwards it with the download id.
     */
    private void updateProgress(int progress) {
        _progress = progress;
        if (_downloadListener != null) {
            _downloadListener.updateProgress(progress, downloadingId);
        }
    }
    
    public int getProgress() {
        return _progress;
    }
    
    private void completeDownload() {
        // Clearing this flag makes later stopDownload calls return early, so the finished file is
        // not deleted.
        isDownloading = false;
        if (_downloadListener != null) {
            _downloadListener.downloadCompleted(downloadingId);
        }
    }
    
    public boolean isDownloadComplete() {
        // Requires both that the last poll reached the expected byte count and that no download is
        // marked active.
        return (currentlyDownloadingValue >= totalDownloadSize) && !isDownloading;
    }
    
    /**
     * Only the mounted state counts as usable; read-only and every other state return false.
     */
    private boolean externalStorageAvailable() {
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();
        
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageAvailable = false;
            Log.d("NYTVR", "SDCard not mounted.");
        }
        
        return mExternalStorageAvailable;
    }
    
    private void showError(String message) {
        Log.d("NYTVR", message);
        // The only button has an empty handler, so pressing it just dismisses the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(_context).setTitle("Error").setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }
}
