/*
 * Static helpers that report device, build and storage details as strings, and that also show
 * alerts, encrypt and decrypt text, and read a stored one-time link. Several of them read
 * ContextGetter's static fields, so those must be set first: getObbDirectory and doesAppRequireOBB
 * use the stored path and flag, the alert uses the stored activity, and isSchooldEdition uses the
 * stored context, which throws if it was never set. Yes/no answers come back as strings, either
 * "true"/"false" or "1"/"0".
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.soltatra.phonics.BuildConfig;
import com.soltatra.phonics.CryptLib;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class AndroidInterface extends AppActivity {

    public static void hello(String s) {
        System.out.println(s);
    }

    public static String getObbDirectory() {
        System.out.println("IM TRYING TO GET THE OBB DIRECTORY!!");
        String path = ContextGetter.getMountedOBBPath();
        System.out.println(path);
        // Appends the assets folder. If no path was stored, string concatenation gives
        // "null/assets/".
        return path + "/assets/";
    }

    public static void displayASingleButtonAlertWithTitle(final String title, final String message, final String button)
    {
        final AppActivity activity = ContextGetter.app;
        // The dialog must be built on the UI thread, so the builder runs inside runOnUiThread. A
        // null button listener means pressing the button just dismisses the dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(button, null)
                        .show();
            }
        });
    }

    public static String simpleString(String ret) {
        return ret;
    }

    public static boolean isSchooldEdition(){
        String packageName = ContextGetter.getContext().getPackageName();

        System.out.println(packageName);

        // The check is a case-insensitive substring match, so any package name containing "school"
        // in any case counts.
        if (packageName.toLowerCase().contains("school")){
            return true;
        }else {
            return false;
        }
    }

    public static String getAppBundleID()
    {
        return AppActivity.getContext().getPackageName();
    }

    public static String encryptString(String str)
    {
        try {
            // Makes a new CryptLib on each call and passes it the fixed key and IV strings. Every
            // exception, including the two caught first, returns null, so callers must treat null
            // as failure.
            CryptLib _crypt = new CryptLib();

            String key = "YOUR_ENCRYPTION_KEY";
            String iv = "YOUR_ENCRYPTION_IV";
            String encrypt = _crypt.encryptPlainText(str, key, iv);

            return encrypt;

        } catch (NoSuchPaddingException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String decryptString(String str)
    {
        try {
            CryptLib _crypt = new CryptLib();

            String key = "YOUR_ENCRYPTION_KEY";
            String iv = "YOUR_ENCRYPTION_IV";
            // Uses the same key and IV strings as encryptString. Any failure returns null.
            String decrypt = _crypt.decryptCipherText(str, key, iv);

            return decrypt;

        } catch (NoSuchPaddingException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String appOpenSceneLink(){
        Context context = AppActivity.getContext();
        SharedPreferences pref = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

        // A missing entry reads as "DEFAULT", which matches no case, so scene stays null. Only
        // "app-signout-signin" maps to a scene, "signout-signin".
        String dest = pref.getString("openURL", "DEFAULT");
        String scene = null;

        switch (dest){
            case "app-signout-signin":
                scene = "signout-signin";
        }


        // The stored link is cleared after every read, so each link is acted on only once, and
        // commit writes it synchronously. Putting null removes the key, so the next read returns
        // "DEFAULT".
        SharedPreferences.Editor newEditor = pref.edit();
        newEditor.putString("openURL", null);
        newEditor.commit();

        return scene;
    }

    public static String getOSVersion(){
        final String osVersion = Build.VERSION.RELEASE;

        final int sdkVersionInt = Build.VERSION.SDK_INT;
        final String sdkVersion = "" + sdkVersionInt;

        // For example, SDK level 24 with release "7.0" gives "Android SDK: 24 (7.0)".
        return "Android SDK: " + sdkVersion  + " (" + osVersion + ")";
    }

    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the brand when the model already starts with it: manufacturer "Acme"
        // with model "acme X1" gives "acme X1", while model "X1" gives "Acme X1".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    public static String getAppVersion(){
        // VERSION_NAME and VERSION_CODE, for example "1.9.52-119".
        return BuildConfig.VERSION_NAME + "-" + BuildConfig.VERSION_CODE;
    }

    /**
     * Gives the same name-code string as getAppVersion.
     */
    public static String getAppShortVersion(){
        return BuildConfig.VERSION_NAME + "-" + BuildConfig.VERSION_CODE;
    }

    public static String doesAppRequireOBB()
    {
        System.out.println("IM TRYING TO GET THE OBB DIRECTORY!!");
        // Unboxes the stored Boolean, so this throws if setRequiresOBB was never called.
        boolean requires = ContextGetter.getRequiresOBB();

        if (requires == true){
            return "true";
        }else{
            return "false";
        }


    }

    public static String isAndroidNPlus()
    {
        // N is API level 24, so level 24 and above returns "1".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            return "1";

        }else{

            return "0";
        }


    }

}
