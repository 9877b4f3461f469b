/*
 * Spinner preference that inflates its own row layout for each drop-down item and fills it from
 * the inherited entry array. It also hands the base class an optional listener. Callers register
 * that listener with setListener and refresh the summary with setNightModeSummary, which reads
 * stored sunrise and sunset times and shows whichever period is current.
 */
package com.cyrovel.launcher.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.nitro.launcher.R;

public class SimpleSpinnerPreference extends SpinnerPreference {

    /**
     * Created once from the preference's context and reused for every drop-down row.
     */
    private final LayoutInflater mLayoutInflater;
    /**
     * Stays null until setListener is called, so the base class can receive null from
     * onNightModeSelectedListener.
     */
    private OnNightModeSelectedListener listener;

    public SimpleSpinnerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSpinnerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mLayoutInflater = LayoutInflater.from(getContext());
    }

    @Override
    protected View createDropDownView(int position, ViewGroup parent) {
        // With attachToRoot false the row gets layout params from the parent but is not added to
        // it here.
        return mLayoutInflater.inflate(R.layout.item_preference_spiner, parent, false);
    }

    @Override
    protected void bindDropDownView(int position, View dropDownView) {
        // The row layout must contain a TextView with android.R.id.text1, and position indexes the
        // inherited mEntries array.
        TextView text1 = dropDownView.findViewById(android.R.id.text1);
        text1.setText(mEntries[position]);
    }

    @Override
    protected OnNightModeSelectedListener onNightModeSelectedListener() {
        return listener;
    }

    public void setNightModeSummary(String value) {
        // Any value other than on, off, auto or custom leaves the summary unchanged, and a null
        // value throws NullPointerException from the string switch.
        switch (value) {
            case "on":
            case "off":
                setSummary("");
                break;
            case "auto":
                // Reads the pref_auto_ times, with 6:00 and 18:00 as defaults. If TimeHelper.isDay
                // reports day, the summary runs from sunrise to sunset; otherwise it runs from
                // sunset to sunrise, so it names the current span.
                if (TimeHelper.isDay(Utilities.getPrefs(getContext()).getString("pref_auto_sunrise_time", "6:00"),
                        Utilities.getPrefs(getContext()).getString("pref_auto_sunset_time", "18:00"))) {
                    setSummary("Day: " + TimeHelper.getTime_AMPM(Utilities.getPrefs(getContext()).getString("pref_auto_sunrise_time", "6:00")) + " - "
                            + TimeHelper.getTime_AMPM(Utilities.getPrefs(getContext()).getString("pref_auto_sunset_time", "18:00")));
                } else {
                    setSummary("Night: " + TimeHelper.getTime_AMPM(Utilities.getPrefs(getContext()).getString("pref_auto_sunset_time", "18:00")) + " - "
                            + TimeHelper.getTime_AMPM(Utilities.getPrefs(getContext()).getString("pref_auto_sunrise_time", "6:00")));
                }
                break;
            case "custom":
                // Follows the same rule as auto but uses the pref_sunrise_time and
                // pref_sunset_time keys.
                if (TimeHelper.isDay(Utilities.getPrefs(getContext()).getString("pref_sunrise_time", "6:00"),
                        Utilities.getPrefs(getContext()).getString("pref_sunset_time", "18:00"))) {
                    setSummary("Day: " + TimeHelper.getTime_AMPM(Utilities.getPrefs(getContext()).getString("pref_sunrise_time", "6:00")) + " - "
                            + TimeHelper.getTime_AMPM(Utilities.getPrefs(getContext()).getString("pref_sunset_time", "18:00")));
                } else {
                    setSummary("Night: " + TimeHelper.getTime_AMPM(Utilities.getPrefs(getContext()).getString("pref_sunset_time", "18:00")) + " - "
                            + TimeHelper.getTime_AMPM(Utilities.getPrefs(getContext()).getString("pref_sunrise_time", "6:00")));
                }
                break;
        }
    }

    public void setListener(OnNightModeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnNightModeSelectedListener {
        void OnSelect(String value);
    }


}
