/*
 * Fills a ListPreference with icon packs: a default entry comes first, then each pack's display
 * name in case-insensitive order, with pack keys as the values. When built with a ComponentName,
 * it keeps only the packs that IconPackManager reports as containing that activity.
 */
package com.cyrovel.launcher.settings;

import android.content.ComponentName;
import android.content.Context;

import androidx.preference.ListPreference;

import com.cyrovel.launcher.customization.IconDatabase;
import com.cyrovel.launcher.icons.pack.IconPackManager;
import com.nitro.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IconPackPrefSetter implements ReloadingListPreference.OnReloadListener {

    private final Context mContext;
    /**
     * Null when built with the one-argument constructor, which disables filtering.
     */
    private final ComponentName mFilter;

    public IconPackPrefSetter(Context context) {
        this(context, null);
    }

    public IconPackPrefSetter(Context context, ComponentName component) {
        mContext = context;
        mFilter = component;
    }

    @Override
    public void updateList(ListPreference pref) {
        IconPackManager iconPackManager = IconPackManager.get(mContext);

        Map<String, String> providers = iconPackManager.getProviderNames();
        String defaultPack = IconDatabase.getGlobal(mContext);
        if (mFilter != null) {
            // Looping over a copy of the keys lets packs be removed from the map without a
            // ConcurrentModificationException.
            Set<String> keys = new HashSet<>(providers.keySet());
            for (String pack : keys) {
                if (!iconPackManager.packContainsActivity(pack, mFilter)) {
                    providers.remove(pack);
                }
            }
        }

        // One extra slot holds the default entry at index 0, so three remaining packs give arrays
        // of length 4.
        String[] newEntries = new String[providers.size() + 1];
        String[] newValues = new String[newEntries.length];

        newEntries[0] = mContext.getResources().getString(R.string.pref_value_default);
        // The default entry's value is empty when the global pack is among the remaining
        // providers; otherwise it is the global pack value itself.
        newValues[0] = providers.containsKey(defaultPack) ? "" : defaultPack;
        int pos = 1;

        List<Map.Entry<String, String>> sortedEntries = new ArrayList<>(providers.entrySet());
        // Sorting compares lowercased labels, so "alpha" comes before "Beta".
        Collections.sort(sortedEntries, (l, r) -> normalizeTitle(l.getValue()).compareTo(normalizeTitle(r.getValue())));
        for (Map.Entry<String, String> provider : sortedEntries) {
            newEntries[pos] = provider.getValue();
            newValues[pos] = provider.getKey();
            pos++;
        }
        pref.setEntries(newEntries);
        pref.setEntryValues(newValues);
    }

    private String normalizeTitle(CharSequence label) {
        // toLowerCase without an argument uses the default locale.
        return label.toString().toLowerCase();
    }
}
