/*
 * Wraps a Messenger in an IDownloaderService whose two calls each become one message to it; a
 * failed send is only printed.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Stand-in for the expansion-file downloader library's service marshaller: a client's calls to the
 * downloader service, sent to it as messages.
 */
public class DownloaderServiceMarshaller {
    public static final int MSG_REQUEST_CLIENT_UPDATE = 1;
    public static final int MSG_SET_DOWNLOAD_FLAGS = 2;

    public static IDownloaderService CreateProxy(final Messenger msg) {
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message m = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
                m.replyTo = clientMessenger;
                send(m);
            }

            @Override
            public void setDownloadFlags(int flags) {
                send(Message.obtain(null, MSG_SET_DOWNLOAD_FLAGS, flags, 0));
            }

            private void send(Message m) {
                try {
                    msg.send(m);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
