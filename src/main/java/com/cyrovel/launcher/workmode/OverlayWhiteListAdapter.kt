/*
 * Shows a list of package names as rows, each with the app's label and icon, and reports the
 * tapped row's package name to the DialogWhiteListListener given at construction. setList swaps in
 * a whole new list and redraws every row. onBindViewHolder hands the string at a position to the
 * holder, which looks up the label and icon through PackageManager on every bind. The row's check
 * box is hidden, so each tap picks exactly one app.
 */
package com.cyrovel.launcher.workmode

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.nitro.launcher.R

class OverlayWhiteListAdapter(val dialogWhiteListListener: DialogWhiteListListener) :
    RecyclerView.Adapter<OverlayWhiteListAdapter.WhitelistViewSelectHolder>() {
    /**
     * Starts empty, so the adapter shows zero rows until setList is called; setList keeps the
     * caller's list reference rather than copying it.
     */
    var appList: List<String> = ArrayList()

    override fun getItemCount(): Int {
        return appList.size
    }

    /**
     * notifyDataSetChanged rebinds every visible row, because no per-item change information is
     * tracked when the list is replaced.
     */
    fun setList(appList: List<String>) {
        this.appList = appList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OverlayWhiteListAdapter.WhitelistViewSelectHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.whitelist_select_item, parent, false)
        return WhitelistViewSelectHolder(view)
    }

    /**
     * A package that is not installed throws NameNotFoundException, which leaves applicationInfo
     * null, so the row shows "(unknown)" instead of failing the bind.
     */
    fun getAppName(context: Context, packageName: String): String {
        val packageManager: PackageManager = context.getPackageManager()
        var applicationInfo: ApplicationInfo? = null
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0)
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        return (if (applicationInfo != null) packageManager.getApplicationLabel(applicationInfo) else "(unknown)").toString()
    }


    /**
     * Any exception from the icon lookup is swallowed and yields null, which bind treats as "leave
     * the icon view as it is".
     */
    fun getAppIcon(context: Context, packageName: String): Drawable? {
        var icon: Drawable? = null
        try {
            icon = context.getPackageManager().getApplicationIcon(packageName)
        } catch (e: java.lang.Exception) {
        }
        return icon
    }


    override fun onBindViewHolder(holder: WhitelistViewSelectHolder, position: Int) {
        holder.bind(appList.get(position))
    }

    inner class WhitelistViewSelectHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up again on each bind instead of being cached in the holder, so each
         * call reflects only the package passed in.
         */
        fun bind(packageName: String) {
            val itemName: TextView = view.findViewById(com.android.launcher3.R.id.itemName)
            itemName.setText(getAppName(view.context, packageName))
            itemName.setTextColor(
                ContextCompat.getColor(
                    view.context,
                    R.color.black
                )
            )
            val icon: Drawable? = getAppIcon(view.context, packageName)
            // The ImageView is only updated when an icon was found.
            if (icon != null) view.findViewById<ImageView>(com.android.launcher3.R.id.appIcon).setImageDrawable(icon)
            val check: CheckBox = view.findViewById(com.android.launcher3.R.id.check_select)
            check.visibility = View.GONE
            // The click handler captures this bind's packageName, so a recycled row reports the
            // package it currently shows.
            view.setOnClickListener(View.OnClickListener {
                dialogWhiteListListener.onClick(
                    packageName
                )
            })
        }

    }

    interface DialogWhiteListListener {
        fun onClick(packageName: String)
    }
}
