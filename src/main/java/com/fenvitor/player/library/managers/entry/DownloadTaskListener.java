package com.fenvitor.player.library.managers.entry;

/**
 * Told by DownloadManager about one download, on the main thread.
 */
public interface DownloadTaskListener {

    /**
     * The file is complete at its final path.
     */
    void onDownloadSuccess(String url, String file);

    void onDownloadFailed(String url, String file, Exception exception);

    /**
     * The download was canceled and the partial file removed.
     */
    void onDownloadCancel(String url, String file);

    /**
     * @param progress percentage downloaded, 0 to 100; only sent when the server tells the length
     */
    void onDownloadProgress(String url, String file, int progress);
}
