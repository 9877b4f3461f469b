/*
 * Lets the user keep a list of allowed apps and start a timed break. onCreate applies the theme
 * before inflating, wires both add buttons to the app-picker screen, and fills the list from
 * WhitelistAppPreference through refreshList. The start button converts the three number pickers
 * into milliseconds and starts TakeABreakService as a foreground service with that value. On API
 * 23 and up, if the app may not draw overlays, it first sends the user to the overlay-permission
 * screen. Returning from the picker recreates the activity to reload the list, and removals come
 * back through removeWhiteList.
 */
package com.cyrovel.launcher.workmode

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.NumberPicker
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.Utilities
import com.android.launcher3.uioverrides.WallpaperColorInfo
import com.nitro.launcher.R

class RestModeActivity : AppCompatActivity(), WhitelistAdapter.WhiteListRemoveListener {

    /**
     * Created once in onCreate and reused by every startOverlay call, so each start overwrites the
     * same "timeValue" extra.
     */
    lateinit var overlayIntent: Intent
    lateinit var whitelistAppPreference: WhitelistAppPreference
    lateinit var whitelistAdapter: WhitelistAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be set before setContentView, or the inflated views would not pick it up.
        setThemeValue()
        setContentView(R.layout.activity_rest_mode)
        setSupportActionBar(findViewById<Toolbar>(R.id.my_toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        title = "Rest Mode"
        overlayIntent = Intent(this, TakeABreakService::class.java)
        whitelistAppPreference = WhitelistAppPreference(this)
        whitelistAdapter = WhitelistAdapter(this)

        findViewById<View>(com.android.launcher3.R.id.empty_view).findViewById<View>(com.android.launcher3.R.id.add_whitelist).setOnClickListener(View.OnClickListener { onAddClick() })
        findViewById<View>(com.android.launcher3.R.id.text_add).setOnClickListener(View.OnClickListener { onAddClick() })
        findViewById<RecyclerView>(com.android.launcher3.R.id.recycler_whitelist).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(com.android.launcher3.R.id.recycler_whitelist).adapter = whitelistAdapter
        refreshList()
        findViewById<NumberPicker>(com.android.launcher3.R.id.hourPicker).minValue = 0
        findViewById<NumberPicker>(com.android.launcher3.R.id.hourPicker).maxValue = 24
        findViewById<NumberPicker>(com.android.launcher3.R.id.minutePicker).minValue = 0
        findViewById<NumberPicker>(com.android.launcher3.R.id.minutePicker).maxValue = 60
        findViewById<NumberPicker>(com.android.launcher3.R.id.secondPicker).minValue = 0
        findViewById<NumberPicker>(com.android.launcher3.R.id.secondPicker).maxValue = 60
        findViewById<View>(com.android.launcher3.R.id.btn_start_break).setOnClickListener(View.OnClickListener {
            // The break starts only when at least one picker is nonzero; all three at zero only
            // shows a toast.
            if (findViewById<NumberPicker>(com.android.launcher3.R.id.hourPicker).value == 0 && findViewById<NumberPicker>(com.android.launcher3.R.id.minutePicker).value == 0 && findViewById<NumberPicker>(
                    com.android.launcher3.R.id.secondPicker
                ).value == 0
            ) {
                Toast.makeText(this@RestModeActivity, "Please select duration", Toast.LENGTH_SHORT)
                    .show()
            } else {
                // Selected duration in milliseconds
                val timeValue =
                    (findViewById<NumberPicker>(com.android.launcher3.R.id.hourPicker).value.toFloat() + findViewById<NumberPicker>(
                        com.android.launcher3.R.id.minutePicker
                    ).value.toFloat() / 60.0f + findViewById<NumberPicker>(com.android.launcher3.R.id.secondPicker).value.toFloat() / 3600.0f) * 3600000
                // Worked example: 1h 30m 15s gives (1 + 0.5 + 15/3600) × 3,600,000 = 5,415,000 ms.
                // Below API 23 the overlay starts without checking overlay permission.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    startOverlay(timeValue)
                } else if (!Settings.canDrawOverlays(this@RestModeActivity)) {
                    val activityForResult = Intent(
                        "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                        Uri.parse(String.format("package:%s", packageName))
                    )
                    // Request code 1234 is not acted on in onActivityResult, so after granting
                    // permission the user has to press start again.
                    startActivityForResult(activityForResult, 1234)
                } else {
                    startOverlay(timeValue)
                }
            }
        })
    }

    /**
     * Toggles between the empty view and the list plus "add" text, then hands the same list to the
     * adapter.
     */
    private fun refreshList() {
        val list = whitelistAppPreference.list
        // Empty entries are dropped before the emptiness check, so a stored list holding only an
        // empty entry still shows the empty view.
        list.remove("")
        if (list.isEmpty()) {
            findViewById<View>(com.android.launcher3.R.id.text_add).visibility = View.GONE
            findViewById<View>(com.android.launcher3.R.id.empty_view).visibility = View.VISIBLE
            findViewById<RecyclerView>(com.android.launcher3.R.id.recycler_whitelist).visibility = View.GONE
        } else {
            findViewById<View>(com.android.launcher3.R.id.text_add).visibility = View.VISIBLE
            findViewById<View>(com.android.launcher3.R.id.empty_view).visibility = View.GONE
            findViewById<RecyclerView>(com.android.launcher3.R.id.recycler_whitelist).visibility = View.VISIBLE
        }
        whitelistAdapter.setList(list)
    }

    private fun startOverlay(time: Float) {
        // toLong truncates toward zero, so any fractional milliseconds left by the float
        // arithmetic are lost, e.g. 5415000.4 becomes 5415000.
        overlayIntent.putExtra("timeValue", time.toLong())
        ContextCompat.startForegroundService(
            this,
            overlayIntent
        )
    }

    private fun setThemeValue() {
        val wallpaperColorInfo = WallpaperColorInfo.getInstance(applicationContext)
        // An explicit "light" or "dark" preference wins; any other value, including the ""
        // default, follows the system.
        val isDark = when (Utilities.getPrefs(applicationContext).getString("pref_device_theme", "")) {
            "light" -> false
            "dark" -> true
            else -> {
                // On Android Q and later the system night-mode flag decides; earlier versions fall
                // back to whether the wallpaper colors are dark.
                if (Utilities.ATLEAST_Q) {
                    applicationContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
                } else {
                    wallpaperColorInfo.isDark
                }
            }
        }
        setTheme(if (isDark) R.style.SettingsTheme_V2_Dark else R.style.SettingsTheme_V2_Blue)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun onAddClick() {
        // Request code 123 is the one onActivityResult checks to reload the list.
        startActivityForResult(Intent(this, WhitelistSelectActivity::class.java), 123)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Recreating reruns onCreate for any result code, so refreshList reads the preference
        // again and shows apps added in the picker.
        if (requestCode == 123 ) {
            recreate()
        }
    }

    /**
     * The preference is updated first, so refreshList reads the list without the removed package
     * and switches to the empty view if it was the last one.
     */
    override fun removeWhiteList(packageName: String) {
        whitelistAppPreference.remove(packageName)
        refreshList()
    }
}
