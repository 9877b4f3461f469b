/*
 * Holds onboarding state that outlives views: whether a launcher wallpaper was selected.
 */
package com.cyrovel.launcher.ui.onboarding

import androidx.lifecycle.ViewModel

class OnboardingViewModel : ViewModel() {
    var launcherWallpaperSelected = false
}
