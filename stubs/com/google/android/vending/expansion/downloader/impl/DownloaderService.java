package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

/**
 * Stand-in for the expansion-file downloader library's service. Started, it checks the app's
 * licence before any download; Google Play's licence server is not here, and its stand-in below
 * refuses every check, so the service ends in STATE_FAILED_UNLICENSED and downloads nothing. It
 * tells its state to the client that onClientUpdated named.
 */
public abstract class DownloaderService extends Service {
    private int mState = IDownloaderClient.STATE_IDLE;
    private Messenger mClient;

    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Download flags only steer a download, and none starts here.
            if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
                mClient = msg.replyTo;
                tellClient();
            }
        }
    });

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mState = checkLicence(getPublicKey(), getSALT());
        tellClient();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    /** Stand-in for Google Play's licence server: it refuses every key and salt. */
    private static int checkLicence(String publicKey, byte[] salt) {
        return IDownloaderClient.STATE_FAILED_UNLICENSED;
    }

    /** Before its licence check the service has nothing to tell. */
    private void tellClient() {
        if (mClient == null || mState == IDownloaderClient.STATE_IDLE) {
            return;
        }
        try {
            mClient.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, 0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
