/*
 * Drives the hibernate flow end to end under Robolectric. The widget's button opens
 * HibernateAppsListActivity, which lists recently used apps from UsageStatsManager; checking rows
 * changes the hibernate button, and tapping it hands the packages to AccelAccessibilityService.
 * The service is fed fake Settings windows in order (App info with Force stop, the OK dialog, then
 * App info with Force stop disabled) and, once every package is done, starts the list screen again
 * with the summary. Setup installs three packages, gives four packages usage and grants usage
 * access. Because list updates finish off the main thread, checks poll through waitFor, and
 * SettingsNodeShadow supplies the node text search.
 */
package com.cyrovel.launcher.memory_clear

import android.accessibilityservice.AccessibilityService
import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.databinding.ActivityHibernateAppsListBinding
import com.android.launcher3.databinding.ActivityHibernateAppsListBindingImpl
import com.android.launcher3.databinding.HibernatedAppItemBinding
import com.android.launcher3.databinding.SelectToHibernateAppBinding
import com.cyrovel.launcher.AccelAccessibilityService
import com.cyrovel.launcher.AccelApplication
import com.cyrovel.launcher.AUTOMATE
import com.cyrovel.launcher.widget.HibernateAppWidgetProvider
import com.nitro.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SettingsNodeShadow::class])
class HibernateAppsTest {

    private val app get() = RuntimeEnvironment.getApplication() as AccelApplication
    /**
     * The class name that the service sees on App info window events.
     */
    private val appInfoPage = "com.android.settings.applications.InstalledAppDetailsTop"

    @Before
    fun installAppsWithUsageStats() {
        // Four packages get usage, but only Alpha and Beta are expected as rows: the
        // system-flagged package and this app itself stay out of the list.
        install("com.example.alpha", "Alpha")
        install("com.example.beta", "Beta")
        install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM)
        val now = System.currentTimeMillis()
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        for (pkg in listOf("com.example.alpha", "com.example.system", app.packageName, "com.example.beta")) {
            // One daily bucket for each package, used from a minute ago until a second ago.
            usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(now - 60_000).setLastTimeStamp(now - 1_000).build())
        }
        // Tests that need the permission missing switch it off again before opening the screen.
        usageAccess(AppOpsManager.MODE_ALLOWED)
    }

    private fun install(pkg: String, label: CharSequence, flags: Int = 0) {
        val info = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label; this.flags = flags }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = info })
        shadowOf(app.packageManager).setApplicationIcon(pkg, ColorDrawable(Color.GRAY))
    }

    private fun usageAccess(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, mode)

    /**
     * Polls up to 300 times, idling the main looper and then sleeping 10 ms, so background work
     * gets about 3 s to post its result; after that the test fails with "no <what>".
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("no $what")
    }

    /**
     * The widget's open button fires its pending intent, which the shadow records as a started
     * activity; that intent then builds the screen through setup.
     */
    private fun openFromWidget(): ActivityController<HibernateAppsListActivity> {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(HibernateAppWidgetProvider::class.java, R.layout.hibernate_app_widget_provider)
        widgets.getViewFor(id).findViewById<View>(R.id.btnOpenHibernateApp).performClick()
        return Robolectric.buildActivity(HibernateAppsListActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    /**
     * The screen's binding is read back from the tag of the content view's first child, so a view
     * with no binding tag makes the cast fail.
     */
    private val HibernateAppsListActivity.binding
        get() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0).tag as ActivityHibernateAppsListBinding

    /**
     * Only attached children are seen, i.e. the laid-out rows, not every adapter item.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it).tag as SelectToHibernateAppBinding }

    private fun RecyclerView.hibernatedNames() =
        (0 until childCount).map { (getChildAt(it).tag as HibernatedAppItemBinding).tvAppName.text.toString() }

    private fun ActivityHibernateAppsListBinding.listed(): List<SelectToHibernateAppBinding> {
        // Exactly two rows means Alpha and Beta; any other listed package would make this wait
        // fail.
        waitFor("grid") { recyclerViewActiveApps.rows().size == 2 }
        return recyclerViewActiveApps.rows()
    }

    private fun snackbar(screen: HibernateAppsListActivity): String =
        screen.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()

    private fun tapSnackbarAction(screen: HibernateAppsListActivity) =
        screen.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()

    /** Android turns the service on and connects it once the user allows it in the accessibility settings. */
    private fun turnOnService(): AccelAccessibilityService {
        // The service is enabled by writing its flattened component to the enabled-services
        // setting; onServiceConnected is protected in AccessibilityService, so after setupService
        // it is reached by reflection.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            ComponentName(app, AccelAccessibilityService::class.java).flattenToString())
        val service = Robolectric.setupService(AccelAccessibilityService::class.java)
        AccessibilityService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }
            .invoke(service)
        return service
    }

    private fun node(text: String, enabled: Boolean = true) =
        AccessibilityNodeInfo().apply { this.text = text; isEnabled = enabled }

    /** The Settings app shows a window with these nodes. */
    private fun window(service: AccelAccessibilityService, className: String, vararg nodes: AccessibilityNodeInfo) {
        // Each call puts a fresh root in the active window, with the given nodes as its only
        // children, and then sends the window-change event whose class name tells the service
        // which screen is showing.
        val root = AccessibilityNodeInfo()
        nodes.forEach { shadowOf(root).addChild(it) }
        shadowOf(service).setRootInActiveWindow(root)
        service.onAccessibilityEvent(AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
            .apply { this.className = className })
    }

    private fun assertAppInfoOpened(pkg: String) {
        // nextStartedActivity takes the start out of the queue, so consecutive calls check
        // consecutive starts, and a missing start throws.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.action)
        assertEquals("package:$pkg", opened.dataString)
    }

    @Test
    fun theHibernateWidgetOpensTheListBoundThroughTheAppsMapper() {
        val receiver = app.packageManager.queryBroadcastReceivers(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName), PackageManager.GET_META_DATA)
            .single { it.activityInfo.name == HibernateAppWidgetProvider::class.java.name }.activityInfo
        // The provider's widget info must be declared in the receiver's metadata, or the widget
        // cannot be added.
        assertEquals(R.xml.hibernate_app_widget_info, receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))

        val binding = openFromWidget().get().binding
        assertTrue(binding is ActivityHibernateAppsListBindingImpl)
        assertEquals(listOf("Alpha", "Beta"), binding.listed().map { it.tvAppName.text.toString() }.sorted())
        assertEquals("Select all", binding.labelSelect.text.toString())
        assertEquals("Select Apps To Hibernate", binding.btnHibernateApps.text.toString())
        // With no row checked, the button stays disabled and shows the prompt text.
        assertFalse(binding.btnHibernateApps.isEnabled)
    }

    @Test
    fun withoutUsageAccessTheListsHideUntilTheUserAllowsIt() {
        // Access is revoked before the screen opens, so its first check finds none.
        usageAccess(AppOpsManager.MODE_IGNORED)
        val controller = openFromWidget()
        val screen = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, screen.binding.groupShowApps.visibility)
        assertEquals(View.GONE, screen.binding.groupActiveList.visibility)
        assertEquals(View.VISIBLE, screen.binding.layoutUsageAccess.root.visibility)
        assertEquals("Allow usage access", snackbar(screen))
        tapSnackbarAction(screen)
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).nextStartedActivity.action)

        usageAccess(AppOpsManager.MODE_ALLOWED)
        // The pause-to-resume cycle stands for coming back from Settings; the lists appear only
        // after it.
        controller.pause().stop().restart().start().resume()
        assertEquals(2, screen.binding.listed().size)
        assertEquals(View.VISIBLE, screen.binding.groupShowApps.visibility)
        assertEquals(View.GONE, screen.binding.layoutUsageAccess.root.visibility)
    }

    @Test
    fun selectingOneAppThenAllThenNone() {
        val binding = openFromWidget().get().binding
        binding.listed()[0].checkbox.performClick()
        // The count is singular for one app ("1 App") and plural for two ("2 Apps").
        assertEquals("Hibernate 1 App", binding.btnHibernateApps.text.toString())
        assertTrue(binding.btnHibernateApps.isEnabled)

        // The same label toggles: the first click checks every row and reads "Deselect all", the
        // second unchecks them and reads "Select all" again.
        binding.labelSelect.performClick()
        waitFor("all rows checked") {
            binding.recyclerViewActiveApps.rows().all { it.checkbox.isChecked } &&
                binding.labelSelect.text.toString() == "Deselect all"
        }
        assertEquals("Hibernate 2 Apps", binding.btnHibernateApps.text.toString())

        binding.labelSelect.performClick()
        waitFor("no row checked") {
            binding.recyclerViewActiveApps.rows().none { it.checkbox.isChecked } &&
                binding.labelSelect.text.toString() == "Select all"
        }
        assertEquals("Select Apps To Hibernate", binding.btnHibernateApps.text.toString())
        assertFalse(binding.btnHibernateApps.isEnabled)
    }

    @Test
    fun theServiceForceStopsEachSelectedAppAndTheListShowsThemHibernated() {
        val service = turnOnService()
        val controller = openFromWidget()
        val binding = controller.get().binding
        // The packages are taken in row order, which is the order in which the service is expected
        // to visit them and to report them in the summary.
        val packages = binding.listed().map { it.appInfo!!.packageName }
        binding.labelSelect.performClick()
        // The rows show the differ's list once it is applied; the button's count comes before that.
        waitFor("two selected") {
            binding.recyclerViewActiveApps.rows().all { it.checkbox.isChecked } &&
                binding.btnHibernateApps.text.toString() == "Hibernate 2 Apps"
        }
        binding.btnHibernateApps.performClick()

        // For each package: App info opens, an enabled Force stop is clicked, the OK dialog is
        // confirmed, and a disabled Force stop marks that package as done, after which the next
        // App info opens.
        for (pkg in packages) {
            assertAppInfoOpened(pkg)
            window(service, appInfoPage, node("Force stop"))
            window(service, "android.app.AlertDialog", node("OK"))
            window(service, appInfoPage, node("Force stop", enabled = false))
        }
        // Once the last package is done, the service sends the package list back to the list
        // screen.
        val summary = shadowOf(app).nextStartedActivity
        assertEquals(packages, summary.getStringArrayListExtra("hibernated_apps_list_extra"))
        // newIntent hands the summary to the screen that is already open, instead of starting a
        // new one.
        controller.newIntent(summary)
        assertEquals("Hibernated 2 apps", ShadowToast.getTextOfLatestToast())
        waitFor("hibernated list") {
            binding.recyclerViewHibernatedApps.hibernatedNames().toSet() == setOf("Alpha", "Beta") &&
                binding.recyclerViewActiveApps.adapter!!.itemCount == 0
        }
        // With both apps moved out, the active list is empty and its empty view shows.
        assertEquals(View.VISIBLE, binding.emptyAwakenedAppsView.visibility)

        // Usage stats still report the two apps; a refresh leaves the hibernated ones out of the grid.
        binding.ivRefresh.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, binding.recyclerViewActiveApps.adapter!!.itemCount)
    }

    @Test
    fun withAccessibilityOffTheHelperLeadsToSettingsAndTheNewServiceHibernates() {
        val controller = openFromWidget()
        val screen = controller.get()
        // Only the second row is checked; its package is what App info must open for at the end.
        val chosen = screen.binding.listed()[1]
        chosen.checkbox.performClick()
        screen.binding.btnHibernateApps.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The service is not on yet, so the tap asks for accessibility permission instead of
        // opening App info.
        assertEquals("Allow accessibility permissions to automate", snackbar(screen))
        tapSnackbarAction(screen)
        waitFor("helper") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val helper = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(screen.getString(R.string.info_turn_on_accessibility_service, screen.getString(R.string.derived_app_name)),
            helper.findViewById<TextView>(R.id.tvAccessibilityHelperText).text.toString())
        helper.findViewById<View>(R.id.tvAllow).performClick()
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).nextStartedActivity.action)

        turnOnService()
        val back = shadowOf(app).nextStartedActivity
        // Turning the service on starts an intent back to the app with the enabled flag set.
        assertTrue(back.getBooleanExtra("accessibility_service_enabled", false))
        controller.newIntent(back)
        // App info is started later, from posted work, so the queue is peeked (not drained) until
        // the start appears.
        waitFor("App info") { shadowOf(app).peekNextStartedActivity() != null }
        assertAppInfoOpened(chosen.appInfo!!.packageName)
    }

    @Test
    fun anAppWhoseForceStopIsAlreadyDisabledCountsWithoutAClick() {
        val service = turnOnService()
        // Calling the service directly starts a run for one package without the list screen.
        service.setPackages(listOf("com.example.alpha"), true)
        assertAppInfoOpened("com.example.alpha")
        val forceStop = node("Force stop", enabled = false)
        window(service, appInfoPage, forceStop)
        // A Force stop that is already disabled gets no click, yet the package still counts and
        // the summary is sent.
        assertTrue(shadowOf(forceStop).performedActions.isEmpty())
        assertEquals(listOf("com.example.alpha"),
            shadowOf(app).nextStartedActivity.getStringArrayListExtra("hibernated_apps_list_extra"))
    }

    @Test
    fun theSummaryCountsOnlyAppsNotYetListedAsHibernated() {
        val controller = openFromWidget()
        // Each call delivers a summary intent with the given packages to the same open screen.
        fun hibernated(vararg packages: String) = controller.newIntent(Intent(app, HibernateAppsListActivity::class.java)
            .putStringArrayListExtra("hibernated_apps_list_extra", arrayListOf(*packages)))
        controller.get().binding.listed()

        hibernated("com.example.alpha")
        // The toast text reads "apps" even for a count of one.
        assertEquals("Hibernated 1 apps", ShadowToast.getTextOfLatestToast())
        // Alpha is already hibernated, so the repeat counts no new app and shows no toast; the
        // toast count stays at 1.
        hibernated("com.example.alpha")
        waitFor("same list") { controller.get().binding.recyclerViewHibernatedApps.hibernatedNames() == listOf("Alpha") }
        assertEquals(1, ShadowToast.shownToastCount())
        // Only Beta is new, so the toast counts 1 even though two packages arrive.
        hibernated("com.example.alpha", "com.example.beta")
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("Hibernated 1 apps", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anAppWithSeveralUsageBucketsIsListedOnceAndClearingUnchecksIt() {
        val now = System.currentTimeMillis()
        // A second, earlier daily bucket for Alpha; the list must still show Alpha once.
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
            UsageStatsBuilder.newBuilder().setPackageName("com.example.alpha")
                .setFirstTimeStamp(now - 900_000).setLastTimeStamp(now - 600_000).build())
        val binding = openFromWidget().get().binding
        assertEquals(listOf("Alpha", "Beta"), binding.listed().map { it.tvAppName.text.toString() }.sorted())

        binding.listed()[0].checkbox.performClick()
        val adapter = binding.recyclerViewActiveApps.adapter as ActiveAppListRecyclerView
        // clearSelectedApps empties the selection at once (asserted next line), while the
        // checkboxes follow only after the list updates.
        adapter.clearSelectedApps()
        assertEquals(emptyList<String>(), adapter.getSelectedAppsList())
        waitFor("no row checked") { binding.recyclerViewActiveApps.rows().none { it.checkbox.isChecked } }
        assertEquals("Select Apps To Hibernate", binding.btnHibernateApps.text.toString())
    }

    @Test
    fun anAppWithAStyledLabelIsListedAsHibernated() {
        // The label is bold over all five characters, yet the hibernated list must still show
        // plain "Gamma".
        install("com.example.gamma", SpannableString("Gamma").apply { setSpan(StyleSpan(Typeface.BOLD), 0, 5, 0) })
        val controller = openFromWidget()
        controller.newIntent(Intent(app, HibernateAppsListActivity::class.java)
            .putStringArrayListExtra("hibernated_apps_list_extra", arrayListOf("com.example.gamma")))
        waitFor("Gamma hibernated") { controller.get().binding.recyclerViewHibernatedApps.hibernatedNames() == listOf("Gamma") }
    }

    @Test
    fun theClearCacheRunClicksTheStorageEntry() {
        val service = turnOnService()
        // In CLEAR_CACHE mode the run looks for the storage entry instead of Force stop.
        service.setPackages(listOf("com.example.alpha"), true, AUTOMATE.CLEAR_CACHE)
        assertAppInfoOpened("com.example.alpha")
        val storage = node("Storage & cache")
        // The storage node is the window root itself; SettingsNodeShadow's search includes the
        // node searched from, so the root matches.
        shadowOf(service).setRootInActiveWindow(storage)
        service.onAccessibilityEvent(AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
            .apply { className = appInfoPage })
        assertEquals(listOf(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(storage).performedActions)
    }
}
