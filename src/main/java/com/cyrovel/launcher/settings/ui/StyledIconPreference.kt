/*
 * Shows a preference whose icon view is resized to a square taken from one dimension resource.
 * Once attached to a parent group, it records its own position there and counts the
 * StyledIconPreference entries beside it.
 */
package com.cyrovel.launcher.settings.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView

import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import android.R

class StyledIconPreference(context: Context, attrs: AttributeSet) : Preference(context, attrs) {
    var index: Int = 0
    var count: Int = 1

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // R here is android.R, so this is the framework icon id; if no ImageView is found, the
        // resize is skipped.
        val iconView = holder.findViewById(R.id.icon) as? ImageView
        iconView?.run {
            val iconSize: Int = resources.getDimensionPixelSize(com.nitro.launcher.R.dimen.dashboard_tile_image_size)
            layoutParams = ViewGroup.LayoutParams(iconSize, iconSize)
        }
    }

    override fun onAttached() {
        super.onAttached()
        this.parent?.let { group ->
            val count = group.preferenceCount
            for (i in 0 until count) {
                val child = group.getPreference(i)
                if (child.key == this.key) index = i
                // Starts from 1 and gains one for each StyledIconPreference in the parent, this
                // one included.
                if (child is StyledIconPreference) this.count++
            }
        }
    }
}
