/*
 * Lets the user pick which entries appear in the floating menu. A fixed catalogue of options is
 * shown in a RecyclerView, and their selected flags are seeded from the list saved in
 * AccelPreference. Every item click writes the selected options back. A reset entry in the
 * toolbar's popup menu replaces the saved list with four defaults and redraws the rows.
 */
package com.cyrovel.launcher.shortcut_menu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.settings.SearchSubSettingActivity
import com.cyrovel.launcher.workmode.RestModeActivity
import com.zennolix.ui.ApplockActivity
import com.calvetec.PhoneBooster
import com.nitro.launcher.R
import com.prisanex.utils.setLauncherTheme
import com.drasazo.WorkModeActivity

class FloatingMenuListActivity: AppCompatActivity(), PopupMenu.OnMenuItemClickListener {
    lateinit var layoutManager: LinearLayoutManager
    lateinit var floatingMenuList: RecyclerView
    lateinit var adapter: FloatingMenuListAdapter
    lateinit var btnMore: TextView
    lateinit var pref: AccelPreference
    /**
     * Catalogue shown to the user: type 1 entries hold an activity class name as their action, and
     * type 2 entries hold a string key. Its items are mutated in place as selections change.
     */
    val floatingOptions = arrayListOf(
        FloatingMenuItem("Theme", "theme", 2, R.drawable.ic_ui),
        FloatingMenuItem("UI Settings", "desktop", 2, R.drawable.ic_uisetting),
        FloatingMenuItem("Drawer", "drawer", 2, R.drawable.ic_drawer),
        FloatingMenuItem("Gesture", "gestures", 2, R.drawable.ic_gesture),
        FloatingMenuItem("Search", SearchSubSettingActivity::class.java.name, 1, R.drawable.ic_pref_search),
        FloatingMenuItem("Notification", "notification_setting", 2, R.drawable.ic_notification),
        FloatingMenuItem("App Locker", ApplockActivity::class.java.name, 1, R.drawable.ic_applock),
        FloatingMenuItem("Night Mode", "pref_night_mode", 2, R.drawable.ic_night),
        FloatingMenuItem("Work Mode", WorkModeActivity::class.java.name, 1, R.drawable.ic_workmode),
        FloatingMenuItem("Battery Booster", PhoneBooster::class.java.name, 1, R.drawable.ic_batterys),
        FloatingMenuItem("Dock Settings", "pref_dock_settings", 2, R.drawable.ic_dock),
        FloatingMenuItem("Usage Mode", RestModeActivity::class.java.name, 1, R.drawable.ic_applock)
    )

    /**
     * Saved as it stands on reset, then used to reselect the matching catalogue entries.
     */
    val defaultMenuList = mutableListOf<FloatingMenuItem>(
        FloatingMenuItem("Theme", "theme", 2, R.drawable.ic_ui),
        FloatingMenuItem("UI Settings", "desktop", 2, R.drawable.ic_uisetting),
        FloatingMenuItem("Drawer", "drawer", 2, R.drawable.ic_drawer),
        FloatingMenuItem("Gesture", "gestures", 2, R.drawable.ic_gesture)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the inflated layout picks it up.
        setLauncherTheme(R.style.SettingsTheme_V2_Blue)
        setContentView(R.layout.activity_floating_menu_list)
        // Must exist before setupList, which reads and writes the saved list through it.
        pref = AccelPreference(this)
        setToolbar()
        setupList()
    }

    private fun setupList() {
        floatingMenuList = findViewById(R.id.floatingMenuList)
        layoutManager = LinearLayoutManager(this)

        // Matching is by name, so saved entries whose name is not in the catalogue are ignored;
        // for example, a saved Drawer entry marks the third option as selected.
        pref.floatingMenuList.forEach { a ->
            floatingOptions.find { it.name == a.name }?.selected = true
        }
        adapter = FloatingMenuListAdapter(floatingOptions).apply {
            onItemClick = {
                val selectedList = floatingOptions.filter { item -> item.selected }
                pref.floatingMenuList = selectedList
            }
        }
        floatingMenuList.run {
            // Qualified with the activity because inside run these names resolve to the
            // RecyclerView's own properties.
            layoutManager = this@FloatingMenuListActivity.layoutManager
            adapter = this@FloatingMenuListActivity.adapter
        }
    }

    private fun setToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.my_toolbar)
        btnMore = findViewById(R.id.btnMore)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = resources.getString(R.string.application_short_name) + " Floating Menu"
        toolbar.setNavigationOnClickListener { onBackPressed() }
        btnMore.setOnClickListener { openOptionMenu(it) }
        registerForContextMenu(btnMore)
    }

    private fun openOptionMenu(v: View) {
        val menu = PopupMenu(this, v)
        menu.setOnMenuItemClickListener(this)
        menu.inflate(R.menu.menu_reset)
        menu.show()
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.menu_reset) {
            selectDefaultMenu()
        }
        // Returning false reports the click as not consumed.
        return false
    }

    private fun selectDefaultMenu() {
        pref.floatingMenuList = defaultMenuList
        // Clears every earlier pick first; otherwise non-default options would stay checked.
        floatingOptions.filter { it.selected }.forEach { it.selected = false }
        defaultMenuList.forEach {a -> floatingOptions.find { it.name == a.name }?.selected = true }
        adapter.items = floatingOptions
        // Many flags may have changed at once, so all rows are rebound.
        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * Explicit intent for this screen; the caller is responsible for starting it.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, FloatingMenuListActivity::class.java)
        }
    }
}
