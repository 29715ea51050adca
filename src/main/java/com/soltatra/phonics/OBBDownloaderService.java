/*
 * Supplies the expansion-file downloader service with its license public key, salt and alarm
 * receiver class. The key is read from the application's manifest meta-data under "licenseKey",
 * looked up by the app's own package name. If that package lookup fails, the stack trace is
 * printed and an empty string is returned instead.
 */
package com.soltatra.phonics;

import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class OBBDownloaderService extends DownloaderService {

    // Placeholder salt; replace with the app's own 20 bytes.
    public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    @Override
    public String getPublicKey() {
        System.out.println("GETTING PUBLIC KEY!");

        PackageManager ai = getApplicationContext().getPackageManager();
        String pkg = getApplicationContext().getPackageName();

        String license = "";

        try {
             license = ai.getApplicationInfo(pkg, PackageManager.GET_META_DATA).metaData.getString("licenseKey");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return license;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {

        // Points the downloader at OBBAlarmReceiver, whose onReceive does nothing.
        return OBBAlarmReceiver.class.getName();
    }
}
