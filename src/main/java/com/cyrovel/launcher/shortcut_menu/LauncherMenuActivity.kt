/*
 * Builds a circular shortcut menu: after picking a light or dark theme, it places one icon per
 * saved floating menu item around a central view at even angles. Each icon stores its item as JSON
 * in its tag. The shared click listener decodes that JSON and either starts an activity by class
 * name or opens the launcher's preference screen for a settings key, then closes the menu. The
 * theme must be set before the layout is inflated.
 */
package com.cyrovel.launcher.shortcut_menu

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

import com.cyrovel.launcher.AccelLauncher
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.utils.getPx
import com.android.launcher3.Utilities
import com.android.launcher3.uioverrides.WallpaperColorInfo
import com.google.gson.Gson
import com.nitro.launcher.R

class LauncherMenuActivity : AppCompatActivity() {

    lateinit var menuList: RecyclerView
    // Getter renamed so it does not clash with Activity.getTitle()
    @get:JvmName("getTitleView")
    lateinit var title: TextView
    lateinit var imgEdit: ImageView


    lateinit var pref: AccelPreference
    lateinit var launcher: AccelLauncher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede setContentView, otherwise the inflated views keep the default theme.
        setThemeValue()
        setContentView(R.layout.layout_shortcut_menu)

        initView()


    }


    /**
     * A saved "light" or "dark" choice wins; any other or missing value follows the system night
     * mode on Android Q and later, and the wallpaper's darkness below Q.
     */
    private fun setThemeValue() {
        val wallpaperColorInfo =
            WallpaperColorInfo.getInstance(applicationContext)
        val selectedTheme: String? =
            Utilities.getPrefs(applicationContext)
                .getString(
                    "pref_device_theme",
                    ""
                )

        val isDarkMode: Boolean

        when (selectedTheme) {

            "light" -> {
                isDarkMode = false
            }
            "dark" -> {
                isDarkMode = true
            }
            else -> {
                isDarkMode = if (Utilities.ATLEAST_Q)
                    applicationContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
                else wallpaperColorInfo.isDark
            }
        }

        setTheme(if (isDarkMode) R.style.LauncherMenuTheme_Dark else R.style.LauncherMenuTheme)
    }

    private fun initView() {

        pref = AccelPreference(this)
        launcher = AccelLauncher.getLauncher(this)

        val floatingMenuList = pref.floatingMenuList

        // Integer division, so the list must not be empty; with 7 items the step is 51 and the
        // last icon sits at 306 degrees.
        val angleStep = (360 / floatingMenuList.size)

        var currentAngle = 0f
        floatingMenuList.forEach {

            addImageView(it, currentAngle)
            currentAngle += angleStep
        }
        
    }

    private fun addImageView(item: FloatingMenuItem, angle: Float){

        val mainLayout = findViewById<ConstraintLayout>(R.id.mainContainer)
        val constraintSet = ConstraintSet()
        val menuIcon = ImageView(this)
        
        // A generated id is needed because ConstraintSet addresses views only by id.
        menuIcon.id = View.generateViewId()
        menuIcon.setImageResource(item.icon)
        menuIcon.tag = Gson().toJson(item)
        menuIcon.setOnClickListener(menuClickListener)


        // Index 0 puts the icon first among the container's children, so it is drawn beneath the
        // children already there.
        mainLayout.addView(
            menuIcon, 0
            
        )
        
        
        // Cloning after addView captures the current constraints including the new icon; applyTo
        // then writes the circular placement back.
        constraintSet.clone(mainLayout)
        constraintSet.constrainCircle(menuIcon.id, R.id.imgMain, 75.getPx(), angle)
        constraintSet.applyTo(mainLayout)
        
        
    }
    
    
    private val menuClickListener = View.OnClickListener { v ->
        
        val item = Gson().fromJson(v.tag.toString(), FloatingMenuItem::class.java)


        when(item.type){
            
            // Type 1: action is a class name resolved in this app's package, and the menu closes
            // after launch.
            1 -> {
                val i = Intent()
                i.setClassName(this, item.action)
                startActivity(i)
                finish()
            }
            
            // Type 2: opens the launcher's own preferences screen with the XML chosen by
            // getResIdByKey and the item name as title. Any other type does nothing and leaves the
            // menu open.
            2 -> {

                val intent = Intent("android.intent.action.APPLICATION_PREFERENCES")
                intent.putExtra("content_res_id", getResIdByKey(item.action))
                intent.setPackage(launcher.packageName)
                intent.putExtra("title", item.name)
                startActivity(intent)

                finish()
            }

            else -> {}
        }
    }

    /**
     * Maps a settings key to its preference XML; an unknown key yields 0.
     */
    private fun getResIdByKey(key: String): Int {
        return when(key){
            "notification_setting" -> R.xml.accel_notification_preference
            "drawer" -> R.xml.accel_drawer_preference
            "theme" -> R.xml.accel_theme_preference
            "pref_dock_settings" -> R.xml.dock_settings_preference
            "pref_night_mode" -> R.xml.night_mode_preference
            "desktop" -> R.xml.accel_general_preference
            "gestures" -> R.xml.accel_gesture_preference
            else -> 0
        }

    }
}
