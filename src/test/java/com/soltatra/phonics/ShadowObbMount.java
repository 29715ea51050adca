package com.soltatra.phonics;

import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the device's part in mounting an expansion file, which Robolectric lacks: a mount reports
 * nextMountState to its listener and, when that is MOUNTED, the file is mounted under /mnt/obb.
 */
@Implements(StorageManager.class)
public class ShadowObbMount extends ShadowStorageManager {
    public static int nextMountState;
    private static final Map<String, String> mounted = new HashMap<>();

    public static void clear() {
        mounted.clear();
        nextMountState = OnObbStateChangeListener.MOUNTED;
    }

    @Implementation
    protected boolean mountObb(String rawPath, String key, OnObbStateChangeListener listener) {
        if (nextMountState == OnObbStateChangeListener.MOUNTED) {
            mounted.put(rawPath, "/mnt/obb/" + new File(rawPath).getName());
        }
        listener.onObbStateChange(rawPath, nextMountState);
        return true;
    }

    @Implementation
    protected boolean isObbMounted(String rawPath) {
        return mounted.containsKey(rawPath);
    }

    @Implementation
    protected String getMountedObbPath(String rawPath) {
        return mounted.get(rawPath);
    }
}
