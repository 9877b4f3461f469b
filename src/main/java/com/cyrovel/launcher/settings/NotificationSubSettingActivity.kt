/*
 * Settings screen that configures three notification slots, one tab per slot in a ViewPager. The
 * current choice for each slot is read from AccelPreference (notifyTools1..3) and drawn as that
 * tab's icon. Pages report edits through notificationChanged, which redraws the tab icons, shows
 * the permanent notification again and asks the adapter to refresh a page. The menu's reset
 * removes the stored slots and then runs the same path.
 */
package com.cyrovel.launcher.settings

import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.cyrovel.launcher.model.NotificationModel
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.utils.NotificationUtils
import com.android.launcher3.Utilities
import com.android.launcher3.uioverrides.WallpaperColorInfo
import com.google.android.material.tabs.TabLayout
import com.nitro.launcher.R

class NotificationSubSettingActivity : AppCompatActivity(), NotificationChangeListener {

    lateinit var accelPreference: AccelPreference
    lateinit var adapter: NotificationPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme has to be set before setContentView, or the inflated views would keep the
        // theme from the manifest.
        setThemeValue()
        setContentView(R.layout.setting_notification)
        setSupportActionBar(findViewById(R.id.my_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "Custom Notification"
        accelPreference = AccelPreference.getInstance(this)
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        // Keeps up to three pages on each side of the current one alive, so page fragments are not
        // torn down and rebuilt while swiping.
        viewPager.offscreenPageLimit = 3
        setupAdapter()
        // Tabs are created from the adapter here, so setupAdapter must run first and updateTabIcon
        // after; before this, getTabAt returns null and the icons would be skipped without any
        // error.
        tabLayout.setupWithViewPager(viewPager)
        updateTabIcon()
    }

    private fun updateTabIcon() {
        // Tab i shows slot i+1, so tab 0 shows notifyTools1 and tab 2 shows notifyTools3.
        for (i in 0..2) {
            val model: NotificationModel = when (i) {
                0 -> {
                    accelPreference.notifyTools1
                }
                1 -> {
                    accelPreference.notifyTools2
                }
                else -> {
                    accelPreference.notifyTools3
                }
            }
            if (model.type == "accel") {
                // Built-in tools keep a drawable resource id in icon, which must be non-null for
                // this type; the tint then turns the tab's drawable white.
                findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)?.setIcon(model.icon!!)
                findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)?.icon?.setTint(
                    ContextCompat.getColor(this, R.color.white)
                )
            } else {
                // An app chosen and since uninstalled leaves its tab without an icon.
                try {
                    val icon = packageManager.getApplicationIcon(model.packageName!!)
                    findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)?.setIcon(icon)
                } catch (e: PackageManager.NameNotFoundException) {
                }
            }
        }
    }

    private fun setThemeValue() {
        val wallpaperColorInfo = WallpaperColorInfo.getInstance(applicationContext)
        val prefs = Utilities.getPrefs(applicationContext)
        // A missing preference reads as "", which falls through to the automatic branch along with
        // any other unknown value.
        val selectedTheme = prefs.getString("pref_device_theme", "")

        val isDarkTheme: Boolean = when (selectedTheme) {
            "light" -> false
            "dark" -> true
            else -> {
                // Follow the system night mode on Q and later, the wallpaper before that
                if (Utilities.ATLEAST_Q) {
                    (applicationContext.resources.configuration.uiMode and
                            Configuration.UI_MODE_NIGHT_MASK) ==
                            Configuration.UI_MODE_NIGHT_YES
                } else {
                    wallpaperColorInfo.isDark
                }
            }
        }
        if (isDarkTheme) {
            setTheme(R.style.SettingsTheme_V2_Dark)
        } else {
            setTheme(R.style.SettingsTheme_V2)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The Up arrow behaves exactly like Back; returning true marks the navigation as handled.
        onBackPressed()
        return true
    }

    override fun notificationChanged(page: Int) {
        updateTabIcon()
        // Order of steps: the tab icons are redrawn, the permanent notification is shown again,
        // and then the page given by the caller is refreshed.
        NotificationUtils.showAccelPermanentNotification(this)
        adapter.updatefragment(page)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_reset, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_reset) {
            resetToDefault()
            return true
        }

        // All other items, the home button included, get the default handling.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Removing the keys makes notifyTools1..3 fall back to whatever defaults AccelPreference
     * returns. The normal change path for page 1 refreshes pages 2 and 0, then page 1 itself.
     */
    private fun resetToDefault() {
        accelPreference.sharedPref.edit().remove("notify_tools1").apply()
        accelPreference.sharedPref.edit().remove("notify_tools2").apply()
        accelPreference.sharedPref.edit().remove("notify_tools3").apply()
        notificationChanged(1)
        // The second page's fragment is also told directly to reload, on top of the refresh that
        // comes from the page-1 path.
        adapter.notificationFragment2.notifychanges()
    }

    private fun setupAdapter() {
        adapter = NotificationPagerAdapter(supportFragmentManager, this)
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = adapter
    }
}
