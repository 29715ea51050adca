package com.soltatra.phonics;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.File;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxReflectionHelper;

/**
 * Launcher screen that makes sure the main expansion file is present and mounted before starting
 * AppActivity. It receives downloader callbacks through IDownloaderClient, and its own click
 * listener handles the retry button.
 */
public class MainActivity  extends Activity
    implements IDownloaderClient, View.OnClickListener
{

    public static final String COCOS_ACTIVITY = "org.cocos2dx.javascript.AppActivity" ;


    /**
     * Shared-storage obb root; each use appends the package name to form the folder that holds
     * this app's files.
     */
    private static final String EXP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb";
    /**
     * Each build variant expects exactly one main file. The version selects the file name, and the
     * length must equal the file's size in bytes for expansionFilesDelivered() to accept it.
     * Changing the uploaded file means updating both numbers here and moving the old pair into
     * archivedAPKs.
     */
    private static final XAPKFile[] xAPKS_School_Release = {
            new XAPKFile(
                    true, // true signifies a main file
                    119, // the version of the APK that the file was uploaded
                    // against
                    229294129
                    // the length of the file in bytes
            )
    };
    private static final XAPKFile[] xAPKS_School_Internal = {
            new XAPKFile(
                    true, // true signifies a main file
                    119, // the version of the APK that the file was uploaded
                    // against
                    229294129
                    // the length of the file in bytes
            )
    };

    private static final XAPKFile[] xAPKS_Internal = {
        new XAPKFile(
            true, // true signifies a main file
            119, // the version of the APK that the file was uploaded
            // against
            229294136
            // the length of the file in bytes
        )
    };

    private static final XAPKFile[] xAPKS_Release = {
            new XAPKFile(
                    true, // true signifies a main file
                    119, // the version of the APK that the file was uploaded
                    // against
                    229294136
                    // the length of the file in bytes
            )
    };

    /**
     * Main files from earlier app versions, checked only by cleanUpOldOBBs(). A file is deleted
     * only when both the name built from the version and the byte length match an entry. That is
     * why version 110 appears twice, once for each size. The versions used by the active tables
     * above must stay out of this list. Otherwise onCreate would delete the current file just
     * before checking for it, and the download would start again on every launch.
     */
    private static final XAPKFile[] archivedAPKs = {

            new XAPKFile(
                    true, // true signifies a main file
                    110, // the version of the APK that the file was uploaded
                    // against
                    229294129
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    110, // the version of the APK that the file was uploaded
                    // against
                    229294136
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    105, // the version of the APK that the file was uploaded
                    // against
                    227094577
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    108, // the version of the APK that the file was uploaded
                    // against
                    229294136
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    103, // the version of the APK that the file was uploaded
                    // against
                    227094584
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    101, // the version of the APK that the file was uploaded
                    // against
                    227094584
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    100, // the version of the APK that the file was uploaded
                    // against
                    227094584
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    99, // the version of the APK that the file was uploaded
                    // against
                    227094584
                    // the length of the file in bytes
            ),

            new XAPKFile(
                    true, // true signifies a main file
                    93, // the version of the APK that the file was uploaded
                    // against
                    226340913
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    92, // the version of the APK that the file was uploaded
                    // against
                    226340913
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    91, // the version of the APK that the file was uploaded
                    // against
                    226340913
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    90, // the version of the APK that the file was uploaded
                    // against
                    226340913
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    89, // the version of the APK that the file was uploaded
                    // against
                    226340913
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    86, // the version of the APK that the file was uploaded
                    // against
                    226340932
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    85, // the version of the APK that the file was uploaded
                    // against
                    226340913
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    84, // the version of the APK that the file was uploaded
                    // against
                    226340913
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    83, // the version of the APK that the file was uploaded
                    // against
                    226340920
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    79, // the version of the APK that the file was uploaded
                    // against
                    226340913
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    77, // the version of the APK that the file was uploaded
                    // against
                    226340920
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    74, // the version of the APK that the file was uploaded
                    // against
                    226340925
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    73, // the version of the APK that the file was uploaded
                    // against
                    226656317
                    // the length of the file in bytes
            ),

            new XAPKFile(
                    true, // true signifies a main file
                    70, // the version of the APK that the file was uploaded
                    // against
                    226656317
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    69, // the version of the APK that the file was uploaded
                    // against
                    226656317
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    67, // the version of the APK that the file was uploaded
                    // against
                    226656317
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    66, // the version of the APK that the file was uploaded
                    // against
                    226656317
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    65, // the version of the APK that the file was uploaded
                    // against
                    226656317
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    64, // the version of the APK that the file was uploaded
                    // against
                    226652221
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    63, // the version of the APK that the file was uploaded
                    // against
                    226639933
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    60, // the version of the APK that the file was uploaded
                    // against
                    226623549
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    59, // the version of the APK that the file was uploaded
                    // against
                    226623549
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    56, // the version of the APK that the file was uploaded
                    // against
                    226623537
                    // the length of the file in bytes
            ),

            new XAPKFile(
                    true, // true signifies a main file
                    49, // the version of the APK that the file was uploaded
                    // against
                    226615345
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    48, // the version of the APK that the file was uploaded
                    // against
                    226615345
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    47, // the version of the APK that the file was uploaded
                    // against
                    226615345
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    46, // the version of the APK that the file was uploaded
                    // against
                    226615364
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    45, // the version of the APK that the file was uploaded
                    // against
                    226615364
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    44, // the version of the APK that the file was uploaded
                    // against
                    226652228
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    43, // the version of the APK that the file was uploaded
                    // against
                    226943044
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    42, // the version of the APK that the file was uploaded
                    // against
                    226943044
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    41, // the version of the APK that the file was uploaded
                    // against
                    226943025
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    40, // the version of the APK that the file was uploaded
                    // against
                    226943025
                    // the length of the file in bytes
            ),

            new XAPKFile(
                    true, // true signifies a main file
                    39, // the version of the APK that the file was uploaded
                    // against
                    226943025
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    38, // the version of the APK that the file was uploaded
                    // against
                    226943025
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    37, // the version of the APK that the file was uploaded
                    // against
                    226943025
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    35, // the version of the APK that the file was uploaded
                    // against
                    226943025
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    33, // the version of the APK that the file was uploaded
                    // against
                    226930756
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    32, // the version of the APK that the file was uploaded
                    // against
                    226930756
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    31, // the version of the APK that the file was uploaded
                    // against
                    226963524
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    30, // the version of the APK that the file was uploaded
                    // against
                    226889796
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    29, // the version of the APK that the file was uploaded
                    // against
                    226889796
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    28, // the version of the APK that the file was uploaded
                    // against
                    226910276
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    27, // the version of the APK that the file was uploaded
                    // against
                    226914372
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    26, // the version of the APK that the file was uploaded
                    // against
                    226504772
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    22, // the version of the APK that the file was uploaded
                    // against
                    233082936
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    21, // the version of the APK that the file was uploaded
                    // against
                    233082936
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    20, // the version of the APK that the file was uploaded
                    // against
                    233082936
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    19, // the version of the APK that the file was uploaded
                    // against
                    233082936
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    18, // the version of the APK that the file was uploaded
                    // against
                    233082936
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    16, // the version of the APK that the file was uploaded
                    // against
                    233074744
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    15, // the version of the APK that the file was uploaded
                    // against
                    233058360
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    14, // the version of the APK that the file was uploaded
                    // against
                    233041976
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    13, // the version of the APK that the file was uploaded
                    // against
                    233058360
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    12, // the version of the APK that the file was uploaded
                    // against
                    233058360
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    11, // the version of the APK that the file was uploaded
                    // against
                    233058360
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    10, // the version of the APK that the file was uploaded
                    // against
                    233074744
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    9, // the version of the APK that the file was uploaded
                    // against
                    233062456
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    8, // the version of the APK that the file was uploaded
                    // against
                    233029688
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    7, // the version of the APK that the file was uploaded
                    // against
                    233431096
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    6, // the version of the APK that the file was uploaded
                    // against
                    233160760
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    5, // the version of the APK that the file was uploaded
                    // against
                    231743544
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    4, // the version of the APK that the file was uploaded
                    // against
                    231743544
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    3, // the version of the APK that the file was uploaded
                    // against
                    230596664
                    // the length of the file in bytes
            ),
            new XAPKFile(
                    true, // true signifies a main file
                    2, // the version of the APK that the file was uploaded
                    // against
                    230596664
                    // the length of the file in bytes
            )
    };

    /**
     * Element that describes one of the expansion files required by an
     * application.
     */
    private static class XAPKFile {
        /**
         * mIsMain chooses the main or patch file name, mFileVersion is the app version in that
         * name, and mFileSize is the exact byte length required.
         */
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }

    private IStub mDownloaderClientStub;
    private IDownloaderService mRemoteService;

    private TextView statusTextView;
    private TextView taskTextView;

    private TextView errorTextView;
    private Button retryOBBButton;
    private ProgressDialog mProgressDialog;
    private ImageView imageView;
    private ImageView splashImageView;

    private OnObbStateChangeListener obbMountListener;
    /**
     * Set when a download starts so onStart and onResume restore the "Downloading Update." label.
     * Cleared once the game is launched.
     */
    private boolean needsToDownload = false;
    private boolean hasFocus = false;
    /**
     * Request code used for the storage permission prompt.
     */
    private  Integer REQUEST_WRITE_STORAGE_REQUEST_CODE =100;
    public String mountedOBBPath;
    public String unmountedOBBPath;
    public Boolean requiresOBB;
    public  String PACKAGE_NAME;
    /**
     * Guards against starting AppActivity twice when several delayed launches are queued.
     */
    private Boolean startCocosCalled = false;



    @Override
    public void onClick(View v) {
        retryOBB();
    }

    /**
     * Picks the expected-file table from this package's name, and any unknown package falls back
     * to the school release table. Returns false at the first file that is absent or whose byte
     * length differs. As a side effect it leaves unmountedOBBPath pointing at the last file
     * checked, which mountOBB() and startCocosAfterDelay() then use. Every table holds one entry,
     * so that is the main file.
     */
    boolean expansionFilesDelivered() {

            String packName = getApplicationContext().getPackageName();
            System.out.println("packageName = " + packName );
            XAPKFile[] files = null;
            if (packName.equals("com.soltatra.phonics.internal")){
                System.out.println("INTERNAL RELEASE");
                files = xAPKS_Internal;

            } else if (packName.equals("com.oup.elt.phonicsworld")){
                System.out.println("OUP RELEASE");
                files = xAPKS_Release;

            } else if (packName.equals("com.soltatra.phonics.internal.school")){
                System.out.println("INTERNAL SCHOOL RELEASE");
                files = xAPKS_School_Internal;
            }else if (packName.equals("com.oup.elt.opwse")){
                System.out.println("OUP SCHOOL RELEASE");
                files = xAPKS_School_Release;
            }else {
                System.out.println("OUP SCHOOL RELEASE");
                files = xAPKS_School_Release;
            }

            for (XAPKFile xf : files)

        {
            String fileName = Helpers.getExpansionAPKFileName(this, xf.mIsMain, xf.mFileVersion);

            // Built from the package name and the name Helpers gives for this version. mountOBB()
            // and StorageManager use this exact string as the OBB key.
            unmountedOBBPath = EXP_PATH + "/" + getApplicationContext().getPackageName() + "/" + fileName;
            System.out.println("Expansion filename " + unmountedOBBPath);

            // The false argument keeps a file whose size differs on disk. The method only reports
            // it as not delivered.
            if (!Helpers.doesFileExist(this, fileName, xf.mFileSize, false)) {
                System.out.println("FILE DOESNT EXIST!! "+fileName + "with filessize = "+xf.mFileSize);
                return false;
            }
        }

        System.out.println("FILE EXISTs!!");
        return true;
    }


    /**
     * Removes every file in this package's obb folder. It runs only when meta-data says no
     * expansion file is needed.
     */
    public void cleanUpAllOBBs() {
        System.out.println("CLEAINGING UP ALL APKs");

        File dir = new File(EXP_PATH + "/" + getApplicationContext().getPackageName());

        if ((dir.isDirectory())) {

                File[] files = dir.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }



    /**
     * Deletes each archived main file whose name and size both match an entry. A file with the
     * same name but another size is left in place. Deletion failures are only logged.
     */
    public void cleanUpOldOBBs() {
        System.out.println("CLEAINGING UP OLD APKs");


        for (XAPKFile xf : archivedAPKs) {
            String fileName = Helpers.getExpansionAPKFileName(this, xf.mIsMain, xf.mFileVersion);
           String filePath = EXP_PATH + "/" + getApplicationContext().getPackageName() + "/" + fileName;
            System.out.println("The apth for deletion : " + filePath);

            if (Helpers.doesFileExist(this, fileName, xf.mFileSize, false)) {

                 System.out.println("File Esists!!! "+filePath);

                File file = new File(filePath);
                    if(file.delete()){
                        System.out.println("file Deleted :" + filePath);
                    }else{
                        System.out.println("file not Deleted :" + filePath);
                    }

                }
        }

    }

    /**
     * setIntent() makes getIntent() return this newest intent, which checkOnExpansionFile() copies
     * into the notification's PendingIntent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Stores the last path segment of the data URI under "openURL" in "MyPreferences" for later
     * use. An intent without data writes null, so a link from an earlier launch is not opened
     * again. commit() writes before returning.
     */
    private void handleIntent(Intent intent) {
            Uri uri = intent.getData();

            if (uri != null) {
                String path = uri.getLastPathSegment();
                SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPreferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("openURL", path);
                editor.commit();

            }else{
                SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPreferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("openURL", null);
                editor.commit();
            }
    }



    /**
     * Does nothing below API 21 or when both storage permissions are already granted. Otherwise it
     * shows the no-permissions message first, then asks for both permissions with request code
     * 100.
     */
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (hasReadPermissions() && hasWritePermissions()) {

            return;
        }

        displayErrorAlert("DOWNLOAD_ERROR_NO_PERMISSIONS");

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_WRITE_STORAGE_REQUEST_CODE);
    }

    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
    }


    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getApplicationContext();
        PACKAGE_NAME = context.getPackageName();


        // Runs before any early return in startup, so a link that opened the app is stored even
        // when the launch stops on a download or mount error.
        handleIntent(getIntent());
        setContentView(R.layout.activity_main);
        System.out.println("IM LOADING MAIN ACTIVITY!!!");

        System.out.println("THE DRAWABLE FOLDER = " + getResources().getDisplayMetrics().densityDpi);

        int dpi = getResources().getDisplayMetrics().densityDpi;
        switch (dpi)
        {
            case DisplayMetrics.DENSITY_LOW:
                System.out.println("THE DRAWABLE FOLDER = LDPI");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                System.out.println("THE DRAWABLE FOLDER = MDPI");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                System.out.println("THE DRAWABLE FOLDER = HDPI");
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                System.out.println("THE DRAWABLE FOLDER = XHDPI");
                break;
        }
        taskTextView = findViewById(R.id.taskTextView);
        taskTextView.setText("");

        statusTextView = findViewById(R.id.statusTextView);
        statusTextView.setText("");

        errorTextView = findViewById(R.id.errorTextView);
        errorTextView.setText("");

        retryOBBButton = findViewById(R.id.retryOBBButton);
        retryOBBButton.setOnClickListener(this);


        imageView = findViewById(R.id.imageView3);

        splashImageView = findViewById(R.id.splashImage);

        splashImageView.setVisibility(View.VISIBLE);

        hideVirtualButton();

        // requiresOBB starts true, and only a failed package lookup keeps that default.
        // Bundle.getBoolean returns false for a missing key. So the manifest meta-data must set
        // requiresOBB to true for the expansion-file path to run; otherwise all OBB files are
        // deleted and the game starts directly.
        PackageManager pm = getApplicationContext().getPackageManager();
        requiresOBB = true;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(PACKAGE_NAME, PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            boolean blnRequiresOBB = bundle.getBoolean("requiresOBB");
            System.out.println("requiresOBB=  = " +blnRequiresOBB);
            if(blnRequiresOBB == false){
                requiresOBB  = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        System.out.println("DO I NEED AN OBB =  = " +requiresOBB);
        // With an OBB, superseded files are removed before the current one is checked, so a
        // leftover file never counts as delivered. Without one, the package's whole obb folder is
        // cleared.
        if (requiresOBB == true){
            cleanUpOldOBBs();
            tryOBB();
        }else {
            cleanUpAllOBBs();
            startCocos();
        }


    }

    /**
     * The system can clear the immersive flags when focus is lost, for example to a dialog, so
     * they are set again each time focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.hasFocus = hasFocus;
        resumeIfHasFocus();
    }

    private void resumeIfHasFocus() {
        if (hasFocus) {
            hideVirtualButton();
        }
    }

    /**
     * Requires API 19, where the immersive sticky flag exists. The constants and
     * setSystemUiVisibility are looked up by name, so this class compiles against older SDKs. The
     * combined flags hide the status and navigation bars while keeping the layout stable.
     */
    protected void hideVirtualButton() {
        if (Build.VERSION.SDK_INT >= 19) {
            // use reflection to remove dependence of API level

            int layoutHideNavigation = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
            int layoutFullscreen = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
            int hideNavigation = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
            int fullscreen = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN");
            int immersiveSticky = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
            int layoutStable = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");
            Object[] paramObj = new Object[1];
            paramObj[0] = layoutStable | layoutHideNavigation | layoutFullscreen | hideNavigation | fullscreen | immersiveSticky;
            Class[] paramTypes = new Class[1];
            paramTypes[0] = Integer.TYPE;
            Cocos2dxReflectionHelper.invokeInstanceMethod(getWindow().getDecorView(), "setSystemUiVisibility", paramTypes, paramObj);
        }
    }


    /**
     * When files are missing, the downloader service is asked to start. If it reports
     * NO_DOWNLOAD_REQUIRED even though the local check failed, the mount is tried anyway.
     * Exceptions are only logged, and the screen stays in its progress state.
     */
    public void checkOnExpansionFile() {


        if (!expansionFilesDelivered()) {
            try {
                Intent runningIntent = getIntent();
                Intent intent = new Intent(this, getClass());

                // Build PendingIntent used to open this activity when user
                // taps the notification.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(runningIntent.getAction());
                if (runningIntent.getCategories() != null) {
                    for (String category : runningIntent.getCategories()) {
                        intent.addCategory(category);
                    }
                }
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                System.out.println("Start the download service");
                needsToDownload = true;
                imageView.setVisibility(View.VISIBLE);



                int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, OBBDownloaderService.class);

                // If download has started, initialize activity to show progress
                if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                    System.out.println("initialize activity to show progress");
                    // The stub is created only when a download is needed. onStart, onResume and
                    // onStop do nothing with it while it is null. On first launch it is created
                    // inside onCreate, so the onStart that follows connects it. A retry first
                    // disconnects the stub of the earlier attempt.
                    if (mDownloaderClientStub != null) {
                        mDownloaderClientStub.disconnect(this);
                    }
                    mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, OBBDownloaderService.class);


                    final MainActivity activity = this;

                    // The splash stays up for 3000 ms and is then hidden to uncover the download
                    // progress views beneath it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.setSplashImageAsInvisible();
                        }
                    }, 3000);



                    System.out.println("Setting PSlash image to invisible");

                    System.out.println("download required");
                    System.out.println("sHOULD SHOW SOME KIND OF UI!!!!!");
                    return;
                } else {
                    System.out.println("UIM CHECKO N EXPANSIO NBUNDLE AND MOUTING OBB!!!");
                    mountOBB();
                }
            } catch (PackageManager.NameNotFoundException e) {
                System.out.println("Cannot find own package! MAYDAY!");
                e.printStackTrace();
            } catch (Exception e) {
                System.out.println("UH=OH BIG ERROR MESSAGE! " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            System.out.println("UIM CHECKO N EXPANSIO NBUNDLE AND MOUTING OBB!!!");
            mountOBB();
        }
    }

    public void setSplashImageAsInvisible(){
        splashImageView.setVisibility(View.INVISIBLE);
        System.out.println("Setting Spalsh Iamge View to INVISIBLE");
    }


    public void retryOBB(){
        System.out.println("RETRYING OBB");
        tryOBB();
    }

    /**
     * Resets the screen to the progress state, hiding the error text and retry button, before
     * checking the files. The retry button uses the same path.
     */
    public void tryOBB(){
        System.out.println("TRYING OBB");
        taskTextView.setVisibility(View.VISIBLE);
        statusTextView.setVisibility(View.VISIBLE);
        taskTextView.setText("");
        statusTextView.setText("");
        errorTextView.setText("");
        errorTextView.setVisibility(View.INVISIBLE);
        retryOBBButton.setVisibility(View.INVISIBLE);
        checkOnExpansionFile();

    }



    /**
     * Connecting before super.onStart() lets a download already in progress report to the visible
     * activity. The label is restored because the task text is cleared elsewhere.
     */
    @Override
    protected void onStart() {
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.connect(this);
            System.out.println("CONNECTING STUB ON START!!!");
        }
        System.out.println("onStart! for download");
        super.onStart();
        if(needsToDownload){
            taskTextView.setText("Downloading Update.");

        }

    }

    @Override
    protected void onResume() {
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.connect(this);
            System.out.println("CONNECTING STUB ON RESUME!!!");
        }
        System.out.println("onRESume! for download");

        super.onResume();
        if(needsToDownload){
            taskTextView.setText("Downloading Update.");
            System.out.println("Downloading Update. called from resume");
        }

    }

    /**
     * Disconnects while hidden, so the service stops sending updates to views that are not shown.
     */
    @Override
    protected void onStop() {
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.disconnect(this);
            System.out.println("CDISCONNECTING STUB ON STOP");
        }
        System.out.println("onstop! for download");
        super.onStop();
    }

    /**
     * The proxy talks to the downloader service. Registering the stub's messenger is what makes
     * progress and state callbacks reach this activity. FLAGS_DOWNLOAD_OVER_CELLULAR lets the
     * download run without Wi-Fi.
     */
    @Override
    public void onServiceConnected(Messenger m) {


        System.out.println("SERVICE CONNECTED:");
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
        mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);



    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {

        // Progress is multiplied before dividing, so the long keeps whole percent values. For
        // example, 114647064 * 100 / 229294129 gives 49, not 50, because the division truncates.
        long calculatedPercent = progress.mOverallProgress * 100/progress.mOverallTotal;
        System.out.println("DownloadProgress:" +Long.toString(calculatedPercent)+ "%");



        // Adds one dot per progress update and wraps at four. "Downloading Update." becomes ".."
        // then "...", and "...." is reduced back to a single ".", so the label cycles through one
        // to three dots.
        String newString = taskTextView.getText() + ".";
        if (newString.contains("...")){
            newString = newString.replace("....",".");
        }

        taskTextView.setText(newString);
        statusTextView.setText("Download Progress: " +Long.toString(calculatedPercent)+ "%");

    }

    /**
     * errorType starts as the library's text for the new state. Only DOWNLOADING and COMPLETED
     * clear it, and each failure state maps to one of the keys known to displayErrorAlert(). Any
     * other state keeps its text and ends up in statusTextView, and it also triggers
     * requestAppPermissions().
     */
    @Override
    public void onDownloadStateChanged(int newState) {


        System.out.println("DownloadStateChanged : " + getString(Helpers.getDownloaderStringResourceIDFromState(newState)));
        String errorType = getString(Helpers.getDownloaderStringResourceIDFromState(newState));


        // The stub is connected again on every state change. This keeps callbacks coming after a
        // retry that created the stub once onStart had already run.
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.connect(this);
            System.out.println("CONNECTING STUB ON onDownloadStateChanged!!!");
        }



        switch (newState) {

            case IDownloaderClient.STATE_DOWNLOADING:
                System.out.println("Downloading...");
                errorType = "";
                break;

            // Completion mounts the file directly, without checking it again with
            // expansionFilesDelivered().
            case IDownloaderClient.STATE_COMPLETED:
                errorType = "";
                System.out.println("YEY!!!! THE STATE UPDATED WITH - STATE_COMPLETED");
                mountOBB();

                break;

            case IDownloaderClient.STATE_FAILED_SDCARD_FULL:
                System.out.println("UH =OH < ANYTHING COULD HAVE HAPPENED!!! - STATE_FAILED_SDCARD_FULL");
                errorType = "DOWNLOAD_ERROR_SDCARDFULL";
                break;

            case IDownloaderClient.STATE_FAILED:
                System.out.println("UH =OH < ANYTHING COULD HAVE HAPPENED!!! - STATE_FAILED");
                errorType = "DOWNLOAD_ERROR_GENERAL";
                break;
            case IDownloaderClient.STATE_FAILED_CANCELED:
                System.out.println("UH =OH < ANYTHING COULD HAVE HAPPENED!!! - STATE_FAILED_CANCELED");
                errorType = "DOWNLOAD_ERROR_GENERAL";
                break;
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
                System.out.println("UH =OH < ANYTHING COULD HAVE HAPPENED!!! - STATE_FAILED_FETCHING_URL");
                errorType = "DOWNLOAD_ERROR_NO_URL";
                break;
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                System.out.println("UH =OH < ANYTHING COULD HAVE HAPPENED!!! - STATE_FAILED_UNLICENSED");
                errorType = "DOWNLOAD_ERROR_UNLICENSED";
                break;

        }
        if(errorType !=""){
            displayErrorAlert(errorType);

            // The permission request comes after the error panel, so on API 21 and later it
            // replaces the panel text with the no-permissions message whenever storage access is
            // missing.
            requestAppPermissions();
        }
    }



    /**
     * Launch is deferred by 2000 ms. It can be reached more than once, for example from an
     * already-mounted check and the mount listener, or after a retry. startCocosAfterDelay() lets
     * only the first successful call through.
     */
    public void startCocos() {
        System.out.println("Should be starting cocos now");

        final MainActivity activity = this;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.startCocosAfterDelay();
            }
        }, 2000);
    }



    /**
     * startCocosCalled is set only once the launch goes ahead. An early return for a missing mount
     * path therefore leaves a later call free to try again. AppActivity receives both paths and
     * the requiresOBB flag as extras; mountedOBBPath is null when no OBB is required.
     */
    public void startCocosAfterDelay() {
        System.out.println("In start cocos after delay!");
        if(startCocosCalled == true){
            System.out.println("REJECTING 2ND COCOS!!!");
            return;
        }
        System.out.println("startCocos called!!!!");

        if (requiresOBB == true){
            // A null mountedOBBPath means the mount finished through the listener, which does not
            // record the path, so StorageManager is asked for it here.
            if (mountedOBBPath == null) {
                StorageManager sm = (StorageManager) getSystemService(STORAGE_SERVICE);
                mountedOBBPath = sm.getMountedObbPath(unmountedOBBPath);
                System.out.println("this.mountedOBBPath = " + mountedOBBPath);

                if (mountedOBBPath == null) {
                    System.out.println("SHOULD HAVE MOUNTED BUT IT LOOKS LIKE IT HASN'T AFTERALL SO NOW IM REALLY CONFUSED!!");
                    return;
                }
            }
        }
        needsToDownload = false;
        startCocosCalled = true;
        System.out.println("REQUIRES OBB IN MAIN = " +requiresOBB);



        Intent cocosIntent = new Intent(this, AppActivity.class);
        cocosIntent.putExtra("mountedOBBPath", mountedOBBPath);
        cocosIntent.putExtra("unmountedOBBPath", unmountedOBBPath);
        cocosIntent.putExtra("requiresOBB", requiresOBB);

        startActivity(cocosIntent);
    }



    /**
     * Mounts the file whose path expansionFilesDelivered() last stored in unmountedOBBPath, so
     * that check must have run first. An already-mounted file skips straight to launch. Otherwise
     * the mount is requested and the launch happens from the listener callback.
     */
    public void mountOBB() {


        System.out.println("in mounting");
        final StorageManager sm = (StorageManager) getSystemService(STORAGE_SERVICE);
        final String obbPath = unmountedOBBPath;

        if (sm.isObbMounted(obbPath)) {
            System.out.println("The OBB FILE AT "+obbPath+" is already mounted!!!");
            System.out.println("The MOUNTED OBB IS AT " + sm.getMountedObbPath(obbPath));
            mountedOBBPath = sm.getMountedObbPath(obbPath);
            startCocos();

        } else {
            taskTextView.setText("");

            final MainActivity activity = this;


            // The listener is kept in a field because StorageManager holds it only weakly. A
            // listener held only in a local could be collected before the callback arrives.
            obbMountListener = new OnObbStateChangeListener() {
               @Override
               public void onObbStateChange(String path, int state) {
                   System.out.println("onObbStateChanged to state " +state);
                   // MOUNTED is confirmed again with isObbMounted before launching. If that check
                   // fails, only a log line follows and no error is shown.
                   if (state == OnObbStateChangeListener.MOUNTED) {
                       System.out.println("FINISHED MOUNTING!!!");
                       if (sm.isObbMounted(obbPath)) {
                           System.out.println("SUCCESSFUL MOUNT CONFIRMED!!!");

                           activity.startCocos();
                       } else {
                           System.out.println("ACTUALLY, IT FAILED TO MOUNT!!!");
                       }
                   } else if (state == OnObbStateChangeListener.ERROR_ALREADY_MOUNTED) {
                       System.out.println("ALREADY MOUNTED IN OBBMOUNT LISTENER.");
                       activity.startCocos();
                   }else {
                       String errorType = "MOUNT_ERROR_GENERAL";
                       System.out.println("NOT YET MOUNTED ACCORIDNG TO LSITENER!!!");
                       if (state == OnObbStateChangeListener.ERROR_COULD_NOT_UNMOUNT) {
                           System.out.println("ERROR_COULD_NOT_UNMOUNT");
                       } else if (state == OnObbStateChangeListener.ERROR_INTERNAL) {
                           System.out.println("ERROR_INTERNAL");
                       } else if (state == OnObbStateChangeListener.ERROR_PERMISSION_DENIED) {
                           System.out.println("ERROR_PERMISSION_DENIED");
                           errorType = "MOUNT_ERROR_PERMISSION_DENIED";
                       } else if (state == OnObbStateChangeListener.ERROR_NOT_MOUNTED) {
                           System.out.println("ERROR_NOT_MOUNTED");
                       } else {
                           System.out.println(" SOME OTHER ERROR");
                       }

                       activity.displayErrorAlert(errorType);
                   }
               }

        };
            System.out.println("TELLING STORAGE MANAGER TO MOUNT OBB AT "+obbPath);
            // A null key mounts the file without decryption.
            sm.mountObb(obbPath, null, obbMountListener);
        }
    }


    /**
     * A known key replaces the progress views with a title, a message and the retry button. Any
     * other string, including the downloader's own state text, is written to statusTextView and
     * leaves the layout as it is.
     */
    public void displayErrorAlert(String errorType) {

        System.out.println("THE ERROR TYPE = " + errorType);
        String errorTitle = "";
        String errorMessage = "";

        if (errorType == "MOUNT_ERROR_GENERAL") {
            errorTitle = "Failed to access app resources";
            errorMessage = "There was a problem trying to access the app's resources. " +
                    "Please check you have enough available storage space" +
                    " and try again.";

        } else if (errorType == "MOUNT_ERROR_PERMISSION_DENIED") {
            errorTitle = "Failed to access app resources";
            errorMessage = "There was a problem getting permission to access the app's resources. " +
                    "Please make sure you have downloaded the app from Google Play and try again.";
        }else if (errorType == "DOWNLOAD_ERROR_UNLICENSED") {
            errorTitle = "Failed to Download Resources";
            errorMessage = "There was a problem getting permission to download the app's resources. " +
                    "Please make sure you have downloaded the app from Google Play and try again.";
        }   else if (errorType == "DOWNLOAD_ERROR_NO_URL") {
            errorTitle = "Failed to Download Resources";
            errorMessage = "There was a problem retrieving the url to download the app's resources. " +
                    "Please make sure you are connected to the internet and try again.";
        }   else if (errorType == "DOWNLOAD_ERROR_GENERAL") {
            errorTitle = "Failed to Download Resources";
            errorMessage = "There was a problem downloading the app's resources. " +
                    "Please make sure you are connected to the internet and try again.";
        }     else if (errorType == "DOWNLOAD_ERROR_SDCARDFULL") {
            errorTitle = "Failed to Download Resources";
            errorMessage = "There was a problem downloading the app's resources. " +
                    "Please make sure you have enough storage space available and try again.";
        }   else if (errorType == "DOWNLOAD_ERROR_NO_PERMISSIONS") {
            errorTitle = "Failed to Download Resources";
            errorMessage = "There was a problem downloading the app's resources. " +
                    "Please allow the app the appropriate permissions and try again.";
        }
        if (errorTitle !="") {
            taskTextView.setVisibility(View.INVISIBLE);
            statusTextView.setVisibility(View.INVISIBLE);
            taskTextView.setText("");
            statusTextView.setText("");
            errorTextView.setText(errorTitle +"\n\n"+errorMessage);
            errorTextView.setVisibility(View.VISIBLE);
            retryOBBButton.setVisibility(View.VISIBLE);
        }else{
            statusTextView.setText(errorType);
        }
    }

    /**
     * Asks StorageManager again each time and overwrites mountedOBBPath. The result is null while
     * the file is not mounted.
     */
    public String getTheMountedOBBPath(){
        StorageManager sm = (StorageManager) getSystemService(STORAGE_SERVICE);
         mountedOBBPath = sm.getMountedObbPath(unmountedOBBPath);
        return mountedOBBPath;
    }



}
