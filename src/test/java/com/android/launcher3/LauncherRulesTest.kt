/*
 * Checks three launcher rules under Robolectric. The app-name comparator breaks ties by component.
 * Tapping an app whose activity is missing shows a toast instead of starting anything. The
 * application's activity handler keeps the newest activity in front when an older one is
 * destroyed.
 */
package com.android.launcher3

import android.app.Activity
import android.content.ComponentName
import android.os.Process
import android.view.View
import com.android.launcher3.touch.ItemClickHandler
import com.cyrovel.launcher.AccelApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LauncherRulesTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun appInfo(title: String, cls: String) =
        AppInfo(title, ComponentName("com.example", cls), Process.myUserHandle(), null)

    @Test
    fun appsWithTheSameNameKeepAStableOrderByComponent() {
        val apps = mutableListOf(appInfo("Mail", "b.Main"), appInfo("Mail", "a.Main"), appInfo("Clock", "c.Main"))
        apps.sortWith(LauncherModel.getAppNameComparator())
        // Clock sorts first by title. The two Mail entries then order by class name, a.Main before
        // b.Main, whatever order they came in.
        assertEquals(listOf("c.Main", "a.Main", "b.Main"), apps.map { it.componentName.className })
    }

    @Test
    fun tappingAnAppThatIsGoneTellsTheUserInsteadOfCrashing() {
        // Makes the shadow refuse to start activities the package manager cannot resolve.
        // Launching the unregistered component therefore fails the way it would on a device.
        shadowOf(app).checkActivities(true)
        val icon = View(app).apply { tag = appInfo("Gone", "Gone") }
        ItemClickHandler.INSTANCE.onClick(icon)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(app.getString(com.nitro.launcher.R.string.activity_not_found), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun destroyingAnOlderActivityKeepsTheNewerOneInTheForeground() {
        val older = Robolectric.buildActivity(Activity::class.java).setup()
        val newer = Robolectric.buildActivity(Activity::class.java).setup()
        older.destroy()
        val handler = AccelApplication.activityHandler
        assertSame(newer.get(), handler.foregroundActivity)
        assertEquals(false, older.get() in handler.activities)
    }
}
