/*
 * Checks the static AndroidInterface bridge while the game runs: device and build facts, the app's
 * version, the encryption round trip and a one-button alert.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import com.soltatra.phonics.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AndroidInterfaceTest {

    /**
     * Every test needs the game running, since AppActivity's onCreate gives ContextGetter the
     * activity that the bridge reads; with no expansion file the game starts after two seconds.
     */
    @Before
    public void runGame() throws Exception {
        Device.prepare("none");
        Device.launch(null);
        assertTrue(Device.pass(2) instanceof AppActivity);
    }

    @Test
    public void bridgeAnswersTheGameFromTheDeviceAndBuild() {
        assertEquals("Android SDK: " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")",
                AndroidInterface.getOSVersion());
        assertEquals(Build.MODEL, AndroidInterface.getDeviceModel());
        // Both versions carry the same code 119 as the expansion file's name in Device.
        assertEquals("1.9.52-119", AndroidInterface.getAppVersion());
        assertEquals("1.9.52-119", AndroidInterface.getAppShortVersion());
        assertEquals("1", AndroidInterface.isAndroidNPlus());
        assertEquals("text", AndroidInterface.simpleString("text"));
    }

    @Test
    public void encryptedTextDecryptsBackToItself() {
        // The empty text must still give a non-empty cipher text, and the last text needs
        // multi-byte UTF-8 to survive both ways.
        for (String text : new String[] {"", "Phonics World", "élève – ünïcode ✓"}) {
            String cipherText = AndroidInterface.encryptString(text);
            assertNotEquals(text, cipherText);
            assertEquals(text, AndroidInterface.decryptString(cipherText));
        }
    }

    @Test
    public void decryptingTextThatIsNoCipherTextGivesNull() {
        // Text that is not a cipher text gives null instead of an exception.
        assertNull(AndroidInterface.decryptString("this is not a cipher text"));
    }

    @Test
    public void singleButtonAlertShowsOverTheGameAndItsButtonClosesIt() {
        AndroidInterface.displayASingleButtonAlertWithTitle("Well done", "You finished the level.", "OK");
        // Idling the main looper runs whatever the call queued before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Well done", shadowOf(dialog).getTitle().toString());
        assertEquals("You finished the level.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Clicking the positive button closes the dialog once the looper has run again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
