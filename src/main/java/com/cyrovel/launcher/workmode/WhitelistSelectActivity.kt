/*
 * Lets the user pick whitelist apps from every launchable app on the device, then stores the
 * picks. onCreate sets the theme, builds the sorted app list and gives the adapter the preference
 * object's own list as its selection, so checking boxes edits that list in place. Only the add
 * button saves it. Leaving by back or up finishes without saving, though that preference object's
 * in-memory list has already changed.
 */
package com.cyrovel.launcher.workmode

import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.Utilities
import com.android.launcher3.uioverrides.WallpaperColorInfo
import com.zennolix.AppData
import com.nitro.launcher.R

class WhitelistSelectActivity : AppCompatActivity() {

    lateinit var appList: ArrayList<AppData>
    lateinit var whitelistSelectAdapter: WhitelistSelectAdapter
    lateinit var whitelistAppPreference: WhitelistAppPreference
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the chosen theme applies to the inflated layout and
        // toolbar.
        setThemeValue()
        setContentView(R.layout.activity_whitelist_select)
        val toolbar = findViewById<Toolbar>(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        val ab = supportActionBar

        ab?.setDisplayHomeAsUpEnabled(true)
        setTitle("Select Whitelist Apps")

        appList = fetchInstalledAppList()

        whitelistAppPreference =  WhitelistAppPreference(this)

        whitelistSelectAdapter = WhitelistSelectAdapter()

        findViewById<RecyclerView>(com.android.launcher3.R.id.recycler_select_whitelist).apply {
            layoutManager = LinearLayoutManager(this@WhitelistSelectActivity)
        }
        findViewById<RecyclerView>(com.android.launcher3.R.id.recycler_select_whitelist).apply {
            adapter = whitelistSelectAdapter
        }

        whitelistSelectAdapter.setList(appList)
        whitelistAppPreference.list.remove("")
        // Passes the same list object, not a copy, so the adapter's additions and removals land in
        // whitelistAppPreference.list.
        whitelistSelectAdapter.setSelected(whitelistAppPreference.list)

        findViewById<Button>(com.android.launcher3.R.id.add_whitelist).setOnClickListener {
            // selectedList is that shared list, so this writes the joined names to storage, then
            // closes the screen.
            whitelistAppPreference.saveList(whitelistSelectAdapter.selectedList)
            finish()
        }

    }

    private fun setThemeValue() {
        val colorInfo = WallpaperColorInfo.getInstance(applicationContext)
        val themeValue = Utilities.getPrefs(applicationContext).getString(
            "pref_device_theme",
            ""
        )
        val isDarkTheme: Boolean
        // An explicit "light" or "dark" preference wins. Any other value, including the empty
        // default, follows the system night mode on Q and later and the wallpaper colors before
        // that.
        isDarkTheme = when (themeValue) {
            "light" -> {
                false
            }
            "dark" -> {
                true
            }
            else -> {
                if (Utilities.ATLEAST_Q) {
                    (applicationContext.resources.configuration.uiMode
                            and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                } else {
                    colorInfo.isDark
                }
            }
        }
        setTheme(
            if (isDarkTheme) R.style.SettingsTheme_V2_Dark
            else R.style.SettingsTheme_V2_Blue
        )
    }

    fun fetchInstalledAppList():ArrayList<AppData> {
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val resolveInfoList: List<ResolveInfo> = packageManager.queryIntentActivities(intent, 0)
        val packageList: ArrayList<AppData> = ArrayList()
        for (resolveInfo in resolveInfoList) {
            // Skips this launcher's own package; a package with several launcher activities is
            // added once per activity.
            if (!(resolveInfo.activityInfo.packageName == applicationContext.packageName)) {

                val newInfo = AppData(
                    resolveInfo.loadLabel(baseContext.packageManager).toString(),
                    resolveInfo.activityInfo.packageName,
                    resolveInfo.loadIcon(baseContext.packageManager)
                )
                packageList.add(newInfo)
            }
        }
        packageList.sortWith(object : Comparator<AppData> {
            // String.compareTo is case-sensitive, so "Zoom" sorts before "calendar".
            override fun compare(first: AppData, second: AppData): Int = first.appName.compareTo(second.appName)
        })
        return packageList
    }
    /**
     * Sends the toolbar up arrow through onBackPressed, so it also leaves without saving.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
