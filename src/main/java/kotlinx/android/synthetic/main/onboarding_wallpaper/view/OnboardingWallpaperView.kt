// The views of layout onboarding_wallpaper that OnboardingWallpaper reads by their ids under its root view, as the
// kotlin-android-extensions compiler plugin would give them. The served plugin (1.9.24) only reports that it was
// removed and compiles nothing, so these are written over findViewById.
package kotlinx.android.synthetic.main.onboarding_wallpaper.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.nitro.launcher.R

/**
 * Each property searches the receiver's subtree on every read, so the receiver must be the
 * inflated onboarding_wallpaper view or a parent of it. A caller that reads one in a loop does the
 * search each time.
 */
val View.nopermission: View get() = findViewById(R.id.nopermission)
val View.currentCard: View get() = findViewById(R.id.currentCard)
/**
 * The declared type is checked when the value is read: a view with this id but another class fails
 * with a cast error there.
 */
val View.imagecurrent: ImageView get() = findViewById(R.id.imagecurrent)
val View.accelW: TextView get() = findViewById(R.id.accelW)
val View.recWallaper: ImageView get() = findViewById(R.id.recWallaper)
val View.layoutCurrent: View get() = findViewById(R.id.layoutCurrent)
val View.layoutSuggested: View get() = findViewById(R.id.layoutSuggested)
val View.currentW: TextView get() = findViewById(R.id.currentW)
val View.coverCW: View get() = findViewById(R.id.coverCW)
val View.coverAW: View get() = findViewById(R.id.coverAW)
