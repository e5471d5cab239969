/*
 * Exercises SplashActivity's version check against StorePage. Each test serves a page, builds the
 * splash, runs the paused check and inspects what followed: a toast, the update dialog or a move
 * to the dashboard. Versions are varied through the page body and through the installed
 * PackageInfo.
 */
package com.calvalor.pcs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.calvalor.pcs.R;
import com.calvalor.pcs.StorePage;
import com.calvalor.pcs.squares.activity.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity startSplash(StorePage store) {
        // setup() takes the splash through create, start and resume; any version check it starts
        // waits in StorePage's paused executor until runChecks.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        store.runChecks();
        return splash;
    }

    private static void assertWentToDashboard(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The latest-dialog check holds only while no dialog has appeared earlier in the same
        // test, so call this helper before any dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offlineShowsToastAndGoesToDashboard() throws Exception {
        // Going offline before the splash is built means its first connectivity check already sees
        // no network.
        StorePage.goOffline();
        try (StorePage store = new StorePage(StorePage.page("2.0"))) {
            SplashActivity splash = startSplash(store);
            assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
            // No request reached the server, so the offline path does no download.
            assertEquals(0, store.requests);
            assertWentToDashboard(splash);
        }
    }

    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        try (StorePage store = new StorePage(StorePage.page("2.0"))) {
            SplashActivity splash = startSplash(store);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // Not cancelable, so Back cannot close the dialog without a choice, and nothing is
            // started until a button is pressed.
            assertFalse(shadowOf(dialog).isCancelable());
            assertNull(shadowOf(splash).getNextStartedActivity());

            dialog.findViewById(R.id.btnup).performClick();
            assertFalse(dialog.isShowing());
            Intent store_listing = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store_listing.getAction());
            assertEquals(Uri.parse(SplashActivity.storePageUrl + "com.calvalor.pcs"), store_listing.getData());

            // A second splash in the same store gives a fresh dialog, now the latest, for testing
            // the Later path.
            SplashActivity later = startSplash(store);
            AlertDialog laterDialog = ShadowAlertDialog.getLatestAlertDialog();
            laterDialog.findViewById(R.id.btnlate).performClick();
            assertFalse(laterDialog.isShowing());
            assertEquals(DashboardActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
            assertTrue(later.isFinishing());
        }
    }

    @Test
    public void versionsCompareByPartsAndUnknownInstalledVersionGoesOn() throws Exception {
        // The mutable PackageInfo lets the test change the installed versionName that the splash
        // reads.
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.calvalor.pcs");
        try (StorePage store = new StorePage(StorePage.page("1.10"))) {
            installed.versionName = null;
            // An unknown installed version goes straight on to the dashboard, even though 1.10 is
            // served.
            assertWentToDashboard(startSplash(store));
            installed.versionName = "1.9";
            // 1.9 against 1.10: compared part by part, 10 beats 9 and the dialog shows, whereas as
            // plain strings 1.10 would sort below 1.9.
            startSplash(store);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
    }

    @Test
    public void sameOlderMissingOrUnreachableVersionGoesToDashboard() throws Exception {
        try (StorePage store = new StorePage(StorePage.page("1.0"))) {
            assertWentToDashboard(startSplash(store));
            store.body = StorePage.page("0.9");
            assertWentToDashboard(startSplash(store));
            // 1.0.0, with its extra zero part, counts as no newer than 1.0.
            store.body = StorePage.page("1.0.0");
            assertWentToDashboard(startSplash(store));
            // A page with the version in neither form also goes on.
            store.body = "<html><body><p>No version here</p></body></html>";
            assertWentToDashboard(startSplash(store));
            store.stop();
            assertWentToDashboard(startSplash(store));
            // Five splashes ran, but the stopped server answered only the first four.
            assertEquals(4, store.requests);
        }
    }
}
