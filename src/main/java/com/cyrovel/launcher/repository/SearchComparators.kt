/*
 * Orders search results. Apps and contacts go by how closely their names match a query, then
 * alphabetically; apps alone can go by drawer order or install time, and usage records by
 * foreground time. All comparisons are ascending.
 */
package com.cyrovel.launcher.repository

import android.content.pm.PackageManager
import com.android.launcher3.AppInfo
import com.android.launcher3.LauncherModel
import com.cyrovel.launcher.model.FrequentlyModel

/** How well a name matches the query: 0 the same, 1 it starts with it, 2 it holds it, 3 not at all. */
private fun rank(name: String, query: String) = when {
    // Every test ignores case: query "mail" gives "Mail" 0, "Mailbox" 1, "Email" 2 and "Clock" 3.
    name.equals(query, true) -> 0
    name.startsWith(query, true) -> 1
    name.contains(query, true) -> 2
    else -> 3
}

/** Apps by how well their title matches the query, then by title. */
class AppTitleComparator(private val query: String) : Comparator<AppInfo> {
    /**
     * Example with query "mail": "Email" (2) sorts after "Mailbox" (1), and titles of equal rank
     * fall back to case-insensitive order.
     */
    override fun compare(a: AppInfo, b: AppInfo): Int =
        compareBy<AppInfo> { rank(it.title.toString(), query) }
            .thenBy(String.CASE_INSENSITIVE_ORDER) { it.title.toString() }.compare(a, b)
}

/** Contacts by how well their name matches the query, then by name. */
class ContactNameComparator(private val query: String) : Comparator<AccelContact> {
    /**
     * A null name is treated as "", which ranks 3 for any non-empty query.
     */
    override fun compare(a: AccelContact, b: AccelContact): Int =
        compareBy<AccelContact> { rank(it.primaryName ?: "", query) }
            .thenBy(String.CASE_INSENSITIVE_ORDER) { it.primaryName ?: "" }.compare(a, b)
}

/** Apps by title, as the drawer sorts them. */
class AppTitleSortComparator : Comparator<AppInfo> by LauncherModel.getAppNameComparator()

/** Apps by when their package was first installed, the oldest first. */
class LatestAppComparator(private val pm: PackageManager) : Comparator<AppInfo> {
    override fun compare(a: AppInfo, b: AppInfo): Int = installed(a).compareTo(installed(b))

    /**
     * Install times are read from the PackageManager on every comparison, so a sort makes one
     * lookup per app per compare.
     */
    private fun installed(app: AppInfo) = pm.getPackageInfo(app.componentName.packageName, 0).firstInstallTime
}

/** Apps by their time in the foreground, the least first. */
class FrequentlyComparator : Comparator<FrequentlyModel> {
    override fun compare(a: FrequentlyModel, b: FrequentlyModel): Int = a.time.compareTo(b.time)
}
