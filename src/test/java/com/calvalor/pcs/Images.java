/*
 * Robolectric test helpers. bands makes bitmaps whose colour at each column is known, and png
 * writes one to a file and returns its file Uri. capture steps through the dashboard's capture
 * button, permission prompt and crop result in the order the activity expects. openEditor then
 * builds the editor from the intent the dashboard started, and awaitImage polls until an image
 * loaded in the background appears.
 */
package com.calvalor.pcs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.calvalor.pcs.squares.activity.DashboardActivity;
import com.calvalor.pcs.squares.activity.SquareBlurActivity;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Test images with real pixels, and the way a user brings one into the editor. */
public class Images {

    /**
     * Robolectric's own MediaStore answers every Uri with a blank bitmap; this decodes the
     * picked file, as the platform does.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        /**
         * Robolectric applies this only in tests that list DecodingMedia among their shadows. The
         * stream is closed after decoding, and a file that cannot be decoded gives null.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** A width x height image of vertical bands of equal width, one for each colour. */
    public static Bitmap bands(int width, int height, int... colors) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Column x takes colour x * colors.length / width, truncated: with width 40 and two
            // colours, columns 0 to 19 get the first colour and 20 to 39 the second.
            pixels[i] = colors[(i % width) * colors.length / width];
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The image written as a PNG file, as a picker hands it back. */
    public static Uri png(Bitmap bitmap, String name) throws IOException {
        return png(bitmap, RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    public static Uri png(Bitmap bitmap, File folder, String name) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the file decodes back to exactly these pixels; the quality 100
            // is ignored for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Capture on the dashboard: permission granted, the image picked as the crop result. */
    public static DashboardActivity capture(Bitmap image) throws IOException {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.btn_capture).performClick();
        ShadowActivity shadow = shadowOf(dashboard);
        // Robolectric records the permission request without answering it, so the grant is
        // delivered by hand with the same code.
        assertEquals(786, shadow.getLastRequestedPermission().requestCode);
        dashboard.onRequestPermissionsResult(786, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        // receiveResult hands RESULT_OK and the file Uri to the dashboard's onActivityResult under
        // the crop request code.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(png(image, "picked.png")));
        return dashboard;
    }

    /** Waits, bounded, for the image loader to put an image into view. */
    public static Bitmap awaitImage(ImageView view) throws InterruptedException {
        // Up to 200 rounds. Each round advances the main looper by 100 ms so posted work runs,
        // then sleeps 20 ms of real time so the loader's thread can finish. If nothing arrives,
        // the cast yields null and getBitmap throws NullPointerException.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The editor as the dashboard opens it after a capture of the image. */
    public static SquareBlurActivity openEditor(Bitmap image) throws IOException {
        Intent editor = shadowOf(capture(image)).getNextStartedActivity();
        assertEquals(SquareBlurActivity.class.getName(), editor.getComponent().getClassName());
        // Building with that intent hands the editor whatever extras the dashboard put in it.
        return Robolectric.buildActivity(SquareBlurActivity.class, editor).setup().get();
    }
}
