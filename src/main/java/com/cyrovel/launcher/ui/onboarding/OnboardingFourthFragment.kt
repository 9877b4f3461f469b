/*
 * Shows the fourth onboarding page and hands its next and skip buttons over to the hosting
 * OnboardingActivity.
 */
package com.cyrovel.launcher.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.cyrovel.launcher.preference.AccelPreference
import com.nitro.launcher.R

class OnboardingFourthFragment : Fragment() {
    
    companion object {
        fun newInstance(): OnboardingFourthFragment {
            return OnboardingFourthFragment()
        }
    }
    
    /**
     * Set in onCreate from the shared preference instance, before any view exists.
     */
    lateinit var accelPreference: AccelPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        accelPreference = AccelPreference.getInstance(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.onboarding_fourth, container, false)
    }

    /**
     * Both handlers cast the host activity to OnboardingActivity, so this fragment only works
     * inside that activity. In any other host a tap throws ClassCastException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Next and skip buttons hand over to the onboarding activity
        view.findViewById<Button>(R.id.next_button).setOnClickListener {
            (activity as OnboardingActivity).nextPage(it)
        }
        requireView().findViewById<Button>(com.android.launcher3.R.id.skip_button).setOnClickListener {
            (activity as OnboardingActivity).skipButton(it)
        }
    }

}
