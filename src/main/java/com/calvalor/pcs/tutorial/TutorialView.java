/*
 * Draws a base bitmap full size, then a scaled and panned layer on top of it: a mask that erases
 * pixels, and a tinted overlay chosen by EditSettings.shapeIndex. setImage must run before the
 * first onDraw, because onDraw reads baseBitmap, maskBitmap and overlayBitmap. Touch events feed
 * two paths. A one-finger drag adds to mposX/mposY, and ScaleListener changes mScaleFactor. onDraw
 * applies both, scale first and then translate. A local broadcast on "custom-message" carries a
 * boolean "pos" extra that shows or hides the overlay and resets colorPaint's filter, then asks
 * for a redraw.
 */
package com.calvalor.pcs.tutorial;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calvalor.pcs.R;

public class TutorialView extends View {
    /**
     * Set on every onDraw from baseBitmap's size at the canvas density and used as the zoom pivot.
     * Because the field is static, all instances share it and the last one drawn wins.
     */
    static int scaledWidth;
    static int scaledHeight;
    Canvas scratchCanvas = new Canvas();
    PointF startPoint = new PointF(100.0f, 100.0f);
    Bitmap baseBitmap;
    Bitmap maskBitmap;
    Bitmap iconBitmap;
    Bitmap overlayBitmap;
    boolean enabled = true;
    /**
     * Centering offsets computed in setImage. For example, a 1080-pixel-wide display and an
     * 800-pixel-wide bitmap give (1080 - 800) / 2 = 140. A bitmap wider than the display gives a
     * negative offset.
     */
    int offsetX = 0;
    int offsetY = 0;
    /**
     * onDraw gives this paint a DST_ATOP transfer mode only for the one mask draw, then sets it
     * back to null.
     */
    Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * savedMatrix takes a snapshot of drawMatrix when a drag or pinch starts. During a drag,
     * drawMatrix is rebuilt from that snapshot plus the finger's total movement. ScaleListener
     * replaces drawMatrix with a plain scale.
     */
    Matrix drawMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    Canvas iconCanvas;
    /**
     * Tint for the overlay, applied with SRC_ATOP. With 0, a fully transparent source under
     * SRC_ATOP leaves the overlay's pixels as they are.
     */
    int filterColor;
    Drawable drawable;
    private ScaleGestureDetector scaleDetector;
    /**
     * -1 means no pointer is tracked. ACTION_DOWN sets it; UP and CANCEL clear it.
     */
    private int activePointerId = -1;
    private int alpha = 255;
    /**
     * setImage gives this paint the CLEAR transfer mode. onDraw draws the mask clone with it, so
     * the draw erases pixels in the view's layer instead of adding color.
     */
    private Paint clearPaint = new Paint();

    /**
     * Last raw touch position. ACTION_MOVE clamps it.
     */
    private float mcx = 300;
    private float mcy = 300;
    private float startx = 0;
    private float starty = 0;
    private Handler mHandler = new Handler();
    /**
     * Position of the active pointer at the previous event. Each drag step is measured from here,
     * so it must be refreshed whenever the active pointer changes.
     */
    private float mlastTouchX = 0;
    private float mlastTouchY = 0;
    int viewWidth;
    int viewHeight;
    Matrix matrix1 = new Matrix();
    public BroadcastReceiver receiver = new PositionReceiver();
    float zoomRatio;
    /**
     * Pan offset built up from drag steps. Because onDraw translates after scaling, the shift on
     * screen is multiplied by the scale. A 100-pixel drag at scale 0.6 moves the content 60
     * pixels.
     */
    private float mposX = 0;
    private float mposY = 0;
    private float MPOSX = 0;
    /**
     * Focal point of the pinch, stored while the scale detector is in progress.
     */
    private float focusX;
    private float focusY;
    /**
     * Starts at 0.6. ScaleListener keeps it between 0.3 and 0.9.
     */
    private float mScaleFactor = 0.6f;
    private int mColor = Color.parseColor("#D20E0F02");
    PointF start = new PointF();
    boolean flag1 = false;
    /**
     * Gesture mode: 0 is idle, 1 is a one-finger drag set on ACTION_DOWN, and 2 is a pinch set on
     * ACTION_POINTER_DOWN.
     */
    int flag = 0;
    boolean flag2 = false;
    /**
     * Finger spacing when the second finger goes down, used as the zoom baseline. Going from 200
     * to 300 pixels gives a zoomRatio of 1.5.
     */
    float oldDist = 1f;
    PointF mid = new PointF();
    float dimFactor = 0.4f;
    float maxZoom = 8f;
    Paint colorPaint = new Paint();
    /**
     * Switched by PositionReceiver. onDraw draws the overlay only while this is true.
     */
    boolean overlayVisible = true;


    /**
     * The receiver is registered with LocalBroadcastManager, so only in-process broadcasts with
     * the "custom-message" action reach it.
     */
    public TutorialView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(this.receiver, new IntentFilter("custom-message"));
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        // Needs at least two pointers in the event. Returns the straight-line distance between
        // them. A dx of 30 and a dy of 40 give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        System.out.println("spacing x :---- " + x + "  spacing y :---- " + y);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Averages the first two pointers. Fingers at (100,200) and (300,400) give (200,300).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Renders a drawable resource into a new ARGB_8888 bitmap at the drawable's natural size. It
     * also overwrites the drawable, iconBitmap and iconCanvas fields on each call.
     * Bitmap.createBitmap throws if that natural size is zero or negative.
     */
    @SuppressLint("RestrictedApi")
    public Bitmap loadIconBitmap(Context context, int i) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop the drawable comes through AppCompatDrawableManager and is wrapped
            // and mutated, so later changes don't touch other users of the same resource.
            this.drawable = DrawableCompat.wrap(AppCompatDrawableManager.get().getDrawable(context, i)).mutate();
            this.iconBitmap = Bitmap.createBitmap(this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            this.iconCanvas = new Canvas(this.iconBitmap);
        } else {
            this.drawable = ContextCompat.getDrawable(context, i);
            this.iconBitmap = Bitmap.createBitmap(this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            this.iconCanvas = new Canvas(this.iconBitmap);
        }
        // The bounds match the bitmap exactly, so the drawable fills it with no scaling gap.
        this.drawable.setBounds(0, 0, this.iconCanvas.getWidth(), this.iconCanvas.getHeight());
        this.drawable.draw(this.iconCanvas);
        return this.iconBitmap;
    }

    public void setImage(Bitmap bitmap) {
        // Turns drawing back on so onDraw gets called, and uses a hardware layer so the CLEAR
        // draws in onDraw act on this view's own layer.
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        baseBitmap = bitmap;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setAntiAlias(false);
        // Both branches build the same kind of SRC_ATOP filter. A filterColor of 0 gives a
        // transparent tint.
        if (filterColor == 0) {
            colorPaint.setColorFilter(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP));
        } else {
            colorPaint.setColorFilter(new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP));
        }

        int opacity = EditSettings.opacity;
        // Pick the mask and overlay drawables for the selected design
        switch (EditSettings.shapeIndex) {
            // Case n loads mask_n and overlay_n together. A shapeIndex outside 1 to 32 leaves
            // maskBitmap and overlayBitmap as they were, which is null before any valid index.
            case 1:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_1);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_1);
                break;
            case 2:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_2);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_2);
                break;
            case 3:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_3);
                break;
            case 4:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_4);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_4);
                break;
            case 5:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_5);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_5);
                break;
            case 6:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_6);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_6);
                break;
            case 7:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_7);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_7);
                break;
            case 8:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_8);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_8);
                break;
            case 9:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_9);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_9);
                break;
            case 10:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_10);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_10);
                break;
            case 11:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_11);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_11);
                break;
            case 12:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_12);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_12);
                break;
            case 13:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_13);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_13);
                break;
            case 14:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_14);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_14);
                break;
            case 15:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_15);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_15);
                break;
            case 16:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_16);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_16);
                break;
            case 17:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_17);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_17);
                break;
            case 18:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_18);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_18);
                break;
            case 19:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_19);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_19);
                break;
            case 20:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_20);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_20);
                break;
            case 21:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_21);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_21);
                break;
            case 22:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_22);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_22);
                break;
            case 23:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_23);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_23);
                break;
            case 24:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_24);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_24);
                break;
            case 25:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_25);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_25);
                break;
            case 26:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_26);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_26);
                break;
            case 27:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_27);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_27);
                break;
            case 28:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_28);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_28);
                break;
            case 29:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_29);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_29);
                break;
            case 30:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_30);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_30);
                break;
            case 31:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_31);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_31);
                break;
            case 32:
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_32);
                overlayBitmap = loadIconBitmap(getContext(), R.drawable.overlay_32);
                break;
        }

        // Center the image according to the screen size
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // These are the whole display's pixel sizes, not the view's measured size.
        viewWidth = displayMetrics.widthPixels;
        viewHeight = displayMetrics.heightPixels;
        // Integer division rounds toward zero. A 101-pixel gap gives 50.
        offsetX = (viewWidth - baseBitmap.getWidth()) / 2;
        offsetY = (viewHeight - baseBitmap.getHeight()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each frame allocates new mask and overlay bitmaps the size of their sources, then draws
        // into them.
        Bitmap baseClone = baseBitmap;
        // ALPHA_8 keeps only coverage, which is all the CLEAR draw below needs.
        Bitmap maskClone = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ALPHA_8);
        Bitmap colorClone = Bitmap.createBitmap(overlayBitmap.getWidth(), overlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        scaledWidth = baseBitmap.getScaledWidth(canvas);
        scaledHeight = baseBitmap.getScaledHeight(canvas);

        System.out.println("@@@@@@@@@@@@ width: " + scaledWidth);
        System.out.println("@@@@@@@@@@@@ width: " + scaledWidth);

        System.out.println("@@@@@@@@@@@@ height: " + scaledHeight);
        System.out.println("@@@@@@@@@@@@ height: " + scaledHeight);

        // The base is drawn before the scale and translate, so only the mask and overlay pan and
        // zoom.
        canvas.drawBitmap(baseBitmap, 0, 0, null);
        // Pivots on the center of the scaled base. A 1000x800 base gives a pivot of (500,400).
        canvas.scale(mScaleFactor, mScaleFactor, scaledWidth / 2, scaledHeight / 2);
        canvas.translate(mposX, mposY);

        // The base goes into the alpha-only clone first, then the mask goes on top with DST_ATOP.
        // The result's alpha equals the source's alpha, so the mask's coverage decides what
        // remains.
        Canvas c = new Canvas(maskClone);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        c.drawBitmap(baseClone, 0, 0, null);
        c.drawBitmap(maskBitmap, 0, 0, maskPaint);
        // Reset so the paint carries no transfer mode into later draws.
        maskPaint.setXfermode(null);
        // Drawn under the scale and translate, so the erased area follows the pan and zoom.
        canvas.drawBitmap(maskClone, 0, 0, clearPaint);

        // The overlay is redrawn through colorPaint every frame, so a filter change from the
        // receiver shows on the next invalidate.
        Canvas canvas2 = new Canvas(colorClone);
        canvas2.drawBitmap(overlayBitmap, 0, 0, colorPaint);
        if (overlayVisible == true) {
            System.out.println("Value " + overlayVisible);
            canvas.drawBitmap(colorClone, 0, 0, null);
        } else if (overlayVisible == false) {
            System.out.println("Value " + overlayVisible);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector gets the event first, so isInProgress() below reflects this event.
        scaleDetector.onTouchEvent(ev);
        mcx = ev.getX();
        mcy = ev.getY();
        System.out.println("######### mcx" + mcx);
        System.out.println("######### mcy" + mcy);
        final int action = ev.getAction();
        switch (action & ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {

                // A new drag is started only when no pinch is running.
                if (!scaleDetector.isInProgress()) {
                    final float x = ev.getX();
                    final float y = ev.getY();
                    mlastTouchX = x;
                    mlastTouchY = y;
                    activePointerId = ev.getPointerId(0);
                }
                // Zooming gesture
                savedMatrix.set(drawMatrix);
                // The drag origin. ACTION_MOVE measures drawMatrix's translation from this point,
                // not per event.
                start.set(ev.getX(), ev.getY());
                Log.d("TutorialView", "mode=DRAG");
                flag = 1;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (!scaleDetector.isInProgress()) {
                    final int pointerIndex = ev.findPointerIndex(activePointerId);
                    // Reads the tracked pointer by id rather than index 0, so the drag keeps
                    // following the same finger when others touch down.
                    final float x = ev.getX(pointerIndex);
                    final float y = ev.getY(pointerIndex);
                    final float dx = x - mlastTouchX;
                    final float dy = y - mlastTouchY;


                    // Adds this step to the pan. Moving from (100,100) to (110,95) adds 10 to
                    // mposX and -5 to mposY.
                    mposX += dx;
                    mposY += dy;
                    System.out.println("@@@@@@@@@@@ mposx " + mposX);
                    System.out.println("@@@@@@@@@@@ mposy " + mposY);

                    invalidate();
                    mlastTouchX = x;
                    mlastTouchY = y;
                } else if (scaleDetector.isInProgress()) {
                    // During a pinch only the focal point is recorded; the pan offset stays fixed.
                    float movex1 = scaleDetector.getFocusX();
                    float movey1 = scaleDetector.getFocusY();

                    invalidate();

                    focusX = movex1;
                    focusY = movey1;

                    System.out.println("move1:" + movex1 + "move2:" + movey1);
                }
                // Zooming gesture
                if (flag == 1) {
                    // Rebuilt from the snapshot plus total movement since DOWN, so errors don't
                    // add up. A DOWN at (100,100) and a current position of (150,130) give
                    // postTranslate(50,30).
                    drawMatrix.set(savedMatrix);
                    drawMatrix.postTranslate(ev.getX() - start.x, ev.getY() - start.y);
                } else if (flag == 2) {
                    float newDist = spacing(ev);
                    Log.d("TutorialView", "newDist=" + newDist);
                    // Spacing of 5 pixels or less is ignored, which avoids dividing by a near-zero
                    // baseline.
                    if (newDist > 5f) {

                        drawMatrix.set(savedMatrix);
                        zoomRatio = (float) newDist / oldDist;
                        System.out.println("@@@@@@@@@ mid x " + mid.x + "@@@@@@@@@ mid y " + mid.y);
                    }
                }

                // Keeps mcx and mcy from going below -50.
                if (mcx <= (float) -50) {
                    mcx = -50;

                }
                if (mcy <= (float) -50) {
                    mcy = -50;

                }
                if (scratchCanvas.getWidth() >= mcx) {
                    mcx = scratchCanvas.getWidth();
                }
                if (scratchCanvas.getHeight() >= mcy) {
                    mcy = scratchCanvas.getHeight();
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                // Ends tracking and the drag/zoom mode at once.
                activePointerId = -1;
                flag = 0;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Clears the pointer but leaves flag as it was.
                activePointerId = -1;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Pulls the index of the lifted pointer out of the action's index bits.
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // If the tracked finger lifted, tracking passes to the other of the first two
                    // pointers. The last-touch position is reset to that pointer so the next move
                    // doesn't jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mlastTouchX = ev.getX(newPointerIndex);
                    mlastTouchY = ev.getY(newPointerIndex);
                    activePointerId = ev.getPointerId(newPointerIndex);
                } else {
                    // Indices can shift when a pointer leaves, so the still-tracked pointer is
                    // looked up again by id.
                    final int tempPointerIndex = ev.findPointerIndex(activePointerId);
                    mlastTouchX = ev.getX(tempPointerIndex);
                    mlastTouchY = ev.getY(tempPointerIndex);
                }

                // Any pointer lifting sets the mode to idle, so later moves stop changing
                // drawMatrix until a new DOWN or POINTER_DOWN.
                flag = 0;
                break;
            }
            // Pinch gesture
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (scaleDetector.isInProgress()) {
                    float movex1 = scaleDetector.getFocusX();
                    float movey1 = scaleDetector.getFocusY();

                    focusX = movex1;
                    focusY = movey1;
                }
                // Zoom mode starts only if the fingers are more than 5 pixels apart. Otherwise
                // flag keeps its drag value.
                oldDist = spacing(ev);
                Log.d("TutorialView", "oldDist=" + oldDist);
                if (oldDist > 5f) {
                    savedMatrix.set(drawMatrix);
                    midPoint(mid, ev);
                    flag = 2;
                    Log.d("TutorialView", "mode=ZOOM");
                }
                break;
            }
        }
        // Redraws after every event. Returning true keeps later events of the gesture coming to
        // this view.
        invalidate();
        return true;
    }


    /**
     * Handles the local "custom-message" broadcast: applies the visibility and filter, then
     * redraws.
     */
    class PositionReceiver extends BroadcastReceiver {
        PositionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "pos" extra counts as visible.
            overlayVisible = intent.getBooleanExtra("pos", true);
            if (overlayVisible == true) {
                System.out.println("Value " + overlayVisible);
                // Puts back the SRC_ATOP tint that setImage chose, which undoes a CLEAR filter set
                // by an earlier hide.
                if (filterColor != 0) {
                    colorPaint.setColorFilter(new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP));
                } else {
                    colorPaint.setColorFilter(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP));
                }
            } else if (overlayVisible == false) {
                System.out.println("Value " + overlayVisible);
                // CLEAR makes the overlay paint draw nothing, on top of onDraw skipping the
                // overlay while overlayVisible is false.
                colorPaint.setColorFilter(new PorterDuffColorFilter(0, PorterDuff.Mode.CLEAR));
            }
            invalidate();
        }
    }

    /**
     * Turns pinch steps into the zoom factor that onDraw applies around the base's center.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies by each step's factor, then clamps. 0.6 x 1.2 = 0.72 stays, 0.8 x 1.5 =
            // 1.2 becomes 0.9, and 0.4 x 0.5 = 0.2 becomes 0.3.
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(0.3f, Math.min(mScaleFactor, 0.9f));
            // setScale replaces the whole matrix, dropping any drag translation it held.
            drawMatrix.setScale(mScaleFactor, mScaleFactor);
            invalidate();
            // Returning true marks the step as handled, so the detector measures the next factor
            // from this point rather than adding it up.
            return true;
        }
    }
}
