package com.soltatra.phonics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Plays the device's part for the app under Robolectric: the storage and its expansion file, the
 * downloader service that the app starts and binds, the activity that it starts, and time.
 */
public class Device {
    public static final String MAIN_OBB = "main.119.com.oup.elt.phonicsworld.obb";
    public static final long MAIN_OBB_SIZE = 229294136L;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static File obbFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app().getPackageName());
    }

    /** obb: "present", "missing", or "none" (the manifest's requiresOBB false). */
    public static void prepare(String obb) throws Exception {
        ShadowObbMount.clear();
        // MainActivity reads the storage path once, so every run uses the same folder.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "storage").toAbsolutePath());
        obbFolder().mkdirs();
        for (File file : obbFolder().listFiles()) {
            file.delete();
        }
        if (obb.equals("present")) {
            putFile(MAIN_OBB, MAIN_OBB_SIZE);
        }
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putBoolean("requiresOBB", !obb.equals("none"));
    }

    /** A file of an exact length in the obb folder, sparse so that it takes no disk. */
    public static File putFile(String name, long length) throws Exception {
        File file = new File(obbFolder(), name);
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(length);
        }
        return file;
    }

    /** Starts the launcher activity with the launcher's intent, or with a VIEW intent for a link. */
    public static ActivityController<MainActivity> launch(Uri link) {
        Intent intent = link == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, link);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).create();
        Intent started = shadowOf(app()).peekNextStartedService();
        if (started != null) {
            ServiceController<OBBDownloaderService> service =
                    Robolectric.buildService(OBBDownloaderService.class, started).create();
            shadowOf(app()).setComponentNameAndServiceForBindService(started.getComponent(),
                    service.get().onBind(started));
            service.startCommand(0, 1);
        }
        return main.start().postCreate(null).resume().visible();
    }

    /** Lets the seconds pass, then launches and answers the activity that the app started, if any. */
    public static Activity pass(int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Intent started;
        do {
            started = shadowOf(app()).getNextStartedActivity();
            // The system's permission dialog has no component, and nobody answers it here.
        } while (started != null && started.getComponent() == null);
        if (started == null) {
            return null;
        }
        Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, started).setup().get();
    }
}
