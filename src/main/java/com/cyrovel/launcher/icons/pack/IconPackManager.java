/*
 * Finds installed icon packs through the activities that answer ACTION_ICON_PACK. The first time
 * any method asks about a pack, it reads that pack's appfilter, which maps app components to
 * drawable names. The parsed maps are cached in mAppFilters per manager, and get builds a new
 * manager on every call, so a cache lasts only as long as the caller keeps its manager. getIcon
 * turns a mapped name into a drawable from the pack's own resources. A pack whose appfilter cannot
 * be read gets an empty map, which also keeps it out of getProviderNames.
 */
package com.cyrovel.launcher.icons.pack;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The icon packs installed: apps with an activity for ACTION_ICON_PACK whose appfilter (res/xml or
 * assets) maps components, {@code <item component="ComponentInfo{pkg/cls}" drawable="name"/>}, to
 * drawables of the pack.
 */
public class IconPackManager {

    public static final String ACTION_ICON_PACK = "com.cyrovel.launcher.ICON_PACK";
    private static final String TAG = "IconPackManager";

    private final Context mContext;
    /** Each pack's appfilter as this manager read it. */
    private final Map<String, Map<ComponentName, String>> mAppFilters = new HashMap<>();

    private IconPackManager(Context context) {
        mContext = context;
    }

    /**
     * A manager that reads the packs as they are now installed.
     */
    public static IconPackManager get(Context context) {
        // The manager holds the application context, so a manager kept around does not keep the
        // calling activity alive.
        return new IconPackManager(context.getApplicationContext());
    }

    /**
     * Each pack's package name and label.
     */
    public Map<String, String> getProviderNames() {
        PackageManager pm = mContext.getPackageManager();
        Map<String, String> names = new HashMap<>();
        // A package with several matching activities comes up more than once; its filter is read
        // only once, and put overwrites the same key with the same label.
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(ACTION_ICON_PACK), 0)) {
            String pack = info.activityInfo.packageName;
            // Packs with an empty or unreadable appfilter are left out, since they could not
            // supply any icon.
            if (!getAppFilter(pack).isEmpty()) {
                names.put(pack, info.loadLabel(pm).toString());
            }
        }
        return names;
    }

    public boolean packContainsActivity(String pack, ComponentName component) {
        return getAppFilter(pack).containsKey(component);
    }

    /**
     * The pack's icon for component, or null where the pack is unset or does not map it.
     */
    public Drawable getIcon(String pack, ComponentName component) {
        // A null or empty pack means no pack is chosen, and the lookup is skipped.
        String name = TextUtils.isEmpty(pack) ? null : getAppFilter(pack).get(component);
        if (name == null) return null;
        try {
            Resources res = mContext.getPackageManager().getResourcesForApplication(pack);
            // getIdentifier returns 0 when the pack has no drawable of that name, which is
            // answered with null.
            int id = res.getIdentifier(name, "drawable", pack);
            return id == 0 ? null : res.getDrawable(id, null);
        } catch (Exception e) {
            Log.w(TAG, "No icon " + name + " in " + pack, e);
            return null;
        }
    }

    private Map<ComponentName, String> getAppFilter(String pack) {
        // A failed read is cached too, as an empty map, so this manager never parses a broken pack
        // again.
        Map<ComponentName, String> filter = mAppFilters.get(pack);
        if (filter == null) {
            filter = readAppFilter(pack);
            mAppFilters.put(pack, filter);
        }
        return filter;
    }

    private Map<ComponentName, String> readAppFilter(String pack) {
        Map<ComponentName, String> filter = new HashMap<>();
        try {
            Resources res = mContext.getPackageManager().getResourcesForApplication(pack);
            // The compiled res/xml appfilter takes precedence; the assets copy is read only when
            // that resource is absent.
            int id = res.getIdentifier("appfilter", "xml", pack);
            if (id != 0) {
                readItems(res.getXml(id), filter);
            } else {
                // try-with-resources closes the asset stream; a missing asset throws and leaves
                // the map empty.
                try (InputStream in = res.getAssets().open("appfilter.xml")) {
                    XmlPullParser parser = Xml.newPullParser();
                    // A null encoding lets the parser detect it from the XML declaration.
                    parser.setInput(in, null);
                    readItems(parser, filter);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "No appfilter in " + pack, e);
        }
        return filter;
    }

    private static void readItems(XmlPullParser parser, Map<ComponentName, String> filter)
            throws Exception {
        // Walks every parser event and keeps only item start tags, so nesting and other tags do
        // not matter.
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type != XmlPullParser.START_TAG || !"item".equals(parser.getName())) continue;
            String component = parser.getAttributeValue(null, "component");
            String drawable = parser.getAttributeValue(null, "drawable");
            if (component == null || drawable == null) continue;
            // Strips the wrapper, so "ComponentInfo{com.a/com.a.Main}" becomes "com.a/com.a.Main",
            // which is split at the slash; a string without a slash gives null and is skipped, and
            // a component listed twice keeps its last drawable.
            ComponentName name = ComponentName.unflattenFromString(
                    component.replace("ComponentInfo{", "").replace("}", ""));
            if (name != null) filter.put(name, drawable);
        }
    }
}
