/*
 * Lets a listener rebuild a list preference's entries before its dialog opens.
 */
package com.cyrovel.launcher.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

/**
 * A list whose entries its listener fills again each time before the list is shown.
 */
public class ReloadingListPreference extends ListPreference {

    public interface OnReloadListener {
        void updateList(ListPreference pref);
    }

    /**
     * Null until set; without a listener reload does nothing.
     */
    private OnReloadListener mOnReloadListener;

    public ReloadingListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnReloadListener(OnReloadListener listener) {
        mOnReloadListener = listener;
        // Reloading when the listener is set fills the entries at once, before any tap.
        reload();
    }

    @Override
    protected void onClick() {
        // Reloading before super.onClick means the dialog opened there shows the fresh entries.
        reload();
        super.onClick();
    }

    private void reload() {
        if (mOnReloadListener != null) {
            mOnReloadListener.updateList(this);
        }
    }
}
