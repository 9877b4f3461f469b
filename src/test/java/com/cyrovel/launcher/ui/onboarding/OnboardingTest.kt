/*
 * Covers the first run from the app icon: the splash screen's timed hand-off and onboarding's
 * pager and buttons. It also covers the drawer-style choice, the wallpaper page, and the
 * permission request that ends onboarding and starts the launcher with its default-launcher sheet.
 * A WallpaperManager shadow keeps the suggested size, so the wallpaper that is set can be checked
 * against the screen width. Pages are reached by setting the ViewPager's item directly, and found
 * through the "android:switcher:" tags that FragmentPagerAdapter gives them.
 */
package com.cyrovel.launcher.ui.onboarding

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.cyrovel.launcher.AccelLauncher
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.ui.bottomsheet.SetDefaultLauncherBottomSheet
import com.nitro.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWallpaperManager
import java.time.Duration

/**
 * Robolectric's WallpaperManager answers 0 for the desired size whatever was suggested; this one keeps the
 * suggestion, as the wallpaper service does.
 */
@Implements(WallpaperManager::class)
class SuggestedSizeWallpaperManager : ShadowWallpaperManager() {
    /**
     * Zero, as in the stock shadow, until a size is suggested.
     */
    private var width = 0
    private var height = 0

    @Implementation
    fun suggestDesiredDimensions(minimumWidth: Int, minimumHeight: Int) {
        width = minimumWidth
        height = minimumHeight
    }

    @Implementation
    fun getDesiredMinimumWidth() = width

    @Implementation
    fun getDesiredMinimumHeight() = height
}

/** The first run as the app's icon starts it: splash, onboarding's pages, and its end in the launcher. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SuggestedSizeWallpaperManager::class])
class OnboardingTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The four permissions that the finish button must request, in the order the request lists
     * them.
     */
    private val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS,
        Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each call builds a new OnboardingActivity through create, start and resume.
     */
    private fun onboarding() = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()

    /**
     * Moves without smooth scrolling and idles so the pager creates the page; !! fails the test if
     * no fragment holds that page.
     */
    private fun OnboardingActivity.goTo(page: Int): View {
        findViewById<ViewPager>(R.id.onboarding_view_pager).setCurrentItem(page, false)
        idle()
        return supportFragmentManager.findFragmentByTag("android:switcher:${R.id.onboarding_view_pager}:$page")!!
            .requireView()
    }

    /**
     * Dispatches through the root at the view's centre in window coordinates, so hit-testing,
     * including any view laid over it, decides which view receives the tap.
     */
    private fun tap(view: View) {
        val xy = IntArray(2).also { view.getLocationInWindow(it) }
        val x = xy[0] + view.width / 2f
        val y = xy[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
        idle()
    }

    @Test
    fun theIconRunsTheSplashThenOnboardingWhosePagesShowNextFromTheDrawerPage() {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The LAUNCHER intent resolves to the splash screen.
        assertEquals(SplashScreen::class.java.name, app.packageManager.resolveActivity(main, 0)!!.activityInfo.name)
        val splash = Robolectric.buildActivity(SplashScreen::class.java, main).setup().get()
        // At 1900 ms nothing has started; 100 ms more, 2000 ms in all, starts onboarding and
        // finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(app).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(OnboardingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        val onboarding = onboarding()
        val next = onboarding.findViewById<View>(R.id.next_button)
        // Six pages, 0 to 5; the next button shows only from page 3 on.
        for (page in 0..5) {
            onboarding.goTo(page)
            assertEquals("page $page", if (page > 2) View.VISIBLE else View.GONE, next.visibility)
        }
        // Skip on page 1 jumps to page 4, the wallpaper page.
        onboarding.goTo(1).findViewById<View>(R.id.skip_button).performClick()
        assertEquals(4, onboarding.findViewById<ViewPager>(R.id.onboarding_view_pager).currentItem)
    }

    @Test
    fun aTapOnADrawerPreviewStoresTheDrawerStyle() {
        val preference = AccelPreference.getInstance(app)
        preference.isHorizontalAppDrawer = true
        val page = onboarding().goTo(3)
        // The stored choice's preview opens uncovered.
        assertEquals(listOf(View.GONE, View.VISIBLE),
            listOf(R.id.horizontalCover, R.id.verticalDrawerCover).map { page.findViewById<View>(it).visibility })
        // tap() rather than performClick, so the touch passes through whatever lies over the
        // preview.
        tap(page.findViewById(R.id.verticalDrawerScrollView))
        assertFalse(preference.isHorizontalAppDrawer)
        tap(page.findViewById(R.id.horizontalDrawerScrollView))
        assertTrue(preference.isHorizontalAppDrawer)
    }

    @Test
    fun finishingAsksForPermissionsSetsTheBundledWallpaperAndOffersTheDefaultLauncher() {
        // With storage granted, the wallpaper page shows its current card.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val onboarding = onboarding()
        val wallpaperPage = onboarding.goTo(4)
        assertEquals(View.VISIBLE, wallpaperPage.findViewById<View>(R.id.currentCard).visibility)
        // The bundled wallpaper that finishing sets is chosen here.
        wallpaperPage.findViewById<View>(R.id.recWallaper).performClick()
        onboarding.goTo(5)
        // Next on the last page requests all four permissions together.
        onboarding.findViewById<View>(R.id.next_button).performClick()
        val request = shadowOf(onboarding).lastRequestedPermission
        assertEquals(permissions.toList(), request.requestedPermissions.toList())

        // Clears the intents started so far, so the next one read is the launcher's.
        shadowOf(app).clearNextStartedActivities()
        val denied = IntArray(permissions.size) { PackageManager.PERMISSION_DENIED }
        // Even with every permission denied, onboarding completes: first_run becomes false, the
        // wallpaper is set and the launcher starts.
        onboarding.onRequestPermissionsResult(request.requestCode, permissions, denied)
        assertFalse(AccelPreference.getInstance(app).sharedPref.getBoolean("first_run", true))
        val wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)!!
        // The set bitmap is as wide as the display, and its corner pixel matches a fixed ARGB
        // value.
        assertEquals(app.resources.displayMetrics.widthPixels, wallpaper.width)
        assertEquals(0xFF00695C.toInt(), wallpaper.getPixel(0, 0))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(AccelLauncher::class.java.name, started.component!!.className)
        assertTrue(started.getBooleanExtra("from_onboarding", false))
        assertTrue(onboarding.isFinishing)

        val launcher = Robolectric.buildActivity(AccelLauncher::class.java, started).setup().get()
        // Started with the from_onboarding intent, the launcher shows exactly one default-launcher
        // sheet; its button closes the sheet and opens the home settings.
        val sheet = launcher.dragLayer.children.filterIsInstance<SetDefaultLauncherBottomSheet>().single()
        sheet.findViewById<View>(R.id.btn_set_default_launcher).performClick()
        idle()
        assertNull(sheet.parent)
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun anInterruptedPermissionRequestLeavesOnboardingOpen() {
        val onboarding = onboarding()
        onboarding.goTo(5)
        onboarding.findViewById<View>(R.id.next_button).performClick()
        shadowOf(app).clearNextStartedActivities()
        // Empty arrays, as the platform sends when a request is interrupted, leave onboarding
        // open: nothing starts and first_run stays true.
        onboarding.onRequestPermissionsResult(shadowOf(onboarding).lastRequestedPermission.requestCode,
            emptyArray(), IntArray(0))
        assertFalse(onboarding.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(AccelPreference.getInstance(app).sharedPref.getBoolean("first_run", true))
    }

    @Test
    fun withoutStorageTheWallpaperPageAsksAgainAndATapOnTheCurrentCardKeepsTheChoice() {
        val onboarding = onboarding()
        val page = onboarding.goTo(4)
        // Without storage, page 4 shows its no-permission view and requests READ_EXTERNAL_STORAGE
        // on its own.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.nopermission).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.currentCard).visibility)
        val asked = shadowOf(onboarding).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), asked.requestedPermissions.toList())

        // recWallaper, then layoutCurrent: the page requests storage again, and the view model
        // still records that the launcher wallpaper was selected.
        page.findViewById<View>(R.id.recWallaper).performClick()
        page.findViewById<View>(R.id.layoutCurrent).performClick()
        assertNotSame(asked, shadowOf(onboarding).lastRequestedPermission)
        assertTrue(ViewModelProvider(onboarding)[OnboardingViewModel::class.java].launcherWallpaperSelected)
    }
}
