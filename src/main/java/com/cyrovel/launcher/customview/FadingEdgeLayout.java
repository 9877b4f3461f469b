/*
 * A plain FrameLayout whose only constructor is the two-argument one that layout inflation calls
 * with the XML attributes.
 */
package com.cyrovel.launcher.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of the news feed's list.
 */
public class FadingEdgeLayout extends FrameLayout {

    public FadingEdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
