/*
 * Passes each inset Rect unchanged to its direct children that implement Insettable; other
 * children, and everything below them, get nothing. Launcher feeds it from its window insets
 * listener.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Root of the launcher: hands the system bar insets on to each Insettable child.
 */
public class InsettableFrameLayout extends FrameLayout implements Insettable {

    public InsettableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setInsets(Rect insets) {
        dispatchInsets(this, insets);
    }

    public static void dispatchInsets(ViewGroup parent, Rect insets) {
        // Every child gets the same Rect, so a child that changes it changes what later children
        // get.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof Insettable) {
                ((Insettable) child).setInsets(insets);
            }
        }
    }
}
