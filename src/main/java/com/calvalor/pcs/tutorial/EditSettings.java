/*
 * Static fields hold the current edit state for the whole process, so every screen reads and
 * writes the same values; layers is one shared, mutable list.
 */
package com.calvalor.pcs.tutorial;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Editing choices shared by the dashboard, the editor and the shape view.
 */
public class EditSettings {
    public static int mode;
    public static int option;
    /** Shape (1 to 32) whose mask and overlay TutorialView draws. */
    public static int shapeIndex;
    public static int opacity;
    /** The editor's layer stack, the working image last. */
    public static ArrayList<Bitmap> layers = new ArrayList<>();
}
