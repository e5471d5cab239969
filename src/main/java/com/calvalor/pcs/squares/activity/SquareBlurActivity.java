/*
 * Builds a square photo edit from the image left in ImageStore.capturedBitmap: it crops that image
 * to a screen-width square, shows it with a blurred copy, and lets the user add a border overlay
 * with a tint and opacity, place the image in a shape view, stack layers and save a PNG. Four tab
 * handlers each open one panel and close the others, and onBackPressed closes the open panel
 * before it offers to exit. Layers are kept in the static list EditSettings.layers: increaselayer
 * pushes a capture of the canvas and decreaselayer steps back through the list. onCreate must bind
 * the views, and it recomputes saveDirectory before anything else reads it. Saving hides the
 * controls, captures canvasLayout, writes a file and hands the result to ShareImageActivity
 * through ImageStore fields.
 */
package com.calvalor.pcs.squares.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calvalor.pcs.R;
import com.calvalor.pcs.activity.SplashActivity;
import com.calvalor.pcs.blur.BlurHelper;
import com.calvalor.pcs.store.ImageStore;
import com.calvalor.pcs.tutorial.EditSettings;
import com.calvalor.pcs.tutorial.TutorialView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The handlers that take a single View (tabs, colour, shape, layer and save buttons) are never
 * called from inside this class; they run on view clicks.
 */
public class SquareBlurActivity extends Activity {
    // 0 shows the source image in the shape view, 1 the blurred one
    int shapeMode = 1;
    /**
     * Border numbers 1..31, filled by addframes. The entry at position i - 1 becomes the view id
     * of border button i. clearBorders empties the list, so opening the panel again doesn't double
     * it.
     */
    ArrayList<Integer> borderIds = new ArrayList<>();

    SeekBar alphaSeekBar;
    /**
     * Made visible together with alphaSeekBar after a border is picked. While it is visible,
     * closing the frames list keeps the frames tab highlighted.
     */
    HorizontalScrollView blurOptionsScroll;
    /**
     * Registered for local "AdLoadedNotification" broadcasts in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver adLoadedReceiver = new AdLoadedReceiver(this);
    /**
     * When true, AdLoadedReceiver does not call loadAd.
     */
    boolean adShown = false;
    /**
     * Holds the activity itself; buildBorderButtons and BorderClickListener use it to look up
     * drawables by name.
     */
    Context context = this;
    /**
     * ShapeSeekBarListener puts the shape view back only while this is true and blurLocked is
     * false; otherwise the canvas container is left empty.
     */
    public boolean blurEnabled = true;
    public boolean blurLocked = false;
    /**
     * A ScrollView, so it may hold only one direct child: the column that buildBorderButtons
     * builds.
     */
    ScrollView frameScroll;
    /**
     * Set to 31 by addframes and to 0 by clearBorders; it is the last border number added to
     * borderIds.
     */
    int frameCount;
    /**
     * Prefix for the drawable that BorderClickListener decodes, joined with the button's view id,
     * so button 5 loads "border5".
     */
    String borderResourceName;
    /**
     * Prefix for each button's own image, joined with its index, so button 5 shows "border_5".
     */
    String borderPrefix;
    /**
     * Indexed from 1 to borderIds.size(); slot 0 is left empty so that indexes match border
     * numbers.
     */
    ImageButton[] borderButtons;
    /**
     * One listener instance shared by every border button; it tells the buttons apart by view id.
     */
    View.OnClickListener borderClickListener = new BorderClickListener(this);
    int screenWidth;
    int screenHeight;
    /**
     * A quarter of the screen size. Each border button is tileWidth * 2 wide, so two buttons fill
     * a row: on a 1080-pixel-wide screen tileWidth is 270, each button is 540 and a row is 1080.
     */
    int tileWidth;
    int tileHeight;
    /**
     * Shows the border bitmap picked in BorderClickListener. The colour buttons tint it, and the
     * alpha seek bar sets its image alpha.
     */
    ImageView blurredOverlay;
    /**
     * Rebound by findViewById as the code runs: to ImageView_Opaque in loadCapturedImage and
     * decreaselayer, and to ImageView_OpaqueDecrease in setSourceBitmap.
     */
    ImageView backgroundPreview;
    /**
     * First bound in loadCapturedImage; setSourceBitmap and decreaselayer use it without binding
     * it, so they need loadCapturedImage to have run.
     */
    ImageView previewImage;
    Button increaseButton;
    Button decreaseButton;
    ImageButton saveButton;
    LinearLayout controlsLayout;
    RelativeLayout topLayout;
    ImageView imageViewSecondary;
    ImageView shapeThumbnail1;
    ImageView shapeThumbnail2;
    ImageView shapeThumbnail3;
    ImageView shapeThumbnail4;
    TextView seekBarTabLabel;
    TextView blurTabLabel;
    TextView framesTabLabel;
    TextView shapeTabLabel;
    FrameLayout canvasContainer;
    /**
     * Created once in onCreate and reused. Each time it is shown, it is first removed from
     * canvasContainer, given a new image and added again.
     */
    TutorialView shapeView;
    /**
     * The current screen-width square base image. Every blur is computed from it, and layer
     * changes replace it.
     */
    Bitmap sourceBitmap;
    LinearLayout blurLayout;
    LinearLayout toolbarLayout;
    /**
     * Sized in onCreate to screen width by screen width, so captures of it match the cropped
     * bitmaps in size.
     */
    RelativeLayout canvasLayout;

    @SuppressLint("WrongConstant")
    private boolean requestStoragePermission(int i) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, i);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 51 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Environment.getExternalStorageDirectory().canWrite();
        }
    }

    /**
     * Writes bitmap to saveDirectory as <millis>.png and then opens the share screen.
     * ImageStore.savedBitmap and imageFile are set before the write, so the share screen gets the
     * attempted path even when the write fails. A failure is only logged.
     */
    void saveBitmap(Bitmap bitmap) {
        ImageStore.savedBitmap = bitmap;
        // Creates saveDirectory and any missing parent folders before the file is opened.
        new File(this.saveDirectory).mkdirs();
        // The name is the current time in milliseconds plus ".png", so saves made in different
        // milliseconds get different files in the same folder.
        ImageStore.imageFile = new File(this.saveDirectory, System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream whether or not the write succeeds.
        try (FileOutputStream fileOutputStream = new FileOutputStream(ImageStore.imageFile)) {
            // PNG is lossless, so Bitmap.compress ignores the quality of 90 for this format.
            ImageStore.savedBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageStore.shouldShowAd(getApplicationContext());
        startActivity(new Intent(getApplicationContext(), ShareImageActivity.class));
    }

    String folderName;
    /**
     * Field initializers run before onCreate, when folderName is still null, so these start as
     * "/null" and a path ending in "/null". onCreate sets folderName from app_name and rebuilds
     * both, so saveDirectory is usable only after onCreate.
     */
    String folderPath = "/" + this.folderName;
    String saveDirectory = (Environment.getExternalStorageDirectory().getPath() + this.folderPath);
    /**
     * Radius for the preview blur. It starts at 25 and is changed only by
     * BlurRadiusSeekBarListener, which never stores 0.
     */
    int blurRadius = 25;

    private void updatePreview(int i) {
        // Each call blurs the current sourceBitmap afresh rather than the last preview, so
        // changing the radius never adds blur on top of blur.
        this.previewImage.setImageBitmap(blurWithRadius(i));
    }

    private Bitmap blurWithRadius(int i) {
        return BlurHelper.blur(this.sourceBitmap, i);
    }

    /**
     * First border number that addframes puts in borderIds; with frameCount 31 the list holds 31
     * numbers.
     */
    int startFrame = 1;

    public void loadCapturedImage() {
        Bitmap bitmap;
        // Only the read of the static field is guarded. If the field is null, cropToFill
        // dereferences the null and throws.
        try {
            bitmap = ImageStore.capturedBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        // Both target arguments are the screen width, so the result is square: on a 1080 by 2340
        // screen the bitmap becomes 1080 by 1080. heightPixels is not used.
        this.sourceBitmap = cropToFill(bitmap, widthPixels, widthPixels);
        // The first binding of previewImage. setSourceBitmap depends on it.
        this.previewImage = findViewById(R.id.blurredImageView);
        this.previewImage.setImageBitmap(this.sourceBitmap);
        System.out.println("#####################imageBitmap: width = " + this.sourceBitmap.getWidth() + " height = " + this.sourceBitmap.getHeight());
        // ImageView_Opaque keeps the unblurred square under the blurred preview.
        this.backgroundPreview = findViewById(R.id.ImageView_Opaque);
        this.backgroundPreview.setImageBitmap(this.sourceBitmap);
        // Replaces the unblurred image set just above with a blur at blurRadius, which is 25 on
        // first entry.
        updatePreview(this.blurRadius);
    }

    /**
     * Takes a new base image from increaselayer or decreaselayer and crops it to a screen-width
     * square. It shows the square in ImageView_OpaqueDecrease and shows a blur at the fixed radius
     * 50 in previewImage, not at blurRadius. blurredBitmap, which the shape view uses, is not
     * recomputed here.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        this.sourceBitmap = cropToFill(bitmap, widthPixels, widthPixels);
        this.previewImage.setImageBitmap(this.sourceBitmap);
        this.backgroundPreview = findViewById(R.id.ImageView_OpaqueDecrease);
        this.backgroundPreview.setImageBitmap(this.sourceBitmap);
        updatePreview(50);
    }

    public void loadAd() {
    }

    // Scales the bitmap to cover the target size, centred, and crops the overflow.
    public Bitmap cropToFill(Bitmap bitmap, int targetHeight, int targetWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The larger of the two scale factors makes the source cover both sides. A 1200 by 800
        // source into 1080 by 1080 gives max(0.9, 1.35) = 1.35, so it is scaled to 1620 by 1080.
        // left is (1080 - 1620) / 2 = -270 and top is 0, so 270 pixels are cut off each side.
        float max = Math.max((float) targetWidth / width, (float) targetHeight / height);
        float scaledWidth = width * max;
        float scaledHeight = height * max;
        float left = (targetWidth - scaledWidth) / 2.0f;
        float top = (targetHeight - scaledHeight) / 2.0f;
        RectF rectF = new RectF(left, top, scaledWidth + left, scaledHeight + top);
        // The output uses the source's bitmap config. The source bitmap is left as it is, so the
        // caller holds both.
        Bitmap createBitmap = Bitmap.createBitmap(targetWidth, targetHeight, bitmap.getConfig());
        new Canvas(createBitmap).drawBitmap(bitmap, null, rectF, null);
        return createBitmap;
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of its measured size, so it works only after
     * the view has been measured.
     */
    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // A measured width or height of 0 makes createBitmap throw. The catch then returns
            // null, because bitmap is still unset at that point.
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            // If draw throws after the bitmap was created, that partly drawn bitmap is returned.
            return bitmap;
        }
    }

    public void prepareLayout() {
    }

    // Fills the border list with rows of two border buttons.
    @SuppressLint("WrongConstant")
    public void buildBorderButtons() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int nextIndex = 1;
        // One extra slot, because buttons are indexed from 1.
        this.borderButtons = new ImageButton[(this.borderIds.size() + 1)];
        // Each pass builds one row holding buttons index and index + 1. With the 31 ids from
        // addframes, the loop visits 1, 3, ..., 31, and the last row holds button 31 alone.
        while (true) {
            int index = nextIndex;
            if (index <= this.borderIds.size()) {
                // getIdentifier returns 0 when no drawable with that name exists.
                int identifier = this.context.getResources().getIdentifier(this.borderPrefix + index, "drawable", this.context.getPackageName());
                LinearLayout rowLayout = new LinearLayout(this);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                // "#00ffffff" has alpha 00, so rows and buttons have transparent backgrounds.
                rowLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                rowLayout.setTag(Integer.valueOf(index));
                this.borderButtons[index] = new ImageButton(getApplicationContext());
                this.borderButtons[index].setLayoutParams(new LinearLayout.LayoutParams(this.tileWidth * 2, this.tileHeight));
                this.borderButtons[index].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                this.borderButtons[index].setBackgroundColor(Color.parseColor("#00ffffff"));
                this.borderButtons[index].setTag(Integer.valueOf(index));
                // The view id is the border number from borderIds. BorderClickListener appends
                // this id to borderResourceName to find the full-size drawable, so ids and
                // drawable names must stay in step.
                this.borderButtons[index].setId(this.borderIds.get(index - 1).intValue());
                this.borderButtons[index].setImageResource(identifier);
                System.out.println("********************* id  " + identifier);
                this.borderButtons[index].setOnClickListener(this.borderClickListener);
                rowLayout.addView(this.borderButtons[index]);
                // With an odd count, the last row holds one button. Advancing by 2 then passes the
                // list size, and the loop exits on its next check.
                if (index == this.borderIds.size()) {
                    linearLayout.addView(rowLayout);
                    nextIndex = index + 2;
                    continue;
                }
                int secondIndex = index + 1;
                int secondIdentifier = this.context.getResources().getIdentifier(this.borderPrefix + secondIndex, "drawable", this.context.getPackageName());
                this.borderButtons[secondIndex] = new ImageButton(getApplicationContext());
                this.borderButtons[secondIndex].setLayoutParams(new LinearLayout.LayoutParams(this.tileWidth * 2, this.tileHeight));
                this.borderButtons[secondIndex].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                this.borderButtons[secondIndex].setBackgroundColor(Color.parseColor("#00ffffff"));
                this.borderButtons[secondIndex].setTag(Integer.valueOf(secondIndex));
                this.borderButtons[secondIndex].setId(this.borderIds.get(secondIndex - 1).intValue());
                this.borderButtons[secondIndex].setImageResource(secondIdentifier);
                System.out.println("********************* id2  " + secondIdentifier);
                this.borderButtons[secondIndex].setOnClickListener(this.borderClickListener);
                rowLayout.addView(this.borderButtons[secondIndex]);
                linearLayout.addView(rowLayout);
                nextIndex = index + 2;
            } else {
                // The finished column becomes frameScroll's only child. A ScrollView throws if
                // given a second child, so clearBorders must empty it before another build.
                this.frameScroll.addView(linearLayout);
                return;
            }
        }
    }

    public void addframes(View view) {
        // The return value is not used here.
        ImageStore.shouldShowAd(getApplicationContext());
        this.blurRadiusSeekBar.setVisibility(View.INVISIBLE);
        this.blurLayout.setVisibility(View.INVISIBLE);
        this.shapeLayout.setVisibility(View.INVISIBLE);
        this.shapeSeekBar.setVisibility(View.INVISIBLE);
        // Opens the borders list when it is hidden and closes it otherwise.
        if (this.frameScroll.getVisibility() == View.INVISIBLE) {
            this.seekBarTab.setColorFilter(0);
            this.blurTab.setColorFilter(0);
            this.framesTab.setColorFilter(Color.parseColor("#FF665C"));
            this.shapeTab.setColorFilter(0);
            // The active tab gets the accent colour, the others white.
            this.seekBarTabLabel.setTextColor(Color.WHITE);
            this.blurTabLabel.setTextColor(Color.WHITE);
            this.framesTabLabel.setTextColor(Color.parseColor("#FF665C"));
            this.shapeTabLabel.setTextColor(Color.WHITE);
            this.frameScroll.setVisibility(View.VISIBLE);
            try {
                // Must run before the ids are added again: without it a second opening would
                // append 31 more ids, making 62, and add a second child to frameScroll. Any
                // exception it throws is dropped.
                clearBorders();
            } catch (Exception ignored) {
            }
            this.frameCount = 31;
            this.borderPrefix = "border_";
            this.borderResourceName = "border";
            // Inclusive range from startFrame to frameCount: with 1 and 31 this adds 31 numbers.
            for (int i = this.startFrame; i <= this.frameCount; i++) {
                this.borderIds.add(Integer.valueOf(i));
            }
            buildBorderButtons();
            this.frameScroll.scrollTo(0, 0);
        } else {
            this.frameScroll.setVisibility(View.INVISIBLE);
            // The frames tab stays highlighted while blurOptionsScroll is visible, because a
            // picked border opens those options under the same tab.
            if (this.blurOptionsScroll.getVisibility() == View.INVISIBLE) {
                this.framesTab.setColorFilter(0);
                this.framesTabLabel.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Undoes what addframes set up: the count, both name prefixes, the id list and the button
     * rows.
     */
    public void clearBorders() {
        this.frameCount = 0;
        this.borderPrefix = null;
        this.borderResourceName = null;
        this.borderIds.clear();
        this.frameScroll.removeAllViews();
    }

    /**
     * The image shown in the shape view when shapeMode is 1. It is blurred at radius 50 in
     * onCreate and blurred again at the shape seek bar's progress when that bar is released.
     */
    Bitmap blurredBitmap;
    SeekBar blurRadiusSeekBar;

    /**
     * Toggles blurLayout. Opening highlights the blur tab and hides every other panel and seek
     * bar. Closing hides only blurLayout and clears its highlight.
     */
    public void addBlurLayes(View view) {
        ImageStore.shouldShowAd(getApplicationContext());
        if (this.blurLayout.getVisibility() == View.INVISIBLE) {
            this.seekBarTab.setColorFilter(0);
            this.blurTab.setColorFilter(Color.parseColor("#FF665C"));
            this.framesTab.setColorFilter(0);
            this.shapeTab.setColorFilter(0);
            this.seekBarTabLabel.setTextColor(Color.WHITE);
            this.blurTabLabel.setTextColor(Color.parseColor("#FF665C"));
            this.framesTabLabel.setTextColor(Color.WHITE);
            this.shapeTabLabel.setTextColor(Color.WHITE);
            this.blurOptionsScroll.setVisibility(View.INVISIBLE);
            this.alphaSeekBar.setVisibility(View.INVISIBLE);
            this.frameScroll.setVisibility(View.INVISIBLE);
            this.shapeLayout.setVisibility(View.INVISIBLE);
            this.shapeSeekBar.setVisibility(View.INVISIBLE);
            this.blurRadiusSeekBar.setVisibility(View.INVISIBLE);
            this.blurLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.blurTab.setColorFilter(0);
        this.blurTabLabel.setTextColor(Color.WHITE);
        this.blurLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Asks the runtime to run finalizers and collect garbage. These are requests the runtime may
     * skip. It is called after the shape view is swapped.
     */
    public void forceGc() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * YES finishes the activity through ConfirmExitDialogListener; NO only closes the dialog.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Do you want to exit?");
        builder.setMessage("You will loose the current Process.\nClick Yes to go back else click No");
        builder.setPositiveButton("YES", new ConfirmExitDialogListener(this));
        builder.setNegativeButton("NO", new CancelExitDialogListener(this));
        builder.show();
    }

    // Closes the open panel; asks before leaving when no panel is open.
    @Override
    public void onBackPressed() {
        TextView tabLabel;
        // Checks panels in a fixed order: borders list, blur options (the last else), radius seek
        // bar, blur layout, shape layout. Only when none is open can the exit dialog appear.
        if (this.frameScroll.getVisibility() == View.VISIBLE) {
            this.frameScroll.setVisibility(View.INVISIBLE);
            this.controlsLayout.setVisibility(View.VISIBLE);
            // If blur options are still showing after the borders list closes, the frames tab
            // keeps its highlight and its label colour.
            if (this.blurOptionsScroll.getVisibility() != View.INVISIBLE) {
                return;
            }
            this.framesTab.setColorFilter(0);
            tabLabel = this.framesTabLabel;
        } else if (this.blurOptionsScroll.getVisibility() != View.VISIBLE) {
            if (this.blurRadiusSeekBar.getVisibility() == View.VISIBLE) {
                this.blurRadiusSeekBar.setVisibility(View.INVISIBLE);
                this.seekBarTab.setColorFilter(0);
                tabLabel = this.seekBarTabLabel;
            } else if (this.controlsLayout.getVisibility() == View.VISIBLE && this.blurLayout.getVisibility() == View.VISIBLE) {
                this.blurLayout.setVisibility(View.INVISIBLE);
                this.controlsLayout.setVisibility(View.VISIBLE);
                this.blurTab.setColorFilter(0);
                tabLabel = this.blurTabLabel;
            } else {
                if (this.shapeLayout.getVisibility() != View.VISIBLE) {
                    // The exit dialog needs the controls visible and blurLayout hidden; otherwise
                    // Back does nothing.
                    if (this.controlsLayout.getVisibility() == View.VISIBLE && this.blurLayout.getVisibility() == View.INVISIBLE) {
                        showExitDialog();
                    }
                    return;
                }
                this.controlsLayout.setVisibility(View.VISIBLE);
                this.shapeLayout.setVisibility(View.INVISIBLE);
                this.shapeSeekBar.setVisibility(View.INVISIBLE);
                this.shapeTab.setColorFilter(0);
                tabLabel = this.shapeTabLabel;
            }
        } else {
            // Blur options belong to the frames tab, so that tab's icon and label are reset.
            this.blurOptionsScroll.setVisibility(View.INVISIBLE);
            this.alphaSeekBar.setVisibility(View.INVISIBLE);
            this.framesTab.setColorFilter(0);
            tabLabel = this.framesTabLabel;
        }
        // Every branch that reaches this point sets tabLabel to the label of the panel it just
        // closed.
        tabLabel.setTextColor(Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_square_blur);
        prepareLayout();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The result is not checked, and saving does not wait for the grant.
        requestStoragePermission(51);
        loadAd();
        LocalBroadcastManager.getInstance(this).registerReceiver(this.adLoadedReceiver, new IntentFilter("AdLoadedNotification"));
        this.topLayout = findViewById(R.id.LayoutTopContainer);
        this.seekBarTab = findViewById(R.id.buttonBlurtab);
        this.blurTab = findViewById(R.id.buttonLayout);
        this.framesTab = findViewById(R.id.buttonFrame);
        this.shapeTab = findViewById(R.id.buttonShape);
        this.saveButton = findViewById(R.id.buttonSaveImage);
        this.increaseButton = findViewById(R.id.Button_Increase);
        this.decreaseButton = findViewById(R.id.Button_Decrease);
        this.seekBarTabLabel = findViewById(R.id.textBlurTab);
        this.blurTabLabel = findViewById(R.id.textLayout);
        this.framesTabLabel = findViewById(R.id.textFrame);
        this.shapeTabLabel = findViewById(R.id.textShape);
        this.blurRadiusSeekBar = findViewById(R.id.seekbarBlurRadius);
        this.blurLayout = findViewById(R.id.layoutBlur);
        this.blurredOverlay = findViewById(R.id.ImageView_Blurred);
        this.controlsLayout = findViewById(R.id.layoutcontrols);
        this.frameScroll = findViewById(R.id.scrollBorders);
        this.blurOptionsScroll = findViewById(R.id.scrollBlurOptions);
        this.alphaSeekBar = findViewById(R.id.seekbarAlpha);
        this.canvasContainer = findViewById(R.id.canvasContainer);
        this.shapeLayout = findViewById(R.id.layoutShapeOptions);
        this.shapeSeekBar = findViewById(R.id.seekbarShape);
        this.shapeThumbnail1 = findViewById(R.id.thumbnail1);
        this.shapeThumbnail2 = findViewById(R.id.thumbnail2);
        this.shapeThumbnail3 = findViewById(R.id.thumbnail3);
        this.shapeThumbnail4 = findViewById(R.id.thumbnail4);
        this.shapeThumbnail5 = findViewById(R.id.thumbnail5);
        this.shapeThumbnail6 = findViewById(R.id.thumbnail6);
        this.shapeThumbnail7 = findViewById(R.id.thumbnail7);
        this.shapeThumbnail8 = findViewById(R.id.thumbnail8);
        this.shapeThumbnail9 = findViewById(R.id.thumbnail9);
        this.shapeThumbnail10 = findViewById(R.id.thumbnail10);
        this.shapeThumbnail11 = findViewById(R.id.thumbnail11);
        this.shapeThumbnail12 = findViewById(R.id.thumbnail12);
        this.shapeThumbnail13 = findViewById(R.id.thumbnail13);
        this.shapeThumbnail14 = findViewById(R.id.thumbnail14);
        this.shapeThumbnail15 = findViewById(R.id.thumbnail15);
        this.shapeThumbnail16 = findViewById(R.id.thumbnail16);
        this.shapeThumbnail17 = findViewById(R.id.thumbnail17);
        this.shapeThumbnail18 = findViewById(R.id.thumbnail18);
        this.shapeThumbnail19 = findViewById(R.id.thumbnail19);
        this.shapeThumbnail20 = findViewById(R.id.thumbnail20);
        this.shapeThumbnail21 = findViewById(R.id.thumbnail21);
        this.shapeThumbnail22 = findViewById(R.id.thumbnail22);
        this.shapeThumbnail23 = findViewById(R.id.thumbnail23);
        this.shapeThumbnail24 = findViewById(R.id.thumbnail24);
        this.shapeThumbnail25 = findViewById(R.id.thumbnail25);
        this.shapeThumbnail26 = findViewById(R.id.thumbnail26);
        this.shapeThumbnail27 = findViewById(R.id.thumbnail27);
        this.shapeThumbnail28 = findViewById(R.id.thumbnail28);
        this.shapeThumbnail29 = findViewById(R.id.thumbnail29);
        this.shapeThumbnail30 = findViewById(R.id.thumbnail30);
        this.shapeThumbnail31 = findViewById(R.id.thumbnail31);
        this.shapeThumbnail32 = findViewById(R.id.thumbnail32);
        this.toolbarLayout = findViewById(R.id.toolBar);
        // Not attached to any layout until the shape tab or a shape thumbnail puts it in
        // canvasContainer.
        this.shapeView = new TutorialView(this);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
        this.tileWidth = this.screenWidth / 4;
        this.tileHeight = this.screenHeight / 4;
        this.canvasLayout = findViewById(R.id.canvasLayout);
        // Both sides are set to the screen width, so the canvas is square and matches the cropped
        // images.
        this.canvasLayout.getLayoutParams().width = widthPixels;
        this.canvasLayout.getLayoutParams().height = widthPixels;
        // EditSettings.layers is static and outlives this activity, so it is cleared before the
        // new base image becomes its only entry.
        EditSettings.layers.clear();
        loadCapturedImage();
        EditSettings.layers.add(this.sourceBitmap);
        EditSettings.shapeIndex = 1;
        resetShapeThumbnails();
        this.folderName = getString(R.string.app_name);
        this.folderPath = "/" + this.folderName;
        // Rebuilds the save path now that folderName holds the app name.
        this.saveDirectory = Environment.getExternalStorageDirectory().getPath() + this.folderPath;
        this.shapeThumbnail1.setImageResource(R.drawable.selected_outline);
        this.blurredBitmap = BlurHelper.blur(this.sourceBitmap, 50);
        this.blurRadiusSeekBar.setOnSeekBarChangeListener(new BlurRadiusSeekBarListener(this));
        this.alphaSeekBar.setOnSeekBarChangeListener(new AlphaSeekBarListener(this));
        this.shapeSeekBar.setOnSeekBarChangeListener(new ShapeSeekBarListener(this));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.adLoadedReceiver);
        super.onDestroy();
    }

    /**
     * Acts only when the user lets go of the bar, so a drag costs a single blur.
     */
    class ShapeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        final SquareBlurActivity activity;

        ShapeSeekBarListener(SquareBlurActivity squareBlurActivity) {
            this.activity = squareBlurActivity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Blurs sourceBitmap at the bar's progress; 0 is passed to BlurHelper as it is.
            this.activity.blurredBitmap = BlurHelper.blur(this.activity.sourceBitmap, this.activity.shapeSeekBar.getProgress());
            // A View can have only one parent, so shapeView is removed before it is added again.
            this.activity.canvasContainer.removeAllViews();
            if (this.activity.blurEnabled && !this.activity.blurLocked) {
                this.activity.shapeView.setImage(this.activity.blurredBitmap);
                this.activity.canvasContainer.addView(this.activity.shapeView);
            }
        }
    }

    /**
     * Opening hides every other panel and puts the bar at 25. setProgress does not call
     * onStopTrackingTouch, so the preview keeps its last radius until the user drags and releases
     * the bar.
     */
    public void showOrHideSeekBar(View view) {
        if (this.blurRadiusSeekBar.getVisibility() == View.INVISIBLE) {
            this.seekBarTab.setColorFilter(Color.parseColor("#FF665C"));
            this.blurTab.setColorFilter(0);
            this.framesTab.setColorFilter(0);
            this.shapeTab.setColorFilter(0);
            this.seekBarTabLabel.setTextColor(Color.parseColor("#FF665C"));
            this.blurTabLabel.setTextColor(Color.WHITE);
            this.framesTabLabel.setTextColor(Color.WHITE);
            this.shapeTabLabel.setTextColor(Color.WHITE);
            this.blurOptionsScroll.setVisibility(View.INVISIBLE);
            this.alphaSeekBar.setVisibility(View.INVISIBLE);
            this.frameScroll.setVisibility(View.INVISIBLE);
            this.shapeLayout.setVisibility(View.INVISIBLE);
            this.shapeSeekBar.setVisibility(View.INVISIBLE);
            this.blurLayout.setVisibility(View.INVISIBLE);
            this.blurRadiusSeekBar.setVisibility(View.VISIBLE);
            this.blurRadiusSeekBar.setProgress(25);
            return;
        }
        this.seekBarTab.setColorFilter(0);
        this.seekBarTabLabel.setTextColor(Color.WHITE);
        this.blurRadiusSeekBar.setVisibility(View.INVISIBLE);
    }

    class BlurRadiusSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        final SquareBlurActivity activity;

        BlurRadiusSeekBarListener(SquareBlurActivity squareBlurActivity) {
            this.activity = squareBlurActivity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // A release at 0 is ignored: blurRadius and the preview keep the previous value, for
            // example 25.
            if (this.activity.blurRadiusSeekBar.getProgress() > 0) {
                this.activity.blurRadius = this.activity.blurRadiusSeekBar.getProgress();
                this.activity.updatePreview(this.activity.blurRadius);
            }
        }
    }

    class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        final SquareBlurActivity activity;

        AlphaSeekBarListener(SquareBlurActivity squareBlurActivity) {
            this.activity = squareBlurActivity;
        }

        @Override
        @SuppressLint("NewApi")
        public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            this.activity.blurredOverlay.setImageAlpha(this.activity.alphaSeekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Flashes the button text in the accent colour for 500 ms. It then captures canvasLayout with
     * its current overlay, pushes the capture onto EditSettings.layers and makes it the new base
     * image. canvasLayout must already be measured, because a null capture would be pushed and
     * then dereferenced by cropToFill.
     */
    public void increaselayer(View view) {
        this.increaseButton.setTextColor(Color.parseColor("#FF665C"));
        new Handler().postDelayed(new ResetIncreaseTintTask(this), 500);
        Bitmap bitmap = captureView(this.canvasLayout);
        EditSettings.layers.add(bitmap);
        setSourceBitmap(bitmap);
    }

    /**
     * setImageResource(0) removes the selection outline from all 32 thumbnails; shapeclick calls
     * this before it outlines the chosen one.
     */
    public void resetShapeThumbnails() {
        this.shapeThumbnail1.setImageResource(0);
        this.shapeThumbnail2.setImageResource(0);
        this.shapeThumbnail3.setImageResource(0);
        this.shapeThumbnail4.setImageResource(0);
        this.shapeThumbnail5.setImageResource(0);
        this.shapeThumbnail6.setImageResource(0);
        this.shapeThumbnail7.setImageResource(0);
        this.shapeThumbnail8.setImageResource(0);
        this.shapeThumbnail9.setImageResource(0);
        this.shapeThumbnail10.setImageResource(0);
        this.shapeThumbnail11.setImageResource(0);
        this.shapeThumbnail12.setImageResource(0);
        this.shapeThumbnail13.setImageResource(0);
        this.shapeThumbnail14.setImageResource(0);
        this.shapeThumbnail15.setImageResource(0);
        this.shapeThumbnail16.setImageResource(0);
        this.shapeThumbnail17.setImageResource(0);
        this.shapeThumbnail18.setImageResource(0);
        this.shapeThumbnail19.setImageResource(0);
        this.shapeThumbnail20.setImageResource(0);
        this.shapeThumbnail21.setImageResource(0);
        this.shapeThumbnail22.setImageResource(0);
        this.shapeThumbnail23.setImageResource(0);
        this.shapeThumbnail24.setImageResource(0);
        this.shapeThumbnail25.setImageResource(0);
        this.shapeThumbnail26.setImageResource(0);
        this.shapeThumbnail27.setImageResource(0);
        this.shapeThumbnail28.setImageResource(0);
        this.shapeThumbnail29.setImageResource(0);
        this.shapeThumbnail30.setImageResource(0);
        this.shapeThumbnail31.setImageResource(0);
        this.shapeThumbnail32.setImageResource(0);
    }

    public void decreaselayer(View view) {
        int size = EditSettings.layers.size();
        // Needs at least two layers; with one layer it does nothing.
        if (size > 1) {
            this.decreaseButton.setTextColor(Color.parseColor("#FF665C"));
            new Handler().postDelayed(new ResetDecreaseTintTask(this), 500);
            // Clears three image views. setSourceBitmap refills previewImage and
            // ImageView_OpaqueDecrease, but ImageView_Opaque stays empty.
            this.previewImage.setImageDrawable(null);
            this.backgroundPreview = findViewById(R.id.ImageView_Opaque);
            this.backgroundPreview.setImageDrawable(null);
            this.imageViewSecondary = findViewById(R.id.ImageView_OpaqueDecrease);
            this.imageViewSecondary.setImageDrawable(null);
            ArrayList<Bitmap> arrayList = EditSettings.layers;
            // Takes the entry below the top. For [A, B, C] it removes B, leaving [A, C], and B
            // becomes the source. For [A, B] it removes A, leaving [B]; A becomes the source, and
            // the check below turns the list into just the re-cropped A.
            int index = size - 2;
            Bitmap bitmap = arrayList.get(index);
            EditSettings.layers.remove(index);
            setSourceBitmap(bitmap);
            // The cropped bitmap produced by setSourceBitmap replaces the last remaining entry.
            if (EditSettings.layers.size() == 1) {
                EditSettings.layers.clear();
                EditSettings.layers.add(this.sourceBitmap);
            }
        }
    }

    /**
     * Tints the border overlay by button id. ImageView.setColorFilter(int) uses SRC_ATOP mode, so
     * the border's opaque pixels take the solid colour and its transparent parts stay clear. Cases
     * that use a Color constant apply it and return; the others break and parse their hex string
     * at the end. Unknown ids change nothing.
     */
    public void onClick(View view) {
        ImageView imageView;
        int color;
        String str;
        switch (view.getId()) {
            case R.id.color1:
                imageView = this.blurredOverlay;
                color = Color.BLACK;
                imageView.setColorFilter(color);
                return;
            case R.id.color2:
                imageView = this.blurredOverlay;
                color = Color.BLUE;
                imageView.setColorFilter(color);
                return;
            case R.id.color3:
                // The ad is shown only when shouldShowAd returns true and SplashActivity has a
                // helper. The same pattern appears for color5 and color40; color11, 19, 27 and 34
                // call shouldShowAd without using its result.
                if (ImageStore.shouldShowAd(getApplicationContext()) && SplashActivity.getHelper() != null) {
                    SplashActivity.getHelper().showAd();
                }
                imageView = this.blurredOverlay;
                str = "#8E388E";
                break;
            case R.id.color4:
                imageView = this.blurredOverlay;
                str = "#f58996";
                break;
            case R.id.color5:
                if (ImageStore.shouldShowAd(getApplicationContext()) && SplashActivity.getHelper() != null) {
                    SplashActivity.getHelper().showAd();
                }
                imageView = this.blurredOverlay;
                str = "#900c3e";
                break;
            case R.id.color6:
                imageView = this.blurredOverlay;
                str = "#FF8000";
                break;
            case R.id.color7:
                imageView = this.blurredOverlay;
                str = "#F0E68C";
                break;
            case R.id.color8:
                imageView = this.blurredOverlay;
                str = "#97E075";
                break;
            case R.id.color9:
                imageView = this.blurredOverlay;
                str = "#FF83FA";
                break;
            case R.id.color10:
                imageView = this.blurredOverlay;
                str = "#E6CEA8";
                break;
            case R.id.color11:
                ImageStore.shouldShowAd(getApplicationContext());
                imageView = this.blurredOverlay;
                str = "#A56B46";
                break;
            case R.id.color12:
                imageView = this.blurredOverlay;
                str = "#B55239";
                break;
            case R.id.color13:
                imageView = this.blurredOverlay;
                str = "#FFAEB9";
                break;
            case R.id.color14:
                imageView = this.blurredOverlay;
                str = "#7171C6";
                break;
            case R.id.color15:
                imageView = this.blurredOverlay;
                str = "#8D4A43";
                break;
            case R.id.color16:
                imageView = this.blurredOverlay;
                str = "#75E0A3";
                break;
            case R.id.color17:
                imageView = this.blurredOverlay;
                str = "#91553D";
                break;
            case R.id.color18:
                imageView = this.blurredOverlay;
                str = "#35ABE5";
                break;
            case R.id.color19:
                ImageStore.shouldShowAd(getApplicationContext());
                imageView = this.blurredOverlay;
                str = "#E2BF88";
                break;
            case R.id.color20:
                imageView = this.blurredOverlay;
                str = "#0E7C62";
                break;
            case R.id.color21:
                imageView = this.blurredOverlay;
                str = "#5ADBED";
                break;
            case R.id.color22:
                imageView = this.blurredOverlay;
                str = "#B7B7B7";
                break;
            case R.id.color23:
                imageView = this.blurredOverlay;
                str = "#D435E5";
                break;
            case R.id.color24:
                imageView = this.blurredOverlay;
                str = "#212121";
                break;
            case R.id.color25:
                imageView = this.blurredOverlay;
                str = "#8E8E38";
                break;
            case R.id.color26:
                imageView = this.blurredOverlay;
                str = "#A035E5";
                break;
            case R.id.color27:
                ImageStore.shouldShowAd(getApplicationContext());
                imageView = this.blurredOverlay;
                str = "#E5502E";
                break;
            case R.id.color28:
                imageView = this.blurredOverlay;
                str = "#ef9a9a";
                break;
            case R.id.color29:
                imageView = this.blurredOverlay;
                str = "#4a148c";
                break;
            case R.id.color30:
                imageView = this.blurredOverlay;
                str = "#f8bbd0";
                break;
            case R.id.color31:
                imageView = this.blurredOverlay;
                str = "#00e5ff";
                break;
            case R.id.color32:
                imageView = this.blurredOverlay;
                str = "#b39ddb";
                break;
            case R.id.color33:
                imageView = this.blurredOverlay;
                str = "#ffea00";
                break;
            case R.id.color34:
                ImageStore.shouldShowAd(getApplicationContext());
                imageView = this.blurredOverlay;
                str = "#ff9800";
                break;
            case R.id.color35:
                imageView = this.blurredOverlay;
                str = "#00c853";
                break;
            case R.id.color36:
                imageView = this.blurredOverlay;
                str = "#C67171";
                break;
            case R.id.color37:
                imageView = this.blurredOverlay;
                str = "#f50057";
                break;
            case R.id.color38:
                imageView = this.blurredOverlay;
                str = "#80cbc4";
                break;
            case R.id.color39:
                imageView = this.blurredOverlay;
                str = "#FFA500";
                break;
            case R.id.color40:
                if (ImageStore.shouldShowAd(getApplicationContext()) && SplashActivity.getHelper() != null) {
                    SplashActivity.getHelper().showAd();
                }
                imageView = this.blurredOverlay;
                str = "#2e9f83";
                break;
            case R.id.color41:
                imageView = this.blurredOverlay;
                str = "#666633";
                break;
            case R.id.color42:
                imageView = this.blurredOverlay;
                str = "#f9a825";
                break;
            case R.id.color43:
                imageView = this.blurredOverlay;
                str = "#006699";
                break;
            case R.id.color44:
                imageView = this.blurredOverlay;
                color = Color.GREEN;
                imageView.setColorFilter(color);
                return;
            case R.id.color45:
                imageView = this.blurredOverlay;
                color = Color.RED;
                imageView.setColorFilter(color);
                return;
            case R.id.color46:
                imageView = this.blurredOverlay;
                color = Color.WHITE;
                imageView.setColorFilter(color);
                return;
            default:
                return;
        }
        // A six-digit "#RRGGBB" string parses to an opaque colour: "#FF8000" becomes 0xFFFF8000.
        imageView.setColorFilter(Color.parseColor(str));
    }

    class ResetDecreaseTintTask implements Runnable {
        final SquareBlurActivity activity;

        ResetDecreaseTintTask(SquareBlurActivity squareBlurActivity) {
            this.activity = squareBlurActivity;
        }

        @Override
        public void run() {
            // Colour 0 is fully transparent ARGB, so the text colour is not returned to its colour
            // before the flash.
            this.activity.decreaseButton.setTextColor(0);
        }
    }

    class ResetIncreaseTintTask implements Runnable {
        final SquareBlurActivity activity;

        ResetIncreaseTintTask(SquareBlurActivity squareBlurActivity) {
            this.activity = squareBlurActivity;
        }

        @Override
        public void run() {
            this.activity.increaseButton.setTextColor(0);
        }
    }

    class AdLoadedReceiver extends BroadcastReceiver {
        final SquareBlurActivity activity;

        AdLoadedReceiver(SquareBlurActivity squareBlurActivity) {
            this.activity = squareBlurActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the boolean extra "adLoaded"; a missing key reads as false.
            boolean adLoaded = intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded  !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            if (adLoaded && !this.activity.adShown) {
                this.activity.loadAd();
            }
        }
    }

    /**
     * Opening highlights the shape tab, shows the shape options and bar, and puts shapeView into
     * canvasContainer with blurredBitmap, whatever shapeMode is. Closing hides the options and bar
     * but leaves shapeView in the container.
     */
    public void shapeblur(View view) {
        ImageStore.shouldShowAd(getApplicationContext());
        if (this.shapeLayout.getVisibility() == View.INVISIBLE) {
            this.seekBarTab.setColorFilter(0);
            this.blurTab.setColorFilter(0);
            this.framesTab.setColorFilter(0);
            this.shapeTab.setColorFilter(Color.parseColor("#FF665C"));
            this.seekBarTabLabel.setTextColor(Color.WHITE);
            this.blurTabLabel.setTextColor(Color.WHITE);
            this.framesTabLabel.setTextColor(Color.WHITE);
            this.shapeTabLabel.setTextColor(Color.parseColor("#FF665C"));
            this.blurOptionsScroll.setVisibility(View.INVISIBLE);
            this.alphaSeekBar.setVisibility(View.INVISIBLE);
            this.frameScroll.setVisibility(View.INVISIBLE);
            this.shapeLayout.setVisibility(View.VISIBLE);
            this.shapeSeekBar.setVisibility(View.VISIBLE);
            // shapeView may already be in the container from an earlier opening, and a View can
            // have only one parent, so the container is cleared first.
            this.canvasContainer.removeAllViews();
            this.shapeView.setImage(this.blurredBitmap);
            this.canvasContainer.addView(this.shapeView);
            forceGc();
            return;
        }
        this.shapeTab.setColorFilter(0);
        this.shapeTabLabel.setTextColor(Color.WHITE);
        this.shapeLayout.setVisibility(View.INVISIBLE);
        this.shapeSeekBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Each thumbnail case stores its 1-based number in EditSettings.shapeIndex, moves the outline
     * to that thumbnail and picks the image: the source for mode 0, the blurred one for mode 1.
     * For any other mode it returns after updating the selection, without redrawing. Unknown ids
     * change nothing.
     */
    public void shapeclick(View view) {
        Bitmap bitmap;
        switch (view.getId()) {
            case R.id.thumbnail1:
                EditSettings.shapeIndex = 1;
                resetShapeThumbnails();
                this.shapeThumbnail1.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail10:
                EditSettings.shapeIndex = 10;
                resetShapeThumbnails();
                this.shapeThumbnail10.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail11:
                EditSettings.shapeIndex = 11;
                resetShapeThumbnails();
                this.shapeThumbnail11.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail12:
                EditSettings.shapeIndex = 12;
                resetShapeThumbnails();
                this.shapeThumbnail12.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail13:
                EditSettings.shapeIndex = 13;
                resetShapeThumbnails();
                this.shapeThumbnail13.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail14:
                EditSettings.shapeIndex = 14;
                resetShapeThumbnails();
                this.shapeThumbnail14.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail15:
                EditSettings.shapeIndex = 15;
                resetShapeThumbnails();
                this.shapeThumbnail15.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail16:
                EditSettings.shapeIndex = 16;
                resetShapeThumbnails();
                this.shapeThumbnail16.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail17:
                EditSettings.shapeIndex = 17;
                resetShapeThumbnails();
                this.shapeThumbnail17.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail18:
                EditSettings.shapeIndex = 18;
                resetShapeThumbnails();
                this.shapeThumbnail18.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail19:
                EditSettings.shapeIndex = 19;
                resetShapeThumbnails();
                this.shapeThumbnail19.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail2:
                EditSettings.shapeIndex = 2;
                resetShapeThumbnails();
                this.shapeThumbnail2.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail20:
                EditSettings.shapeIndex = 20;
                resetShapeThumbnails();
                this.shapeThumbnail20.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail21:
                EditSettings.shapeIndex = 21;
                resetShapeThumbnails();
                this.shapeThumbnail21.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail22:
                EditSettings.shapeIndex = 22;
                resetShapeThumbnails();
                this.shapeThumbnail22.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail23:
                EditSettings.shapeIndex = 23;
                resetShapeThumbnails();
                this.shapeThumbnail23.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail24:
                EditSettings.shapeIndex = 24;
                resetShapeThumbnails();
                this.shapeThumbnail24.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail25:
                EditSettings.shapeIndex = 25;
                resetShapeThumbnails();
                this.shapeThumbnail25.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail26:
                EditSettings.shapeIndex = 26;
                resetShapeThumbnails();
                this.shapeThumbnail26.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail27:
                EditSettings.shapeIndex = 27;
                resetShapeThumbnails();
                this.shapeThumbnail27.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail28:
                EditSettings.shapeIndex = 28;
                resetShapeThumbnails();
                this.shapeThumbnail28.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail29:
                EditSettings.shapeIndex = 29;
                resetShapeThumbnails();
                this.shapeThumbnail29.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail3:
                EditSettings.shapeIndex = 3;
                resetShapeThumbnails();
                this.shapeThumbnail3.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail30:
                EditSettings.shapeIndex = 30;
                resetShapeThumbnails();
                this.shapeThumbnail30.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail31:
                EditSettings.shapeIndex = 31;
                resetShapeThumbnails();
                this.shapeThumbnail31.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail32:
                EditSettings.shapeIndex = 32;
                resetShapeThumbnails();
                this.shapeThumbnail32.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail4:
                EditSettings.shapeIndex = 4;
                resetShapeThumbnails();
                this.shapeThumbnail4.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail5:
                EditSettings.shapeIndex = 5;
                resetShapeThumbnails();
                this.shapeThumbnail5.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail6:
                EditSettings.shapeIndex = 6;
                resetShapeThumbnails();
                this.shapeThumbnail6.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail7:
                EditSettings.shapeIndex = 7;
                resetShapeThumbnails();
                this.shapeThumbnail7.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail8:
                EditSettings.shapeIndex = 8;
                resetShapeThumbnails();
                this.shapeThumbnail8.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            case R.id.thumbnail9:
                EditSettings.shapeIndex = 9;
                resetShapeThumbnails();
                this.shapeThumbnail9.setImageResource(R.drawable.selected_outline);
                if (this.shapeMode == 0) {
                    bitmap = this.sourceBitmap;
                } else if (this.shapeMode == 1) {
                    bitmap = this.blurredBitmap;
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        // Shared tail for every thumbnail: clear the container, set the chosen image and re-add
        // the single shapeView.
        this.canvasContainer.removeAllViews();
        this.shapeView.setImage(bitmap);
        this.canvasContainer.addView(this.shapeView);
        forceGc();
    }

    LinearLayout shapeLayout;
    /**
     * Each tab icon gets the accent filter while its panel is open. setColorFilter(0) applies a
     * fully transparent SRC_ATOP tint, which leaves the icon unchanged.
     */
    ImageButton seekBarTab;
    ImageButton blurTab;
    ImageButton framesTab;
    ImageButton shapeTab;
    SeekBar shapeSeekBar;
    ImageView shapeThumbnail5;
    ImageView shapeThumbnail6;
    ImageView shapeThumbnail7;
    ImageView shapeThumbnail8;
    ImageView shapeThumbnail9;
    ImageView shapeThumbnail10;
    ImageView shapeThumbnail11;
    ImageView shapeThumbnail12;
    ImageView shapeThumbnail13;
    ImageView shapeThumbnail14;
    ImageView shapeThumbnail15;
    ImageView shapeThumbnail16;
    ImageView shapeThumbnail17;
    ImageView shapeThumbnail18;
    ImageView shapeThumbnail19;
    ImageView shapeThumbnail20;
    ImageView shapeThumbnail21;
    ImageView shapeThumbnail22;
    ImageView shapeThumbnail23;
    ImageView shapeThumbnail24;
    ImageView shapeThumbnail25;
    ImageView shapeThumbnail26;
    ImageView shapeThumbnail27;
    ImageView shapeThumbnail28;
    ImageView shapeThumbnail29;
    ImageView shapeThumbnail30;
    ImageView shapeThumbnail31;
    ImageView shapeThumbnail32;

    /**
     * Loads the full-size drawable named borderResourceName plus the clicked button's id, so
     * button 7 loads "border7", and shows it on blurredOverlay at alpha 190 of 255. It then closes
     * the borders list and shows the tint options and alpha bar.
     */
    class BorderClickListener implements View.OnClickListener {
        final SquareBlurActivity activity;

        BorderClickListener(SquareBlurActivity squareBlurActivity) {
            this.activity = squareBlurActivity;
        }

        @Override
        public void onClick(View view) {
            Bitmap bitmap = BitmapFactory.decodeResource(this.activity.context.getResources(), this.activity.context.getResources().getIdentifier(this.activity.borderResourceName + view.getId(), "drawable", this.activity.context.getPackageName()));
            this.activity.blurOptionsScroll.setVisibility(View.VISIBLE);
            this.activity.alphaSeekBar.setVisibility(View.VISIBLE);
            // setProgress(190) also fires AlphaSeekBarListener when the value changes. The
            // explicit setImageAlpha covers the case where the bar was already at 190.
            this.activity.alphaSeekBar.setProgress(190);
            this.activity.blurredOverlay.setImageAlpha(190);
            this.activity.blurredOverlay.setVisibility(View.VISIBLE);
            this.activity.blurredOverlay.setImageBitmap(bitmap);
            this.activity.frameScroll.setVisibility(View.INVISIBLE);
        }
    }

    class CancelExitDialogListener implements DialogInterface.OnClickListener {
        final  SquareBlurActivity activity;

        CancelExitDialogListener(SquareBlurActivity squareBlurActivity) {
            this.activity = squareBlurActivity;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }
    }

    class ConfirmExitDialogListener implements DialogInterface.OnClickListener {
        final  SquareBlurActivity activity;

        ConfirmExitDialogListener(SquareBlurActivity squareBlurActivity) {
            this.activity = squareBlurActivity;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // finish() marks the activity to close; the dialog is then dismissed.
            this.activity.finish();
            dialogInterface.dismiss();
        }
    }

    public void saveImage(View view) {
        // Tints the save button and shows a progress dialog. The capture is posted 1000 ms later
        // on this thread's Handler, so it runs on the main thread after the dialog has been shown.
        this.saveButton.setColorFilter(Color.parseColor("#00BCD4"));
        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");
        new Handler().postDelayed(new SaveCanvasTask(this), 1000);
    }

    /**
     * Created in saveImage and dismissed by SaveCanvasTask, so the task must only run after
     * saveImage.
     */
    ProgressDialog progressDialog;

    class SaveCanvasTask implements Runnable {
        final SquareBlurActivity activity;

        SaveCanvasTask(SquareBlurActivity squareBlurActivity) {
            this.activity = squareBlurActivity;
        }

        @Override
        public void run() {
            // Hides the options, alpha bar, controls, top bar and toolbar before the capture,
            // because draw skips children that are not visible. Those that sit inside canvasLayout
            // are left out of the saved image. They stay hidden after saving.
            this.activity.blurOptionsScroll.setVisibility(View.INVISIBLE);
            this.activity.alphaSeekBar.setVisibility(View.INVISIBLE);
            // Forces the border overlay visible so that a chosen border appears in the saved
            // image.
            this.activity.blurredOverlay.setVisibility(View.VISIBLE);
            this.activity.controlsLayout.setVisibility(View.INVISIBLE);
            this.activity.topLayout.setVisibility(View.INVISIBLE);
            this.activity.toolbarLayout.setVisibility(View.INVISIBLE);
            Bitmap capturedBitmap = SquareBlurActivity.captureView(this.activity.canvasLayout);
            // The dialog is dismissed before saveBitmap writes the file and starts
            // ShareImageActivity.
            this.activity.progressDialog.dismiss();
            this.activity.saveBitmap(capturedBitmap);
        }
    }
}
