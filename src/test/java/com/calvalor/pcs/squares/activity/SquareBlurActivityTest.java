/*
 * Exercises the square-blur editor under Robolectric. It covers the cropped sharp and blurred
 * images the editor opens with, the blur and shape sliders, the layer stack, the frame list with
 * its alpha slider and swatches, touch routing at phone size, saving and sharing, and the order in
 * which back closes panels. Before each test a StorePage is served and the editor is opened on a
 * 400 x 100 image of four colour bands; after each test the page is closed and the helper is
 * cleared. The click, tap and release helpers drive views and idle the main looper before
 * assertions. Results are read from the editor's fields, from the static EditSettings and
 * ImageStore state, and from private TutorialView fields through reflection.
 */
package com.calvalor.pcs.squares.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calvalor.pcs.Images;
import com.calvalor.pcs.R;
import com.calvalor.pcs.StorePage;
import com.calvalor.pcs.activity.SplashActivity;
import com.calvalor.pcs.blur.BlurHelper;
import com.calvalor.pcs.helper.AppHelper;
import com.calvalor.pcs.store.ImageStore;
import com.calvalor.pcs.tutorial.EditSettings;
import com.calvalor.pcs.tutorial.TutorialView;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Images.DecodingMedia.class)
public class SquareBlurActivityTest {
    private StorePage store;
    private SquareBlurActivity editor;

    @Before
    public void openEditor() throws Exception {
        store = new StorePage(StorePage.page("1.0"));
        // Four bands; the screen-width square keeps the middle two.
        editor = Images.openEditor(Images.bands(400, 100, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW));
    }

    @After
    public void stopStorePage() {
        store.close();
        SplashActivity.setHelper(null);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch sent through the window at the centre of the view, as a finger lands on it. */
    private void tap(int id) {
        View view = editor.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The touch point is the view's centre in window coordinates. Sending it through the decor
        // view, unlike performClick, lets whichever view lies on top at that point take it, which
        // the tap test relies on.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = editor.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP follows DOWN at the same point 50 ms later, far below the long-press timeout, so it
        // lands as a plain click.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int visibility(int id) {
        return editor.findViewById(id).getVisibility();
    }

    private Bitmap shown(int id) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getBitmap();
    }

    private void release(int seekBarId, int progress) {
        SeekBar seekBar = editor.findViewById(seekBarId);
        // setProgress alone never calls onStopTrackingTouch, so the listener is invoked by hand,
        // as when a finger lifts off the slider.
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    private static Object field(Object target, String name) throws Exception {
        // Reads a private field by name, so renaming a field in the class under test breaks the
        // tests that use it.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void opensCroppedSquareSharpAndBlurred() {
        // A 100 px tall image scaled to cover 320 px is enlarged 3.2 times. The bands then run 0,
        // 320, 640, 960 and 1280, and the centred 320 px window spans 480 to 800: 160 px of green,
        // then 160 px of blue.
        Bitmap sharp = shown(R.id.ImageView_Opaque);
        assertEquals(320, sharp.getWidth());
        assertEquals(320, sharp.getHeight());
        // Covered and centred: the outer bands are cut off, the middle two split the square.
        assertEquals(Color.GREEN, sharp.getPixel(0, 0));
        assertEquals(Color.GREEN, sharp.getPixel(159, 319));
        assertEquals(Color.BLUE, sharp.getPixel(160, 0));
        assertEquals(Color.BLUE, sharp.getPixel(319, 319));

        Bitmap preview = shown(R.id.blurredImageView);
        // The first preview is the sharp square blurred at radius 25, the blur slider's starting
        // value.
        assertTrue(preview.sameAs(BlurHelper.blur(sharp, 25)));
        // At the seam the blur mixes green and blue, so both channels are above 0.
        int edge = preview.getPixel(160, 160);
        assertTrue(Color.green(edge) > 0 && Color.blue(edge) > 0);
        assertEquals(Collections.singletonList(sharp), EditSettings.layers);
        assertEquals(R.drawable.selected_outline, shadowOf(((ImageView) editor.findViewById(R.id.thumbnail1)).getDrawable()).getCreatedFromResId());
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/" + editor.getString(R.string.app_name), editor.saveDirectory);
    }

    @Test
    public void blurSliderReblursOnRelease() {
        click(R.id.buttonBlurtab);
        assertEquals(View.VISIBLE, visibility(R.id.seekbarBlurRadius));
        assertEquals(25, ((SeekBar) editor.findViewById(R.id.seekbarBlurRadius)).getProgress());
        release(R.id.seekbarBlurRadius, 5);
        Bitmap preview = shown(R.id.blurredImageView);
        assertTrue(preview.sameAs(BlurHelper.blur(editor.sourceBitmap, 5)));
        release(R.id.seekbarBlurRadius, 0);
        // Releasing at 0 leaves the preview bitmap object unchanged, whereas releasing at 5
        // replaced it.
        assertSame(preview, shown(R.id.blurredImageView));
        click(R.id.buttonBlurtab);
        assertEquals(View.INVISIBLE, visibility(R.id.seekbarBlurRadius));
    }

    @Test
    public void layersStackAndStepBack() {
        Bitmap a = editor.sourceBitmap;
        Bitmap preview = shown(R.id.blurredImageView);
        // Each Increase appends a capture of the canvas to EditSettings.layers and makes that
        // capture the working image.
        click(R.id.Button_Increase);
        Bitmap b = EditSettings.layers.get(1);
        // The canvas capture shows the blurred preview, and becomes the working image.
        assertTrue(b.sameAs(preview));
        assertTrue(editor.sourceBitmap.sameAs(b));
        click(R.id.Button_Increase);
        assertEquals(3, EditSettings.layers.size());
        Bitmap c = EditSettings.layers.get(2);

        // From [a, b, c], one Decrease drops b from the list, yet the working image now matches b.
        click(R.id.Button_Decrease);
        assertEquals(Arrays.asList(a, c), EditSettings.layers);
        assertTrue(editor.sourceBitmap.sameAs(b));

        // A second Decrease leaves a single layer holding the working image, which matches a.
        click(R.id.Button_Decrease);
        assertEquals(Collections.singletonList(editor.sourceBitmap), EditSettings.layers);
        assertTrue(editor.sourceBitmap.sameAs(a));

        Bitmap last = editor.sourceBitmap;
        // At one layer Decrease changes nothing: the working image keeps its identity and the list
        // size stays 1.
        click(R.id.Button_Decrease);
        assertSame(last, editor.sourceBitmap);
        assertEquals(1, EditSettings.layers.size());
    }

    @Test
    public void framesListPickAlphaAndSwatches() {
        // Three clicks open, close and reopen the frame list; the list is built once, so
        // scrollBorders still holds one child.
        click(R.id.buttonFrame);
        click(R.id.buttonFrame);
        click(R.id.buttonFrame);
        ViewGroup borders = editor.findViewById(R.id.scrollBorders);
        assertEquals(1, borders.getChildCount());
        ViewGroup rows = (ViewGroup) borders.getChildAt(0);
        // 31 frames in 16 rows: row r holds ids 2r + 1 and 2r + 2, and the last row holds only 31.
        assertEquals(16, rows.getChildCount());
        for (int row = 0; row < 15; row++) {
            ViewGroup buttons = (ViewGroup) rows.getChildAt(row);
            assertEquals(2 * row + 1, buttons.getChildAt(0).getId());
            assertEquals(2 * row + 2, buttons.getChildAt(1).getId());
        }
        assertEquals(31, ((ViewGroup) rows.getChildAt(15)).getChildAt(0).getId());

        ((ViewGroup) rows.getChildAt(3)).getChildAt(0).performClick();
        ImageView frame = editor.findViewById(R.id.ImageView_Blurred);
        assertTrue(shown(R.id.ImageView_Blurred).sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.border7)));
        // A newly picked frame is drawn at alpha 190, and picking it swaps the border list for the
        // swatches and alpha slider.
        assertEquals(190, frame.getImageAlpha());
        assertEquals(View.VISIBLE, visibility(R.id.scrollBlurOptions));
        assertEquals(View.VISIBLE, visibility(R.id.seekbarAlpha));
        assertEquals(View.INVISIBLE, visibility(R.id.scrollBorders));

        ((SeekBar) editor.findViewById(R.id.seekbarAlpha)).setProgress(100);
        assertEquals(100, frame.getImageAlpha());

        // With an ad helper, the ad-gated swatches tint the frame too.
        SplashActivity.setHelper(new AppHelper());
        ViewGroup swatches = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.scrollBlurOptions)).getChildAt(0);
        // 46 swatches; the expected ids are 43 consecutive values from the first id, then three
        // listed ones, so the check also pins their order.
        assertEquals(46, swatches.getChildCount());
        int[] last = {0x7f0800cd, 0x7f0800ce, 0x7f0800d0};
        for (int i = 0; i < 46; i++) {
            View swatch = swatches.getChildAt(i);
            assertEquals(i < 43 ? 0x7f0800a0 + i : last[i - 43], swatch.getId());
            // Each click tints the frame with a PorterDuff filter in the swatch's own background
            // colour.
            swatch.performClick();
            assertEquals(((ColorDrawable) swatch.getBackground()).getColor(), ((PorterDuffColorFilter) frame.getColorFilter()).getColor());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void tapsReachAddLayerAndSwatchesAboveTheShapesRow() {
        // Taps go through the window, so Add Layer and the color6 swatch must be the topmost views
        // at their centres for the layer count and tint below to change.
        tap(R.id.buttonLayout);
        tap(R.id.Button_Increase);
        assertEquals(2, EditSettings.layers.size());
        tap(R.id.buttonLayout);

        tap(R.id.buttonFrame);
        ((ViewGroup) ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.scrollBorders)).getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(R.id.color6);
        assertEquals(0xFFFF8000, ((PorterDuffColorFilter) ((ImageView) editor.findViewById(R.id.ImageView_Blurred)).getColorFilter()).getColor());
    }

    @Test
    public void blurPanelToggles() {
        click(R.id.buttonLayout);
        assertEquals(View.VISIBLE, visibility(R.id.layoutBlur));
        click(R.id.buttonLayout);
        assertEquals(View.INVISIBLE, visibility(R.id.layoutBlur));
    }

    @Test
    public void shapesPickSlideMoveZoomAndHide() throws Exception {
        click(R.id.buttonShape);
        assertEquals(View.VISIBLE, visibility(R.id.layoutShapeOptions));
        FrameLayout container = editor.findViewById(R.id.canvasContainer);
        TutorialView shape = (TutorialView) container.getChildAt(0);
        // On opening, the shape view's base image is the working image blurred at radius 50.
        assertTrue(((Bitmap) field(shape, "baseBitmap")).sameAs(BlurHelper.blur(editor.sourceBitmap, 50)));

        // Picking thumbnail 7 sets EditSettings.shapeIndex to 7, moves the outline off thumbnail 1
        // and loads that shape's mask and overlay into the view.
        click(R.id.thumbnail7);
        assertEquals(7, EditSettings.shapeIndex);
        assertNull(((ImageView) editor.findViewById(R.id.thumbnail1)).getDrawable());
        assertEquals(R.drawable.selected_outline, shadowOf(((ImageView) editor.findViewById(R.id.thumbnail7)).getDrawable()).getCreatedFromResId());
        assertTrue(((Bitmap) field(shape, "maskBitmap")).sameAs(BitmapFactory.decodeResource(editor.getResources(), 0x7f07012f)));
        assertTrue(((Bitmap) field(shape, "overlayBitmap")).sameAs(BitmapFactory.decodeResource(editor.getResources(), 0x7f0700e9)));

        // Releasing the shape slider at 10 reblurs the working image into editor.blurredBitmap and
        // hands that same bitmap to the existing view, which is not replaced.
        release(R.id.seekbarShape, 10);
        assertTrue(editor.blurredBitmap.sameAs(BlurHelper.blur(editor.sourceBitmap, 10)));
        assertSame(editor.blurredBitmap, field(shape, "baseBitmap"));
        assertSame(shape, container.getChildAt(0));

        // One pointer moving from x 100 to 130 shifts mposX by the 30 px drag.
        shape.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        shape.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130));
        assertEquals(30f, (float) field(shape, "mposX"), 0f);
        // All pointers share y = 200, so the gap is the x difference. The second pointer lands 200
        // px away; gaps of 300 and then 900 px leave mScaleFactor at 0.9, and a gap of 250 px then
        // sets it to 0.3.
        shape.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 330));
        shape.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 380));
        shape.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -220, 680));
        assertEquals(0.9f, (float) field(shape, "mScaleFactor"), 1e-6f);
        shape.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 105, 355));
        assertEquals(0.3f, (float) field(shape, "mScaleFactor"), 1e-6f);

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(editor);
        // The custom-message broadcast with pos false hides the overlay and true shows it;
        // LocalBroadcastManager delivers on the main looper, hence each idle.
        broadcasts.sendBroadcast(new Intent("custom-message").putExtra("pos", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse((boolean) field(shape, "overlayVisible"));
        broadcasts.sendBroadcast(new Intent("custom-message").putExtra("pos", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((boolean) field(shape, "overlayVisible"));
    }

    @Test
    public void saveWritesCanvasAndSharesIt() throws Exception {
        // Save shows a progress dialog at once; advancing the main looper one second lets the save
        // finish and the dialog close.
        editor.findViewById(R.id.buttonSaveImage).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(progress.isShowing());

        File saved = ImageStore.imageFile;
        // The file goes into saveDirectory, under a name of digits with a png extension.
        assertEquals(editor.saveDirectory, saved.getParent());
        assertTrue(saved.getName().matches("\\d+\\.png"));
        Bitmap written;
        try (FileInputStream in = new FileInputStream(saved)) {
            written = BitmapFactory.decodeStream(in);
        }
        assertTrue(written.sameAs(ImageStore.savedBitmap));
        assertEquals(320, written.getWidth());

        // The intent the editor starts is handed to ShareImageActivity; once Images.awaitImage
        // returns its preview, that preview matches the saved file.
        Intent next = shadowOf(editor).getNextStartedActivity();
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, next).setup().get();
        assertTrue(Images.awaitImage(share.findViewById(R.id.collagePreview)).sameAs(written));
    }

    @Test
    public void backClosesPanelsInOrderThenAsks() {
        // Picking a frame shows the swatches; reopening the list then puts the border list over
        // them.
        click(R.id.buttonFrame);
        ((ViewGroup) ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.scrollBorders)).getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        click(R.id.buttonFrame);
        // Back closes the most recent panel first: the border list goes and the swatches stay.
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, visibility(R.id.scrollBorders));
        assertEquals(View.VISIBLE, visibility(R.id.scrollBlurOptions));
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, visibility(R.id.scrollBlurOptions));
        assertEquals(View.INVISIBLE, visibility(R.id.seekbarAlpha));
        int[][] panels = {{R.id.buttonBlurtab, R.id.seekbarBlurRadius}, {R.id.buttonLayout, R.id.layoutBlur}, {R.id.buttonShape, R.id.layoutShapeOptions}};
        for (int[] panel : panels) {
            click(panel[0]);
            editor.onBackPressed();
            assertEquals(View.INVISIBLE, visibility(panel[1]));
        }
        // While any panel was open, back never showed the exit dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        editor.onBackPressed();
        // With all panels closed, back asks before leaving; this is the androidx AlertDialog,
        // unlike the dashboard's framework one.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }
}
