package com.cyrovel.launcher.settings

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Three pages; only the current one is resumed, the others stay started.
 */
class NotificationPagerAdapter(
    fm: FragmentManager,
    val listener: NotificationChangeListener
) : FragmentStatePagerAdapter(
    fm,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {
    override fun getCount() = 3

    /**
     * Each field is set when getItem builds that page or instantiateItem finds it restored;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var notificationFragment1: NotificationFragment
    lateinit var notificationFragment2: NotificationFragment
    lateinit var notificationFragment3: NotificationFragment

    // Always recreate pages when the data set changes
    override fun getItemPosition(`object`: Any) = POSITION_NONE

    /**
     * Builds a new fragment on every call, so each field holds the latest instance for its
     * position.
     */
    override fun getItem(position: Int): Fragment {
        if (position == 0) {
            notificationFragment1 = NotificationFragment.newInstance(position, listener)
            return notificationFragment1
        } else if (position == 1) {
            notificationFragment2 = NotificationFragment.newInstance(position, listener)
            return notificationFragment2
        }
        notificationFragment3 = NotificationFragment.newInstance(position, listener)
        return notificationFragment3
    }

    // After recreation the pager hands back the restored pages without calling getItem
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as NotificationFragment
        when (position) {
            0 -> notificationFragment1 = fragment
            1 -> notificationFragment2 = fragment
            else -> notificationFragment3 = fragment
        }
        return fragment
    }

    // Refreshes the two pages other than the one that changed
    fun updatefragment(page: Int) {

        // Throws if a sibling page was never created; a page outside 0 to 2 does nothing.
        when (page) {

            0 -> {
                notifychanges(listOf(notificationFragment2, notificationFragment3))
            }
            1 -> {
                notifychanges(listOf(notificationFragment3, notificationFragment1))
            }
            2 -> {
                notifychanges(listOf(notificationFragment1, notificationFragment2))
            }
        }
    }

    private fun notifychanges(fragments: List<NotificationFragment>) {
        for (fragment in fragments) {
            fragment.notifychanges()
        }
    }
}
