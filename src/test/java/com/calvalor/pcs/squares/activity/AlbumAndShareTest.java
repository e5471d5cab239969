/*
 * Drives the album and share screens through their buttons. The album lists PNGs saved in the
 * app-named folder on external storage, and a tap hands that file to the share screen. The share
 * screen previews the file and builds a chooser for each share button. A StorePage is served
 * around every test; after each one it is closed and SplashActivity's static helper is cleared.
 */
package com.calvalor.pcs.squares.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvalor.pcs.Images;
import com.calvalor.pcs.R;
import com.calvalor.pcs.StorePage;
import com.calvalor.pcs.activity.SplashActivity;
import com.calvalor.pcs.helper.AppHelper;
import com.calvalor.pcs.store.ImageStore;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumAndShareTest {
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private StorePage store;
    private File folder;

    @Before
    public void serveStorePage() throws Exception {
        // The store page's paused executor holds any version check the dashboard starts; runChecks
        // is never called here, so such a check never runs.
        store = new StorePage(StorePage.page("1.0"));
        // The folder the album reads: a directory named after the app on external storage.
        folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    @After
    public void stopStorePage() {
        store.close();
        // The helper is static and the share test sets one, so it is cleared here to keep it out
        // of other tests.
        SplashActivity.setHelper(null);
    }

    /** The album as the dashboard's album button opens it. */
    private static AlbumActivity openAlbum() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.btn_album).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        return Robolectric.buildActivity(AlbumActivity.class, next).setup().get();
    }

    private List<String> saveImages() throws Exception {
        folder.mkdirs();
        for (int i = 0; i < COLORS.length; i++) {
            Images.png(Images.bands(20, 20, COLORS[i]), folder, i + ".png");
        }
        List<String> paths = new ArrayList<>();
        // folder.list() order is unspecified, so the paths are gathered in that same order rather
        // than sorted, and the album must list them identically.
        for (String name : folder.list()) {
            paths.add(new File(folder, name).getPath());
        }
        return paths;
    }

    @Test
    public void albumListsSavedImagesInOneColumn() throws Exception {
        List<String> paths = saveImages();
        AlbumActivity album = openAlbum();
        assertEquals(paths, album.imagePaths);
        RecyclerView list = album.findViewById(R.id.albumRV);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Rows load in the background, so the test waits for the first image.
        Bitmap first = Images.awaitImage(list.getChildAt(0).findViewById(R.id.albumImage));
        // The file name gives the colour index: 1.png maps to COLORS[1], green.
        assertEquals(COLORS[Integer.parseInt(new File(paths.get(0)).getName().replace(".png", ""))], first.getPixel(5, 5));

        album.findViewById(R.id.btn_back).performClick();
        assertTrue(album.isFinishing());
    }

    @Test
    public void missingOrEmptyFolderListsNothing() {
        // Before mkdirs the folder does not exist, yet the album still opens with no rows.
        assertEquals(0, ((RecyclerView) openAlbum().findViewById(R.id.albumRV)).getAdapter().getItemCount());
        folder.mkdirs();
        // An existing but empty folder gives an empty list, not null.
        assertEquals(Collections.emptyList(), openAlbum().imagePaths);
    }

    @Test
    public void tapOpensShareWithThatFile() throws Exception {
        saveImages();
        AlbumActivity album = openAlbum();
        ((RecyclerView) album.findViewById(R.id.albumRV)).getChildAt(1).performClick();
        // The share screen takes its file from ImageStore.imageFile, which the tap has set.
        assertEquals(new File(album.imagePaths.get(1)), ImageStore.imageFile);
        assertEquals(ShareImageActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareScreenPreviewsAndSendsToEachTarget() throws Exception {
        folder.mkdirs();
        ImageStore.imageFile = new File(Images.png(Images.bands(30, 30, Color.MAGENTA), folder, "share.png").getPath());
        // A helper whose calls do nothing, so any refresh or showAd from the share screen changes
        // nothing.
        SplashActivity.setHelper(new AppHelper());
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class).setup().get();
        assertEquals(Color.MAGENTA, Images.awaitImage((ImageView) share.findViewById(R.id.collagePreview)).getPixel(5, 5));

        // Three buttons that each aim the send at one app's package, and a share-all button that
        // sets no package.
        List<Object[]> targets = Arrays.asList(new Object[] {R.id.btn_share_fb, "com.facebook.katana"},
                new Object[] {R.id.btn_share_whatsapp, "com.whatsapp"},
                new Object[] {R.id.btn_share_instagram, "com.instagram.android"},
                new Object[] {R.id.btn_share_all, null});
        for (Object[] target : targets) {
            share.findViewById((int) target[0]).performClick();
            Intent chooser = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            // A content Uri that the receiving app may read: a file Uri is refused from Android 7 on.
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", stream.getScheme());
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // Reading the stream through the content resolver shows that the Uri resolves to the
            // magenta file.
            try (InputStream in = share.getContentResolver().openInputStream(stream)) {
                assertEquals(Color.MAGENTA, BitmapFactory.decodeStream(in).getPixel(5, 5));
            }
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(share.getString(R.string.app_name)));
            // For share-all the expected value is null, so no package may be set and the choice
            // stays open.
            assertEquals(target[1], send.getPackage());
        }
        share.findViewById(R.id.btn_collage_back).performClick();
        assertTrue(share.isFinishing());
    }
}
