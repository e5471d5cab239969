/*
 * Drives DashboardActivity under Robolectric and checks its update prompt, offline warning, banner
 * layout, image-source buttons and exit dialog. Before each test a StorePage serves a listing for
 * version 1.0. After each test the page is closed and the static SplashActivity helper is cleared,
 * so no test inherits another's server or helper. The version tests build the dashboard first,
 * then call store.runChecks(), and only then read the latest dialog or toast. The image tests
 * follow request codes and result intents through ShadowActivity, then read the static ImageStore
 * and EditSettings fields that the dashboard fills.
 */
package com.calvalor.pcs.squares.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvalor.pcs.Images;
import com.calvalor.pcs.R;
import com.calvalor.pcs.StorePage;
import com.calvalor.pcs.activity.SplashActivity;
import com.calvalor.pcs.helper.AppHelper;
import com.calvalor.pcs.store.ImageStore;
import com.calvalor.pcs.tutorial.EditSettings;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode gives bitmaps real pixels, so getPixel and sameAs compare actual colours;
 * the Images.DecodingMedia shadow is active in every test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Images.DecodingMedia.class)
public class DashboardActivityTest {
    private static final String[] STORAGE = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private StorePage store;

    @Before
    public void serveStorePage() throws Exception {
        // Each test starts from a 1.0 listing; newerVersionPromptsUpdate swaps the body to 1.0.1
        // before any dashboard is built.
        store = new StorePage(StorePage.page("1.0"));
    }

    @After
    public void stopStorePage() {
        store.close();
        SplashActivity.setHelper(null);
    }

    private static DashboardActivity dashboard() {
        // setup() takes the activity through create, start and resume, so its views exist; each
        // call gives a new instance.
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    @Test
    public void newerVersionPromptsUpdate() {
        store.body = StorePage.page("1.0.1");
        DashboardActivity later = dashboard();
        // Called after the dashboard is built, so the dialog read next comes from this dashboard's
        // check of the 1.0.1 listing.
        store.runChecks();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btn_later).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(later).getNextStartedActivity());
        assertFalse(later.isFinishing());

        // A second dashboard gives a fresh prompt for the Update path, since the first prompt is
        // already dismissed.
        DashboardActivity update = dashboard();
        store.runChecks();
        AlertDialog updateDialog = ShadowAlertDialog.getLatestAlertDialog();
        updateDialog.findViewById(R.id.btn_update).performClick();
        assertFalse(updateDialog.isShowing());
        Intent listing = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, listing.getAction());
        assertEquals(SplashActivity.storePageUrl + "com.calvalor.pcs", listing.getDataString());
    }

    @Test
    public void offlineWarnsAndChecksNothing() {
        // Going offline before the dashboard exists means its check sees no connection from the
        // start.
        StorePage.goOffline();
        dashboard();
        store.runChecks();
        assertEquals("Required internet connection..", ShadowToast.getTextOfLatestToast());
        assertEquals(0, store.requests);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void bannerShowsOnDashboardAndShareScreen() {
        DashboardActivity dashboard = dashboard();
        LinearLayout banner = dashboard.findViewById(R.id.bannerLL);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class).setup().get();
        LinearLayout header = share.findViewById(R.id.headerLL);
        assertTrue(header.getChildAt(0) instanceof AdView);
        shadowOf(Looper.getMainLooper()).idle();
        // A 320 x 50 dp banner leaves the rest of the screen to the buttons and the preview.
        assertEquals(150, banner.getHeight());
        // AdView's onMeasure gives Math.round(50 × 3) = 150 px, both here and in the share
        // screen's header.
        assertEquals(150, header.getHeight());
        // Each image-source button must keep more than 300 px, that is 100 dp, of the 640 dp
        // height.
        for (int id : new int[] {R.id.btn_capture, R.id.btn_gallery, R.id.btn_camera, R.id.btn_album}) {
            assertTrue(dashboard.findViewById(id).getHeight() > 300);
        }
        assertTrue(share.findViewById(R.id.collagePreview).getHeight() > 1000);
    }

    @Test
    public void captureOpensEditorWithCroppedImage() throws Exception {
        SplashActivity.setHelper(new AppHelper());
        SquareBlurActivity editor = Images.openEditor(Images.bands(200, 100, Color.RED, Color.BLUE));
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ImageView_Opaque)).getDrawable()).getBitmap();
        // The input is 200 x 100, red on the left and blue on the right; red near the left edge
        // and blue near the right edge show both halves reached the editor.
        assertEquals(Color.RED, shown.getPixel(10, shown.getHeight() / 2));
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() - 10, shown.getHeight() / 2));
        assertEquals(200, ImageStore.capturedBitmap.getWidth());
        // The capture path leaves edit mode at 0, unlike the camera path below, which sets 1.
        assertEquals(0, EditSettings.mode);
    }

    @Test
    public void refusedPermissionOrCropErrorOpensNothing() {
        DashboardActivity dashboard = dashboard();
        ShadowActivity shadow = shadowOf(dashboard);
        // The click asks for storage permission; clearing the started list means only starts
        // caused by the permission results are checked.
        dashboard.findViewById(R.id.btn_capture).performClick();
        shadow.clearNextStartedActivities();
        dashboard.onRequestPermissionsResult(786, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivityForResult());

        dashboard.onRequestPermissionsResult(786, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        shadow.clearNextStartedActivities();
        // An error code with null data must not lead the dashboard to open any screen.
        shadow.receiveResult(crop.intent, CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, null);
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void galleryStoresPickedImage() throws Exception {
        SplashActivity.setHelper(new AppHelper());
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(101, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // A 30 x 20 all-green PNG comes back as the picked Uri, and the dashboard decodes it into
        // ImageStore.bitmap.
        shadowOf(dashboard).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Images.png(Images.bands(30, 20, Color.GREEN), "gallery.png")));
        assertEquals(30, ImageStore.bitmap.getWidth());
        assertEquals(Color.GREEN, ImageStore.bitmap.getPixel(5, 5));
    }

    @Test
    public void cameraCropStoresEditModeOne() throws Exception {
        DashboardActivity dashboard = dashboard();
        // Non-default values are set first, so the assertions show that the camera crop result
        // sets mode to 1 and option to 0.
        EditSettings.mode = 0;
        EditSettings.option = 3;
        dashboard.findViewById(R.id.btn_camera).performClick();
        dashboard.onRequestPermissionsResult(786, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult crop = shadowOf(dashboard).getNextStartedActivityForResult();
        shadowOf(dashboard).clearNextStartedActivities();
        shadowOf(dashboard).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Images.png(Images.bands(20, 20, Color.RED), "camera.png")));
        assertEquals(1, EditSettings.mode);
        assertEquals(0, EditSettings.option);
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeEndingTheTask() {
        DashboardActivity dashboard = dashboard();
        dashboard.onBackPressed();
        AlertDialog no = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit App", shadowOf(no).getTitle().toString());
        no.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets work posted by the button click run before the dialog and activity state are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(no.isShowing());
        assertFalse(dashboard.isFinishing());

        dashboard.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.isFinishing());
    }
}
