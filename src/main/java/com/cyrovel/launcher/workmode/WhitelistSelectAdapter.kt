/*
 * Lists installed apps with icon, name and a checkbox, and tracks the checked package names in
 * selectedList. The owner sets the apps with setList and the initial picks with setSelected. As
 * boxes change, the adapter adds and removes names in that same list, and the owner reads it back
 * when saving. At most five names may be held.
 */
package com.cyrovel.launcher.workmode

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.zennolix.AppData
import com.nitro.launcher.R

class WhitelistSelectAdapter(): RecyclerView.Adapter<WhitelistSelectAdapter.WhitelistViewSelectHolder>() {

    var appList: List<AppData> = ArrayList()
    /**
     * Holds package names, not AppData. setSelected replaces it, and from then on it is the
     * caller's list.
     */
    var selectedList: MutableList<String> = ArrayList()

    fun setList(appList: List<AppData>) {
        this.appList = appList
        notifyDataSetChanged()
    }

    fun setSelected(selectedList: MutableList<String>) {
        this.selectedList = selectedList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return appList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WhitelistViewSelectHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.whitelist_select_item, parent, false)
        return WhitelistViewSelectHolder(view)
    }

    override fun onBindViewHolder(holder: WhitelistViewSelectHolder, position: Int) {
        holder.bind(appList[position])
    }

    inner class WhitelistViewSelectHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(appInfo: AppData) {
            view.findViewById<TextView>(com.android.launcher3.R.id.itemName).text = appInfo.appName
            view.findViewById<ImageView>(com.android.launcher3.R.id.appIcon)
                .setImageDrawable(appInfo.appIconDrawable)

            // Detach the recycled holder's previous listener so restoring the state does not edit another app's selection
            view.findViewById<CheckBox>(com.android.launcher3.R.id.check_select).setOnCheckedChangeListener(null)
            // The checked state comes only from selectedList, so a recycled row never shows its
            // previous app's tick.
            view.findViewById<CheckBox>(com.android.launcher3.R.id.check_select).isChecked = selectedList.contains(appInfo.packageName)
            view.findViewById<CheckBox>(com.android.launcher3.R.id.check_select).setOnCheckedChangeListener (object : CompoundButton.OnCheckedChangeListener{
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if (isChecked) {
                        // The cap counts every entry in the list, including ones not shown here.
                        if (selectedList.size >= 5) {
                            // Unchecking here re-enters this listener with isChecked false, and
                            // the remove branch finds no such name and changes nothing. Example:
                            // with five names held, ticking a sixth app makes the box snap back
                            // and the list stays at five.
                            buttonView?.isChecked = false
                            Toast.makeText(view.context, "Cannot add more than 5 app in white list", Toast.LENGTH_LONG).show()
                        }
                        else {
                            selectedList.add(appInfo.packageName)
                        }
                    }
                    else
                        selectedList.remove(appInfo.packageName)
                }

            })
        }
    }

}
