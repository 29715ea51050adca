/*
 * Drives MainActivity through Device and ShadowObbMount for each state of the expansion file: not
 * required, present and mounted, failing to mount, missing with the downloader refused or
 * reporting progress, and supplied on retry. Each test calls Device.prepare first, then launches,
 * then lets time pass with Device.pass to see which activity was started and with which extras.
 * Results come from the launcher's views, the started intent and the static AndroidInterface
 * calls.
 */
package com.soltatra.phonics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.storage.OnObbStateChangeListener;
import android.view.View;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.cocos2dx.javascript.AndroidInterface;
import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String MOUNTED = "/mnt/obb/" + Device.MAIN_OBB;

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Grants both storage permissions before launch; the licence test skips this and expects the
     * activity to request the two itself.
     */
    private static void grantStorage() {
        shadowOf(Device.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void withoutExpansionFileEmptiesObbFolderAndStartsGameAfterTwoSeconds() throws Exception {
        // With requiresOBB false, the main file put into the folder just after prepare must be
        // gone once launch returns.
        Device.prepare("none");
        File current = Device.putFile(Device.MAIN_OBB, Device.MAIN_OBB_SIZE);
        Device.launch(null);

        assertFalse(current.exists());
        // Nothing has started after one second, and the game appears only when the next second
        // passes, so the delay is two seconds in all.
        assertNull(Device.pass(1));
        Activity game = Device.pass(1);
        assertTrue(game instanceof AppActivity);
        assertNull(game.getIntent().getStringExtra("mountedOBBPath"));
        assertEquals("false", AndroidInterface.doesAppRequireOBB());
        assertEquals("com.oup.elt.phonicsworld", AndroidInterface.getAppBundleID());
        assertFalse(AndroidInterface.isSchooldEdition());
    }

    @Test
    public void presentExpansionFileIsMountedAndGameGetsItsPath() throws Exception {
        Device.prepare("present");
        Device.launch(null);

        // Two seconds also cover the mount, which ShadowObbMount reports to its listener within
        // the mountObb call itself.
        Activity game = Device.pass(2);
        assertEquals(MOUNTED, game.getIntent().getStringExtra("mountedOBBPath"));
        assertEquals(MOUNTED + "/assets/", AndroidInterface.getObbDirectory());
        assertEquals("true", AndroidInterface.doesAppRequireOBB());
    }

    @Test
    public void mountErrorsShowTheirPanelWithRetryAndNoGame() throws Exception {
        Device.prepare("present");
        // Set after prepare, because prepare calls ShadowObbMount.clear, which puts MOUNTED back;
        // with an error state the shadow records no mount.
        ShadowObbMount.nextMountState = OnObbStateChangeListener.ERROR_INTERNAL;
        MainActivity main = Device.launch(null).get();
        assertTrue(text(main, R.id.errorTextView).startsWith("Failed to access app resources\n\nThere was a problem trying"));
        assertTrue(shown(main, R.id.retryOBBButton));
        // A failed mount starts nothing, even after the two-second delay has passed.
        assertNull(Device.pass(3));

        Device.prepare("present");
        ShadowObbMount.nextMountState = OnObbStateChangeListener.ERROR_PERMISSION_DENIED;
        main = Device.launch(null).get();
        assertTrue(text(main, R.id.errorTextView).contains("problem getting permission to access"));
    }

    @Test
    public void missingFileStartsDownloaderWhoseLicenceIsRefused() throws Exception {
        Device.prepare("missing");
        MainActivity main = Device.launch(null).get();

        // A missing file starts OBBDownloaderService, which Device.launch has already built and
        // bound from this same started intent.
        assertEquals(OBBDownloaderService.class.getName(),
                shadowOf(Device.app()).getNextStartedService().getComponent().getClassName());
        assertEquals("YOUR_LICENSE_KEY", Robolectric.buildService(OBBDownloaderService.class).create().get().getPublicKey());
        assertTrue(shown(main, R.id.splashImage));
        // Three seconds take the splash image off screen and leave the refusal's panel with its
        // retry button.
        Device.pass(3);
        assertFalse(shown(main, R.id.splashImage));
        assertTrue(text(main, R.id.errorTextView).startsWith("Failed to Download Resources"));
        assertTrue(shown(main, R.id.retryOBBButton));
        // Storage was not granted in this test, so the last request holds both permissions, read
        // before write.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void downloadProgressShowsPercentAndCyclesDots() throws Exception {
        Device.prepare("missing");
        grantStorage();
        ActivityController<MainActivity> controller = Device.launch(null);
        // The activity goes through one pause and resume before progress arrives, and the texts
        // below are expected after that round trip.
        MainActivity main = controller.pause().resume().get();

        // Each progress report moves the trailing dots on by one, starting at two and wrapping
        // from three back to one.
        String[] dots = {"Downloading Update..", "Downloading Update...", "Downloading Update."};
        for (String expected : dots) {
            main.onDownloadProgress(new DownloadProgressInfo(229294136, 114647064));
            assertEquals(expected, text(main, R.id.taskTextView));
        }
        // 114647064 of 229294136 bytes is 4 bytes short of half, 49.999998 percent, and it shows
        // as 49, so the figure is cut down rather than rounded.
        assertEquals("Download Progress: 49%", text(main, R.id.statusTextView));
    }

    @Test
    public void eachDownloadStateShowsItsPanelOrItsText() throws Exception {
        Device.prepare("missing");
        grantStorage();
        MainActivity main = Device.launch(null).get();
        // Even with storage granted, the refused licence's panel is already showing when launch
        // returns, as the service ran its start command inside Device.launch.
        assertTrue(text(main, R.id.errorTextView).contains("getting permission to download"));

        // Pairs of a failing state and a phrase its panel must contain; a general failure and a
        // cancel share the same connection text.
        Object[][] panels = {
                {IDownloaderClient.STATE_FAILED_SDCARD_FULL, "enough storage space available"},
                {IDownloaderClient.STATE_FAILED, "make sure you are connected to the internet"},
                {IDownloaderClient.STATE_FAILED_FETCHING_URL, "retrieving the url"},
                {IDownloaderClient.STATE_FAILED_CANCELED, "make sure you are connected to the internet"},
                {IDownloaderClient.STATE_FAILED_UNLICENSED, "getting permission to download"},
        };
        for (Object[] panel : panels) {
            main.onDownloadStateChanged((Integer) panel[0]);
            assertTrue(text(main, R.id.errorTextView).startsWith("Failed to Download Resources"));
            assertTrue(text(main, R.id.errorTextView).contains((String) panel[1]));
        }

        main.onDownloadStateChanged(IDownloaderClient.STATE_IDLE);
        assertEquals("Waiting for download to start", text(main, R.id.statusTextView));

        main.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        // Completion mounts the file although none was put in the folder: ShadowObbMount mounts
        // whatever path it is given while nextMountState is MOUNTED, and the game follows two
        // seconds later.
        assertEquals(MOUNTED, Device.pass(2).getIntent().getStringExtra("mountedOBBPath"));
    }

    @Test
    public void retryWithFileNowPresentHidesPanelMountsAndStartsGame() throws Exception {
        Device.prepare("missing");
        MainActivity main = Device.launch(null).get();
        assertTrue(shown(main, R.id.retryOBBButton));

        // Still missing: the service's refusal shows the panel again, and one binding stays held.
        main.findViewById(R.id.retryOBBButton).performClick();
        // The service's refusal is played by calling the callback directly after the click.
        main.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
        Device.pass(0);
        assertTrue(shown(main, R.id.retryOBBButton));
        // Starting the downloader a second time leaves a single bound connection, not two.
        assertEquals(1, shadowOf(Device.app()).getBoundServiceConnections().size());

        // The file now has the size the present case uses, so the next retry mounts instead of
        // downloading.
        Device.putFile(Device.MAIN_OBB, Device.MAIN_OBB_SIZE);
        main.findViewById(R.id.retryOBBButton).performClick();
        assertFalse(shown(main, R.id.errorTextView));
        assertFalse(shown(main, R.id.retryOBBButton));
        assertEquals(MOUNTED, Device.pass(2).getIntent().getStringExtra("mountedOBBPath"));
    }

    @Test
    public void archivedFileIsDeletedOnlyWhenItsSizeMatches() throws Exception {
        Device.prepare("present");
        // Two older main files that differ in length: only the one of 229294129 bytes should be
        // removed.
        File archived = Device.putFile("main.110.com.oup.elt.phonicsworld.obb", 229294129);
        File otherSize = Device.putFile("main.105.com.oup.elt.phonicsworld.obb", 1000);
        Device.launch(null);

        assertFalse(archived.exists());
        assertTrue(otherSize.exists());
        assertTrue(new File(Device.obbFolder(), Device.MAIN_OBB).exists());
    }

    @Test
    public void linkIsAnsweredOnceAtStartAndWhileRunning() throws Exception {
        Device.prepare("none");
        ActivityController<MainActivity> main = Device.launch(Uri.parse("phonicsworld://open/app-signout-signin"));
        Device.pass(2);
        // The path's app- prefix is dropped, and a second read gives null, so each link is handed
        // over once.
        assertEquals("signout-signin", AndroidInterface.appOpenSceneLink());
        assertNull(AndroidInterface.appOpenSceneLink());

        // A link that comes while the activity runs goes through onNewIntent and is handed over
        // the same way.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("phonicsworld://open/app-signout-signin")));
        assertEquals("signout-signin", AndroidInterface.appOpenSceneLink());
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("phonicsworld://open/home")));
        assertNull(AndroidInterface.appOpenSceneLink());
    }

    @Test
    public void immersiveFlagsAreSetOnStartAndWhenFocusReturns() throws Exception {
        Device.prepare("none");
        ActivityController<MainActivity> main = Device.launch(null);
        View decor = main.get().getWindow().getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(flags, decor.getSystemUiVisibility());

        // The flags are cleared by hand, and regaining focus must set all six again.
        decor.setSystemUiVisibility(0);
        main.windowFocusChanged(true);
        assertEquals(flags, decor.getSystemUiVisibility());
    }
}
