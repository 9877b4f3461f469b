/*
 * Shows a preference row with a spinner widget whose rows subclasses draw through
 * createDropDownView and bindDropDownView. The constructor reads the parallel entries and
 * entryValues arrays. onSetInitialValue loads the stored value, and onBindViewHolder selects its
 * entry in the spinner and listens for picks. A pick that differs from the held value and passes
 * the change listener goes through setValue, which persists it and rebinds the row. It then goes
 * to the listener that onNightModeSelectedListener returns, when that is not null.
 */
package com.cyrovel.launcher.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.nitro.launcher.R;

/**
 * A choice among android:entries (stored as the matching android:entryValues) made in a spinner
 * beside the title. A new choice is stored, then handed to the listener.
 */
public abstract class SpinnerPreference extends Preference {

    protected CharSequence[] mEntries;
    protected CharSequence[] mEntryValues;
    private String mValue;

    public SpinnerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Indices 0 and 1 of the returned array follow the order of this attribute array, so
        // getTextArray(0) gives the entries and getTextArray(1) the values.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] {android.R.attr.entries, android.R.attr.entryValues});
        mEntries = a.getTextArray(0);
        mEntryValues = a.getTextArray(1);
        a.recycle();
        setWidgetLayoutResource(R.layout.preference_widget_spinner);
    }

    protected abstract View createDropDownView(int position, ViewGroup parent);

    protected abstract void bindDropDownView(int position, View dropDownView);

    protected abstract SimpleSpinnerPreference.OnNightModeSelectedListener onNightModeSelectedListener();

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
        persistString(value);
        // notifyChanged makes the row bind again, so onBindViewHolder gives the spinner a fresh
        // adapter and selects the stored entry.
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // Reads the stored string and falls back to the default from onGetDefaultValue only when
        // nothing has been stored.
        mValue = getPersistedString((String) defaultValue);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        Spinner spinner = (Spinner) holder.findViewById(R.id.spinner);
        spinner.setAdapter(new EntriesAdapter());
        // false skips the selection animation; a value with no matching entry selects position 0,
        // because indexOf returns 0 then.
        spinner.setSelection(indexOf(mValue), false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes entryValues while the adapter counts entries, so both arrays
                // need the same length.
                String value = mEntryValues[position].toString();
                // The spinner reports its first selection too: only a new choice counts.
                if (value.equals(mValue) || !callChangeListener(value)) return;
                // Reached only for a new value the change listener accepted; it is stored before
                // the listener below sees it.
                setValue(value);
                SimpleSpinnerPreference.OnNightModeSelectedListener listener = onNightModeSelectedListener();
                if (listener != null) listener.OnSelect(value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A tap anywhere on the row opens the spinner's list, not only a tap on the spinner
        // itself.
        holder.itemView.setOnClickListener(v -> spinner.performClick());
    }

    private int indexOf(String value) {
        for (int i = 0; i < mEntryValues.length; i++) {
            if (mEntryValues[i].toString().equals(value)) return i;
        }
        // Example: values [a, b] with a stored c, or null, give 0, so the first entry shows.
        return 0;
    }

    private class EntriesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mEntries.length;
        }

        @Override
        public Object getItem(int position) {
            return mEntryValues[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner shows the same view as a list row, built and bound by the
            // subclass.
            return getDropDownView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused and only rebound, so bindDropDownView must set every part
            // that varies by position.
            View view = convertView != null ? convertView : createDropDownView(position, parent);
            bindDropDownView(position, view);
            return view;
        }
    }
}
