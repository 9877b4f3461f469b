// The view of layout activity_onboarding that OnboardingActivity reads by its id, as the kotlin-android-extensions
// compiler plugin would give it. The served plugin (1.9.24) only reports that it was removed and compiles nothing,
// so this is written over findViewById.
package kotlinx.android.synthetic.main.activity_onboarding

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.nitro.launcher.R

/**
 * Each read calls findViewById again and nothing is cached. Read before the layout is set, the
 * null result fails the property's non-null ViewPager type.
 */
val Activity.onboarding_view_pager: ViewPager get() = findViewById(R.id.onboarding_view_pager)
