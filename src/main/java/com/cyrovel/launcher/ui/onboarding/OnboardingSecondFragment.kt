/*
 * Inflates the layout given to the constructor and, once the view exists, sends taps on its next
 * and skip buttons to the hosting OnboardingActivity. Subclasses pass their own layout to reuse
 * this wiring unchanged.
 */
package com.cyrovel.launcher.ui.onboarding

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.nitro.launcher.R

/**
 * The first onboarding page, with next and skip buttons.
 */
open class OnboardingSecondFragment(@LayoutRes layout: Int = R.layout.onboarding_second) : Fragment(layout) {

    companion object {
        fun newInstance(): OnboardingSecondFragment {
            return OnboardingSecondFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page must be hosted by OnboardingActivity, because each tap casts activity to that
        // class. The layout must hold both next_button and skip_button.
        view.findViewById<Button>(R.id.next_button).setOnClickListener {
            (activity as OnboardingActivity).nextPage(it)
        }
        view.findViewById<Button>(R.id.skip_button).setOnClickListener {
            (activity as OnboardingActivity).skipButton(it)
        }
    }
}
