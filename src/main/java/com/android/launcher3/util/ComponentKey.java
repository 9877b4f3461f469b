/*
 * Pairs a ComponentName with a UserHandle, so one activity under two users gives two different
 * keys. equals and hashCode use both parts, so keys work in sets and maps. toString and the string
 * constructor convert in opposite directions.
 */
package com.android.launcher3.util;

import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;

/**
 * An app's activity for one user. Its string form, "package/class#user", is how the settings store it.
 */
public class ComponentKey {

    public final ComponentName componentName;
    public final UserHandle user;

    public ComponentKey(ComponentName componentName, UserHandle user) {
        this.componentName = componentName;
        this.user = user;
    }

    /**
     * The key that toString gave as componentKeyStr.
     */
    public ComponentKey(Context context, String componentKeyStr) {
        // The last '#' splits the string, so a '#' inside the component part is not taken as the
        // separator. For example, "com.a/.Main#10" gives "com.a/.Main" and user 10. A string with
        // no '#' makes substring(0, -1) throw, and a non-numeric user part throws
        // NumberFormatException.
        int userDelimiter = componentKeyStr.lastIndexOf('#');
        this.componentName = ComponentName.unflattenFromString(componentKeyStr.substring(0, userDelimiter));
        this.user = UserHandle.of(Integer.parseInt(componentKeyStr.substring(userDelimiter + 1)));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ComponentKey)) return false;
        ComponentKey other = (ComponentKey) o;
        return componentName.equals(other.componentName) && user.equals(other.user);
    }

    @Override
    public int hashCode() {
        // Combines both hashes with the usual factor of 31, so equal keys always hash alike.
        return componentName.hashCode() * 31 + user.hashCode();
    }

    @Override
    public String toString() {
        return componentName.flattenToString() + "#" + user.getIdentifier();
    }
}
