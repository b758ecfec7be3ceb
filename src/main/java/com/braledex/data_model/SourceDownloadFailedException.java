/*
 * Checked exception that SourceDownloader throws when no source model could be obtained.
 */
package com.braledex.data_model;

public class SourceDownloadFailedException extends Exception {

    //----- Constructor

    public SourceDownloadFailedException() {

    }

    public SourceDownloadFailedException(String detailMessage) {
        super(detailMessage);
    }
}
