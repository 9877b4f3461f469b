/*
 * Fakes three launchable apps in Robolectric's package manager, then resolves the HOME intent
 * within this package to find the launcher's activity class and builds that activity through
 * create, start and resume. It then clicks the all-apps button, idles the main looper so the
 * drawer is shown and laid out, reads the drawer's rows and draws the whole window into a bitmap.
 * Each step reads what the one before left on the single main thread, so the order cannot change.
 */
package com.cyrovel.launcher

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nitro.launcher.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: plays the device's part under Robolectric (a few installed apps, the
 * HOME intent), opens the app drawer, prints its labels and writes target/launcher-drawer.png.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Each name gives package com.example.<lowercase> with activity Main, so Clock becomes
        // com.example.clock/Main labelled Clock; the MAIN/LAUNCHER filter is what lets a launcher
        // query find it.
        for (name in listOf("Clock", "Camera", "Calculator")) {
            val component = ComponentName("com.example.${name.lowercase()}", "Main")
            shadowOf(app.packageManager).addActivityIfNotPresent(component).nonLocalizedLabel = name
            shadowOf(app.packageManager).addIntentFilterForActivity(component,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.packageName)
        // setPackage keeps any other HOME handler out; the !! throws if this package declares
        // none.
        val activity = app.packageManager.resolveActivity(home, 0)!!.activityInfo.name
        println("HOME resolves to $activity")
        val launcher = Robolectric.buildActivity(Class.forName(activity) as Class<AccelLauncher>, home)
            .setup().get()

        launcher.findViewById<TextView>(R.id.label).also { println("Dock button: ${it.text}") }
        launcher.findViewById<android.view.View>(R.id.all_apps_button).performClick()
        // Without this idle, work posted by the click is still pending and the grid may have no
        // children yet.
        shadowOf(Looper.getMainLooper()).idle()
        val grid = launcher.findViewById<RecyclerView>(R.id.app_drawer_recyclerview)
        println("App drawer:")
        // childCount counts only laid-out rows, so this prints the rows that fit on screen, not
        // every adapter item.
        for (i in 0 until grid.childCount) println("  " + (grid.getChildAt(i) as TextView).text)

        val decor = launcher.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/launcher-drawer.png")
        // The path is relative to the working directory, so the target directory must already
        // exist; PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
