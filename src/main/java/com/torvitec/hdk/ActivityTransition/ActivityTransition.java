package com.torvitec.hdk.ActivityTransition;

import android.app.Activity;
import android.content.Context;

import com.torvitec.hdk.R;

/**
 * Slide transitions between screens. The context must be an Activity.
 */
public class ActivityTransition {

    /**
     * Forward: the new screen slides in from the right.
     */
    public static void swipeLeft(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Back: the new screen slides in from the left.
     */
    public static void swipeRight(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
