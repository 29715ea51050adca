package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the expansion-file downloader library's client interface: the states that the
 * downloader service reports, and the callbacks through which it reports them.
 */
public interface IDownloaderClient {
    int STATE_IDLE = 1;
    int STATE_DOWNLOADING = 2;
    int STATE_COMPLETED = 3;
    int STATE_FAILED_UNLICENSED = 4;
    int STATE_FAILED_FETCHING_URL = 5;
    int STATE_FAILED_SDCARD_FULL = 6;
    int STATE_FAILED_CANCELED = 7;
    int STATE_FAILED = 8;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
