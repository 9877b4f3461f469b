/*
 * Binds apps to app_item grid cells, with as many columns as the drawer. Each cell's checkbox and
 * transparency mirror whether the app's component key is in AccelPreference's hidden set. A tap
 * toggles the key there, stores the set, redraws the cell and reports the new count to the
 * Callback.
 */
package com.cyrovel.launcher.ui.hideapps

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.AppInfo
import com.android.launcher3.DeviceProfile
import com.cyrovel.launcher.AccelAppFilter
import com.cyrovel.launcher.colors.ColorEngine
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.ui.search.AccelAppSearchText
import com.nitro.launcher.R

/**
 * One page of the hide-apps screen's pages: the apps in the drawer's grid, each checked and dimmed while hidden. A tap
 * hides the app or shows it again.
 */
class SelectableAppsAdapter private constructor(
    context: Context,
    private val accelPreference: AccelPreference,
    private val deviceProfile: DeviceProfile,
    private val callback: Callback
) : RecyclerView.Adapter<SelectableAppsAdapter.ViewHolder>() {

    interface Callback {
        fun onSelectionsChanged(newSize: Int)
    }

    companion object {
        fun ofProperty(
            context: Context,
            accelPreference: AccelPreference,
            deviceProfile: DeviceProfile,
            callback: Callback,
            filter: AccelAppFilter,
            isHorizontal: Boolean
        ) = SelectableAppsAdapter(context, accelPreference, deviceProfile, callback)
    }

    /**
     * The label colour is resolved once, when the adapter is made; a later colour change shows
     * only in a new adapter.
     */
    private val textColor = ColorEngine(context).getResolver(ColorEngine.Resolvers.ALL_APPS_LABEL).resolveColor()

    var appList: List<AppInfo> = emptyList()
        set(value) {
            field = value
            // Replacing the list redraws every cell.
            notifyDataSetChanged()
        }

    /**
     * The column count comes from the device profile's drawer column setting.
     */
    val layoutManager: RecyclerView.LayoutManager = GridLayoutManager(context, deviceProfile.inv.numColsDrawer)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.app_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = appList[position]
        holder.icon.applyFromApplicationInfo(info, deviceProfile.allAppsIconSizePx, "", 8, textColor)
        // Hidden state is looked up by the component key's string form, the same form the click
        // stores.
        holder.show(accelPreference.hiddenAppSet.contains(info.toComponentKey().toString()))
        holder.icon.setOnClickListener {
            val key = info.toComponentKey().toString()
            val hiddenApps = accelPreference.hiddenAppSet
            // remove returns true only when the key was present, so a hidden app is shown again
            // and any other app is hidden.
            if (!hiddenApps.remove(key)) hiddenApps.add(key)
            accelPreference.setHiddenAppSet(hiddenApps)
            holder.show(hiddenApps.contains(key))
            // The count is the size of the whole hidden set, across all pages.
            callback.onSelectionsChanged(hiddenApps.size)
        }
    }

    override fun getItemCount() = appList.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: AccelAppSearchText = view.findViewById(R.id.icon)
        private val check: CheckBox = view.findViewById(R.id.check)

        fun show(hidden: Boolean) {
            check.isChecked = hidden
            // Hidden apps are drawn at half opacity.
            icon.alpha = if (hidden) 0.5f else 1f
        }
    }
}
