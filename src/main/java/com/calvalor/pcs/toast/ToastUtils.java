/*
 * Thin pass-through to the platform's Toast.makeText that gives callers passing a fourth flag one
 * method with the same first three arguments.
 */
package com.calvalor.pcs.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * A toast that shows text for duration once show() is called. The last argument is taken in
     * the callers' form; no caller says what it changes, and nothing reads it.
     */
    public static Toast makeText(Context context, CharSequence text, int duration, boolean unused) {
        return Toast.makeText(context, text, duration);
    }
}
