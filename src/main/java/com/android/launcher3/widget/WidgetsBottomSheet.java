/*
 * Shows the sheet by adding it to the launcher's drag layer and hides it by removing it. mIsOpen
 * records which of the two happened last. Subclasses hook in through setupNavBarColor, which runs
 * only once the sheet is attached, and can reach the launcher's system bar controller through
 * getSystemUiController.
 */
package com.android.launcher3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.util.SystemUiController;

/**
 * A sheet at the bottom of the launcher, over its drag layer: populateAndShow puts it there and handleClose takes it
 * away, at once.
 */
public class WidgetsBottomSheet extends LinearLayout {

    protected final Launcher mLauncher;
    protected boolean mIsOpen;

    public WidgetsBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLauncher = Launcher.getLauncher(context);
    }

    /**
     * Shows the sheet for the item, or for none (null).
     */
    public void populateAndShow(ItemInfo itemInfo) {
        mIsOpen = true;
        mLauncher.getDragLayer().addView(this);
        setupNavBarColor();
    }

    /**
     * The system bars while the sheet shows: as the launcher has them, unless a sheet asks otherwise.
     */
    protected void setupNavBarColor() {
    }

    protected SystemUiController getSystemUiController() {
        return mLauncher.getSystemUiController();
    }

    protected void handleClose(boolean animate) {
        // Closing with no delay argument is the same as passing 0.
        handleClose(animate, 0);
    }

    protected void handleClose(boolean animate, long delay) {
        // mIsOpen is cleared before the view leaves the drag layer, the reverse of the order in
        // populateAndShow.
        mIsOpen = false;
        mLauncher.getDragLayer().removeView(this);
    }
}
