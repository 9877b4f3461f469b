/*
 * A linear-layout icon cell for the app drawer. After inflation it finds its icon and label
 * children and sizes the label text from the launcher's device profile. When a touch is released
 * or cancelled it resets its own opacity to fully opaque.
 */
package com.cyrovel.launcher.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.nitro.launcher.R;

public class AppDrawerIconView extends LinearLayout {
    ImageView mIcon;
    TextView mLabel;

    public AppDrawerIconView(Context context) {
        super(context);
    }

    public AppDrawerIconView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AppDrawerIconView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mLabel = findViewById(R.id.label);
        this.mIcon = findViewById(R.id.image);
        LauncherAppState.getInstance(Launcher.getLauncher(getContext()));
        DeviceProfile deviceProfile = Launcher.getLauncher(getContext()).getDeviceProfile();
        // The device profile's pixel size is applied with no further scaling.
        this.mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, deviceProfile.iconTextSizePx);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Restore full opacity once the touch ends or is cancelled
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setAlpha(1.0f);
        }
        // The base handler runs after the alpha reset, so normal click and long-press handling
        // still happens.
        return super.onTouchEvent(motionEvent);
    }
}
