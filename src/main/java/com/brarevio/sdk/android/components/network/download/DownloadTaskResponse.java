package com.brarevio.sdk.android.components.network.download;

/**
 * {@link DownloadTaskResponse} is interface to pass the response of {@link DownloadPictureTask}
 */
public interface DownloadTaskResponse {
    /**
     * filePath is null when the download failed or no URL was given.
     */
    void downloadDone(String filePath);
}
