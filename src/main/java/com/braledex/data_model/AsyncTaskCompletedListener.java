/*
 * Callback through which AppDataDownloader reports whether its download succeeded.
 */
package com.braledex.data_model;

public interface AsyncTaskCompletedListener {
    void OnResultSucceeded(boolean result);
}
