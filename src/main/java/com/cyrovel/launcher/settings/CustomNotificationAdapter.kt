/*
 * Shows a list of NotificationModel choices for one of three slots, picked by viewPagerPosition,
 * and lets the user pick one with a radio per row. A click on a row or its radio writes that model
 * into the slot's preference (notifyTools1, 2 or 3) and stores it in mSelectedItem. It then
 * redraws every row and reports the page to the listener. onBindViewHolder checks the radio whose
 * model equals mSelectedItem, then bind draws the icon and title. updateList swaps in new items
 * and otherSlots together.
 */
package com.cyrovel.launcher.settings

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

import com.cyrovel.launcher.model.NotificationModel
import com.cyrovel.launcher.preference.AccelPreference
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.nitro.launcher.R

class CustomNotificationAdapter(
    val context: Context,
    val accelPreference: AccelPreference,
    val viewPagerPosition: Int,
    val listener: NotificationChangeListener,
    var otherSlots: List<NotificationModel>
) : RecyclerView.Adapter<CustomNotificationAdapter.CustomNotificationViewHolder>() {

    var list: List<NotificationModel> = mutableListOf<NotificationModel>()

    /**
     * Seeds the checked row from the stored preference, so the saved choice shows before any
     * click; any position other than 0 or 1 reads notifyTools3.
     */
    var mSelectedItem: NotificationModel = when (viewPagerPosition) {
        0 -> accelPreference.notifyTools1
        1 -> accelPreference.notifyTools2
        else -> accelPreference.notifyTools3
    }

    @ColorInt
    fun Context.getColorFromAttr(@AttrRes attrColor: Int): Int {
        // An attribute the theme does not resolve yields the default 0, a transparent color; the
        // TypedArray is recycled before the color is returned.
        val typedArray = theme.obtainStyledAttributes(intArrayOf(attrColor))
        val color = typedArray.getColor(0, 0)
        typedArray.recycle()
        return color
    }

    inner class CustomNotificationViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener { changeNotification() }
            view.findViewById<RadioButton>(com.android.launcher3.R.id.radio).setOnClickListener { changeNotification() }
        }

        private fun changeNotification() {
            // RecyclerView reports -1 when the holder has no current position, and indexing list
            // with it would throw.
            if(adapterPosition == -1)return
            when (viewPagerPosition) {
                0 -> accelPreference.notifyTools1 = list[adapterPosition]

                1 -> accelPreference.notifyTools2 = list[adapterPosition]

                else -> accelPreference.notifyTools3 = list[adapterPosition]
            }
            mSelectedItem = list[adapterPosition]
            // Every row is redrawn rather than one, since the row that was checked before must
            // lose its check as well.
            notifyDataSetChanged()
            // The preference is already written by this point, so whatever responds to the
            // listener reads the new value.
            listener.notificationChanged(viewPagerPosition)
        }

        fun bind(model: NotificationModel) {

            if (model.type == "accel") {
                // Built-in tools are tinted with the theme's primary color
                view.findViewById<ImageView>(com.android.launcher3.R.id.icon)
                    .setColorFilter(context.getColorFromAttr(android.R.attr.colorPrimary), PorterDuff.Mode.SRC_IN)
                Glide.with(context).load(model.icon)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(view.findViewById<ImageView>(com.android.launcher3.R.id.icon))

                view.findViewById<TextView>(com.android.launcher3.R.id.title).text = model.title
            } else {
                // A recycled view may still carry the tint of an "accel" row, so the filter is
                // cleared before loading the drawable.
                view.findViewById<ImageView>(com.android.launcher3.R.id.icon).colorFilter = null
                view.findViewById<TextView>(com.android.launcher3.R.id.title).text = model.title

                Glide.with(context)
                    .load(model.iconDrawable)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(view.findViewById<ImageView>(com.android.launcher3.R.id.icon))
            }
            // Items in otherSlots get a disabled radio, but a click on the row still calls
            // changeNotification.
            view.findViewById<RadioButton>(com.android.launcher3.R.id.radio).isEnabled = !otherSlots.contains(model)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = CustomNotificationViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.custom_notification_item_view,
            parent, false
        )
    )

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: CustomNotificationViewHolder, position: Int) {
        val radioButton = holder.view
        .findViewById<RadioButton>(com.android.launcher3.R.id.radio)

        // Equality with == uses NotificationModel's equals, so a model read back from preferences
        // can still match a row.
        radioButton.isChecked = list[position] == mSelectedItem
        holder.bind(list[position])
    }

    /**
     * Both lists are replaced before a single full redraw, so the checked and enabled states are
     * computed from the same data.
     */
    fun updateList(list: List<NotificationModel>, otherSlots: List<NotificationModel>) {
        this.list = list
        this.otherSlots = otherSlots
        notifyDataSetChanged()
    }
}
