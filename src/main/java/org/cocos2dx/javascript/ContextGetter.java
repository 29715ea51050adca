/*
 * Process-wide static holder for the activity, application, context, mounted expansion-file path
 * and the expansion-required flag. The setters fill these fields and AndroidInterface reads them.
 * getApplication and getContext throw IllegalStateException until a non-null value has been
 * stored, while getMountedOBBPath simply returns null until then.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;

public class ContextGetter extends Application {

    /**
     * Activity used for UI-thread dialogs. It has no setter, so it must be assigned directly.
     */
    public static AppActivity app;
    public static String mountedOBBPath = null;
    public static Boolean requiresOBB;
    public static Context sContext;
    private static Application sApplication;

    public static Application getApplication() {
        if (sApplication == null) {
            throw new IllegalStateException(
                    "AppContext.setApplication was not called in Application.onCreate() method. ");
        }
        return sApplication;
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException(
                    "AppContext.setContext was not called in Application.onCreate() method. ");
        }
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static String getMountedOBBPath(){
        return mountedOBBPath;
    }

    public static void setMountedOBBPath(String path)
    {
        mountedOBBPath = path;
    }

    public static void setRequiresOBB(Boolean requires){
        requiresOBB = requires;
    }

    /**
     * Unboxing a null requiresOBB throws NullPointerException, so setRequiresOBB must run first.
     */
    public static boolean getRequiresOBB(){return requiresOBB;}

}
