package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the expansion-file downloader library's service interface, as a client sees it
 * through DownloaderServiceMarshaller.CreateProxy.
 */
public interface IDownloaderService {
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    /** Names the messenger that the service tells its state and progress to. */
    void onClientUpdated(Messenger clientMessenger);

    void setDownloadFlags(int flags);
}
