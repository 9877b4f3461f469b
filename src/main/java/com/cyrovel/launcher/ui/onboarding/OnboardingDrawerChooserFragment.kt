/*
 * Lets the user choose between a horizontal and a vertical app drawer during onboarding, and
 * previews the choice by scrolling a sample drawer to its far end and back. A tap on either
 * preview layout checks the matching radio button. The radio group's listener stores the choice in
 * horizontalDrawerSelected, then changeDrawerState updates the covers and label colours, saves the
 * choice to AccelPreference and starts the preview animation. Each orientation's animator is built
 * once, after layout, and then reused. Selecting one orientation cancels the other's animator, and
 * onDestroyView cancels both.
 */
package com.cyrovel.launcher.ui.onboarding

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import com.cyrovel.launcher.customview.TouchInterceptLinearLayout
import com.cyrovel.launcher.preference.AccelPreference
import com.nitro.launcher.R

class OnboardingDrawerChooserFragment : Fragment(), View.OnClickListener {
    /**
     * Each animator stays null until its orientation is first selected, and is then kept and
     * restarted on later selections instead of being rebuilt.
     */
    private var horizontalValueAnimator: ValueAnimator? = null
    private var verticalValueAnimator: ValueAnimator? = null
    private lateinit var drawerRadioGroup: RadioGroup
    private lateinit var horizontalScrollView: HorizontalScrollView
    private lateinit var verticalScrollView: ScrollView

    private lateinit var horizontalDrawer: TouchInterceptLinearLayout
    private lateinit var verticalDrawer: TouchInterceptLinearLayout
    private lateinit var verticalCover: View
    private lateinit var horizontalCover: View

    /**
     * Holds the choice most recently reported by the radio group listener; changeDrawerState and
     * animateDrawerState branch on it.
     */
    private var horizontalDrawerSelected = true

    private lateinit var accelPreference: AccelPreference

    companion object {
        fun newInstance(): OnboardingDrawerChooserFragment {
            return OnboardingDrawerChooserFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Obtained in onCreate so it is ready before setupViews reads the stored drawer choice in
        // onViewCreated.
        accelPreference = AccelPreference.getInstance(requireContext())
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.onboarding_drawer_chooser, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews(view)
    }

    /**
     * Only the chosen preview moves: the other animator is cancelled and its scroll view reset to
     * the origin, so it does not stay stopped part way. On the first selection of an orientation
     * the animator does not exist yet, so it is created through a posted call instead.
     */
    private fun animateDrawerState() {
        if (horizontalDrawerSelected) {
            if (verticalValueAnimator != null) {
                verticalValueAnimator?.cancel()
                verticalScrollView.scrollTo(0, 0)
            }

            if (horizontalValueAnimator != null) {
                horizontalValueAnimator?.start()
            } else {
                // Posted so the animation is set up after the scroll view has been laid out
                horizontalScrollView.post { horizontalDrawerAnimation() }
            }

        } else {
            if (horizontalValueAnimator != null) {
                horizontalValueAnimator?.cancel()
                horizontalScrollView.scrollTo(0, 0)
            }

            if (verticalValueAnimator != null) {
                verticalValueAnimator?.start()
            } else {
                // Posted so the animation is set up after the scroll view has been laid out
                verticalScrollView.post { verticalDrawerAnimation() }
            }
        }
    }

    private fun horizontalDrawerAnimation() {
        setupHorizontalDrawerAnimation()
        horizontalValueAnimator?.start()
    }

    private fun verticalDrawerAnimation() {
        setupVerticalDrawerAnimation()
        verticalValueAnimator?.start()
    }

    /**
     * The range is 0 to the maximum scroll offset and back to 0, over 1200 ms. For example, a 1500
     * px wide child in a 1000 px wide scroll view animates 0 → 500 → 0. The widths are read only
     * once, so a later layout change does not alter the range.
     */
    private fun setupHorizontalDrawerAnimation() {
        horizontalValueAnimator = ValueAnimator.ofInt(
            0,
            horizontalScrollView.getChildAt(0).width - horizontalScrollView.width,
            0
        )?.apply {
            duration = 1200
            addUpdateListener {
                scrollHorizontalDrawer(it)
            }
        }
    }

    /**
     * The cast holds because the animator was created with ofInt.
     */
    private fun scrollHorizontalDrawer(valueAnimator: ValueAnimator) {
        horizontalScrollView.scrollTo(valueAnimator.animatedValue as Int, 0)
    }

    /**
     * Same pattern as the horizontal setup, using heights, so it scrolls from the top down to the
     * bottom and back up.
     */
    private fun setupVerticalDrawerAnimation() {
        verticalValueAnimator = ValueAnimator.ofInt(
            0,
            verticalScrollView.getChildAt(0).height - verticalScrollView.height,
            0
        )?.apply {
            duration = 1200
            addUpdateListener {
                scrollVerticalDrawer(it)
            }
        }
    }

    private fun scrollVerticalDrawer(valueAnimator: ValueAnimator) {
        verticalScrollView.scrollTo(0, valueAnimator.animatedValue as Int)
    }

    /**
     * Assigns every lateinit view field, so it must run before any click or checked-change
     * callback can fire.
     */
    private fun setupViews(view: View) {
        drawerRadioGroup = view.findViewById(R.id.drawerRadioGroup)
        horizontalScrollView = view.findViewById(R.id.horizontalDrawerScrollView)
        verticalScrollView = view.findViewById(R.id.verticalDrawerScrollView)
        verticalCover = view.findViewById(R.id.verticalDrawerCover)
        horizontalCover = view.findViewById(R.id.horizontalCover)

        horizontalDrawer = view.findViewById(R.id.horizontalDrawerLayout)
        verticalDrawer = view.findViewById(R.id.verticalDrawerLayout)

        horizontalDrawer.isIntercept = true
        verticalDrawer.isIntercept = true
        // Both preview layouts route taps to onClick, which turns the tap into a radio button
        // check.
        horizontalDrawer.setOnClickListener(this)
        verticalDrawer.setOnClickListener(this)

        // The stored choice's preview starts uncovered, as a change of selection leaves it.
        horizontalCover.visibility = if (accelPreference.isHorizontalAppDrawer) View.GONE else View.VISIBLE
        // The stored choice decides which preview starts uncovered, the same way a later change of
        // selection leaves it.
        verticalCover.visibility = if (accelPreference.isHorizontalAppDrawer) View.VISIBLE else View.GONE

        // Both branches record the new choice and then apply it through changeDrawerState. A
        // checked id other than the two drawer buttons is ignored.
        drawerRadioGroup.setOnCheckedChangeListener { radioGroup, _ ->
            when (radioGroup.checkedRadioButtonId) {
                R.id.horizontalDrawerRB -> {
                    horizontalDrawerSelected = true
                    changeDrawerState()
                }

                R.id.verticalDrawerRB -> {
                    horizontalDrawerSelected = false
                    changeDrawerState()
                }
            }
        }
    }

    /**
     * Stops any running animation so that its update listener no longer scrolls the views being
     * torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        horizontalValueAnimator?.cancel()
        verticalValueAnimator?.cancel()
    }

    /**
     * The selected preview is uncovered and its label shown in the primary colour, while the other
     * preview is covered and its label greyed. The choice is then written to the preference, and
     * the preview animation runs last.
     */
    private fun changeDrawerState() {
        if (horizontalDrawerSelected) {
            horizontalCover.visibility = View.GONE
            verticalCover.visibility = View.VISIBLE
            requireView().findViewById<RadioButton>(com.android.launcher3.R.id.horizontalDrawerRB).setTextColor(resources.getColor(
                R.color.primaryColor
            ))
            requireView().findViewById<RadioButton>(com.android.launcher3.R.id.verticalDrawerRB).setTextColor(resources.getColor(
                R.color.gray
            ))
        } else {
            horizontalCover.visibility = View.VISIBLE
            verticalCover.visibility = View.GONE
            requireView().findViewById<RadioButton>(com.android.launcher3.R.id.horizontalDrawerRB).setTextColor(resources.getColor(R.color.gray))
            requireView().findViewById<RadioButton>(com.android.launcher3.R.id.verticalDrawerRB).setTextColor(resources.getColor(R.color.primaryColor))
        }
        accelPreference.isHorizontalAppDrawer = horizontalDrawerSelected
        animateDrawerState()
    }

    /**
     * Checking the button triggers the radio group listener, so taps follow the same selection
     * path. Tapping the option that is already checked changes nothing, because the listener fires
     * only when the checked id changes.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.horizontalDrawerLayout -> {
                requireView().findViewById<RadioButton>(com.android.launcher3.R.id.horizontalDrawerRB).isChecked = true
            }
            R.id.verticalDrawerLayout -> {
                requireView().findViewById<RadioButton>(com.android.launcher3.R.id.verticalDrawerRB).isChecked = true
            }
        }
    }
}
