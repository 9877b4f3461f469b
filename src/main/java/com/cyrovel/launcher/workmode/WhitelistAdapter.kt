/*
 * Shows a list of package names as rows of app icon and label, each with a delete button. The
 * owner passes a WhiteListRemoveListener at construction and the names through setList. Each bind
 * looks the package up in PackageManager. A delete tap hands that row's package name back to the
 * listener, which decides what removal means and must call setList again to refresh the rows.
 */
package com.cyrovel.launcher.workmode

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nitro.launcher.R

class WhitelistAdapter (
    public var listener: WhiteListRemoveListener
): RecyclerView.Adapter<WhitelistAdapter.WhitelistViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until setList is called.
     */
    var appList: List<String> = ArrayList()

    /**
     * Stores the reference rather than a copy and rebinds every row; the adapter never edits this
     * list itself.
     */
    fun setList(appList: List<String>) {
        this.appList = appList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return appList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WhitelistViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.whitelist_icon_item, parent, false)
        return WhitelistViewHolder(view)
    }

    override fun onBindViewHolder(holder: WhitelistViewHolder, position: Int) {
        holder.bind(appList[position])
    }

    inner class WhitelistViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(packageName: String) {
            // A package that is not installed throws NameNotFoundException. Its row then shows no
            // icon and "(unknown)", as the overlay's list does, not what a recycled row held, and
            // its delete button still reports this package.
            try {
                val context = view.context
                val pm: PackageManager = context.packageManager
                // The icon is looked up first, so a missing package fails before the label is
                // touched and both views take the catch branch.
                val drawable: Drawable = pm.getApplicationIcon(packageName)
                view.findViewById<ImageView>(com.android.launcher3.R.id.image)
                    .setImageDrawable(drawable)
                var applicationInfo: ApplicationInfo = pm.getApplicationInfo(
                    packageName,
                        0
                )
                val applicationName = pm.getApplicationLabel(applicationInfo).toString()
                view.findViewById<TextView>(com.android.launcher3.R.id.itemName).text = applicationName

            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                view.findViewById<ImageView>(com.android.launcher3.R.id.image).setImageDrawable(null)
                view.findViewById<TextView>(com.android.launcher3.R.id.itemName).text = "(unknown)"
            }
            // Set on every bind, which replaces any listener from an earlier binding of this
            // recycled row, so a tap reports the package bound last.
            view.findViewById<ImageView>(com.android.launcher3.R.id.img_delete)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        listener.removeWhiteList(packageName)
                    }

                })
        }
    }

    interface WhiteListRemoveListener{
        fun removeWhiteList(packageName: String)
    }
}
