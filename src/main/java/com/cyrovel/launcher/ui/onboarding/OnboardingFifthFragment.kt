package com.cyrovel.launcher.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.nitro.launcher.R

/**
 * The hide-apps onboarding page, with next and skip buttons.
 */
class OnboardingFifthFragment : Fragment() {

    companion object {
        fun newInstance(): OnboardingFifthFragment {
            return OnboardingFifthFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.onboarding_fifth, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.next_button).setOnClickListener {
            (activity as OnboardingActivity).nextPage(it)
        }
        view.findViewById<Button>(R.id.skip_button).setOnClickListener {
            (activity as OnboardingActivity).skipButton(it)
        }
    }
}
