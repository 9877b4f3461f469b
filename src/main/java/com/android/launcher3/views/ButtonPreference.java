/*
 * A Preference whose widget frame holds preference_widget_alert, hidden until
 * setWidgetFrameVisible(true). The flag lives in the preference, and onBindViewHolder applies it
 * every time the row binds, so it survives row recycling.
 */
package com.android.launcher3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.nitro.launcher.R;

/**
 * A settings row with an alert at its end, shown while the setting asks something of the user.
 */
public class ButtonPreference extends Preference {

    private boolean mWidgetFrameVisible = false;

    public ButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.preference_widget_alert);
    }

    public void setWidgetFrameVisible(boolean isVisible) {
        // Notifies only on a real change. notifyChanged makes the list rebind the row, which runs
        // onBindViewHolder.
        if (mWidgetFrameVisible != isVisible) {
            mWidgetFrameVisible = isVisible;
            notifyChanged();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View widgetFrame = holder.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            // GONE rather than INVISIBLE frees the frame's space. The null check covers a row
            // layout that has no widget frame.
            widgetFrame.setVisibility(mWidgetFrameVisible ? View.VISIBLE : View.GONE);
        }
    }
}
