/*
 * Shows an AppInfo as a text view with the icon drawn above the label, sized from the launcher's
 * DeviceProfile unless setIconSize gave a size. Only applyFromApplicationInfo reads mIconSize, so
 * setIconSize must come before it to take effect; it also tags the view with the AppInfo and gives
 * it the shared ItemClickHandler.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.android.launcher3.touch.ItemClickHandler;

/**
 * An app's icon with its label below, as the app drawer shows it.
 */
public class BubbleTextView extends TextView {

    private int mIconSize;
    private float mLongPressTimeoutFactor = 1f;

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void applyFromApplicationInfo(AppInfo info) {
        DeviceProfile dp = Launcher.getLauncher(getContext()).getDeviceProfile();
        // mutate gives this view its own drawable state, so setBounds does not resize the same
        // icon where other views draw it.
        Drawable icon = info.icon.mutate();
        // The default of 0, or any size of 0 or less, means the drawer's size.
        int size = mIconSize > 0 ? mIconSize : dp.allAppsIconSizePx;
        icon.setBounds(0, 0, size, size);
        setCompoundDrawables(null, icon, null, null);
        setCompoundDrawablePadding(dp.allAppsIconDrawablePaddingPx);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dp.allAppsIconTextSizePx);
        setText(info.title);
        setTag(info);
        setOnClickListener(ItemClickHandler.INSTANCE);
    }

    /** The icon's size in pixels from now on, instead of the drawer's. */
    public void setIconSize(int iconSize) {
        mIconSize = iconSize;
    }

    /**
     * How many times the system's long-press timeout a long press takes; the view's own long press,
     * the only one here, takes the system's (1).
     */
    public void setLongPressTimeoutFactor(float longPressTimeoutFactor) {
        mLongPressTimeoutFactor = longPressTimeoutFactor;
    }
}
