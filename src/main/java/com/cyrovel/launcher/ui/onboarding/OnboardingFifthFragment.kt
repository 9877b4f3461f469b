/*
 * Reuses OnboardingSecondFragment's button wiring for the hide-apps page, passing onboarding_fifth
 * as the layout to inflate.
 */
package com.cyrovel.launcher.ui.onboarding

import com.nitro.launcher.R

/**
 * The hide-apps onboarding page, with next and skip buttons as the first page has.
 */
class OnboardingFifthFragment : OnboardingSecondFragment(R.layout.onboarding_fifth) {

    companion object {
        /**
         * Returns a fresh page with no arguments.
         */
        fun newInstance(): OnboardingFifthFragment {
            return OnboardingFifthFragment()
        }
    }
}
