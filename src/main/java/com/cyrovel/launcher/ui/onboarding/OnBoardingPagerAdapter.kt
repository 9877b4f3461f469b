/*
 * Supplies the onboarding pager with six fragment pages and their titles, both keyed by position 0
 * to 5.
 */
package com.cyrovel.launcher.ui.onboarding

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class OnBoardingPagerAdapter(
    manager: FragmentManager,
    val context: Context
) : FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The base class calls this only when no fragment exists yet for a position; any unknown
     * position falls back to the start page.
     */
    override fun getItem(position: Int): Fragment {
        return when(position) {
            0 -> OnboardingSecondFragment.newInstance()
            1 -> OnboardingFourthFragment.newInstance()
            2 -> OnboardingFifthFragment.newInstance()
            3 -> OnboardingDrawerChooserFragment.newInstance()
            4 -> OnboardingWallpaper.newInstance()
            5 -> PermissionFragment.newInstance()
            else -> OnboardingSecondFragment.newInstance()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when(position) {
            0 -> "Start"
            1 -> "Web"
            2 -> "Hide apps"
            3 -> "Drawer"
            4 -> "Wallpaper"
            5 -> "Permission"
            else -> ""
        }
    }

    /**
     * Must match the cases above; the activity treats count - 1 as the final, permission page.
     */
    override fun getCount(): Int {
        // change the number of pages here.
        return 6
    }


}
