/*
 * Builds the drawer's app list from the package manager's launcher activities, using an icon-pack
 * icon where one exists and applying the chosen shape to every icon. loadDrawerApps shares each
 * AppInfo between the visible list and the full list, stores both in AccelSingleton and returns
 * the visible one. getAppNameComparator gives the order both lists use.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Process;

import com.cyrovel.launcher.AccelSingleton;
import com.cyrovel.launcher.customization.IconDatabase;
import com.cyrovel.launcher.customization.IconShapeOverride;
import com.cyrovel.launcher.icons.pack.IconPackManager;
import com.cyrovel.launcher.preference.AccelPreference;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * The apps on the device that the launcher shows.
 */
public class LauncherModel {

    /**
     * Orders apps by title as the user's locale sorts words, then by component.
     */
    public static Comparator<AppInfo> getAppNameComparator() {
        // The collator takes the default locale when this is called, so a comparator made before a
        // locale change keeps the old order.
        Collator collator = Collator.getInstance();
        return (a, b) -> {
            int result = collator.compare(a.title.toString(), b.title.toString());
            // Equal titles fall back to the component name, so two apps both titled "Mail" still
            // get a fixed order.
            return result != 0 ? result : a.componentName.compareTo(b.componentName);
        };
    }

    /**
     * Every MAIN/LAUNCHER activity of the device, sorted by name, less the apps the user hid. AccelSingleton
     * keeps both lists, with and without the hidden apps. An app's icon is the global icon pack's where the
     * pack maps it, in the chosen icon shape.
     */
    public static List<AppInfo> loadDrawerApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Set<String> hidden = AccelPreference.Companion.getInstance(context).getHiddenAppSet();
        IconPackManager packs = IconPackManager.get(context);
        String pack = IconDatabase.getGlobal(context);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppInfo> apps = new ArrayList<>();
        ArrayList<AppInfo> all = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            ComponentName component = info.activityInfo.getComponentName();
            // A null icon means the pack has no entry for this component; the activity's own icon
            // is used then, and the shape applies either way.
            Drawable icon = packs.getIcon(pack, component);
            AppInfo app = new AppInfo(info.loadLabel(pm), component, Process.myUserHandle(),
                    IconShapeOverride.apply(context, icon != null ? icon : info.loadIcon(pm)));
            all.add(app);
            // The hidden set holds component keys as strings, so the match is on
            // toComponentKey().toString(). A hidden app is still in the full list above.
            if (!hidden.contains(app.toComponentKey().toString())) {
                apps.add(app);
            }
        }
        apps.sort(getAppNameComparator());
        all.sort(getAppNameComparator());
        AccelSingleton.INSTANCE.setListOfApps(apps);
        AccelSingleton.INSTANCE.setListOfAppsIncludingHiddenApps(all);
        return apps;
    }
}
