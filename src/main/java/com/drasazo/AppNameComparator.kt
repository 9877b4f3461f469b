/*
 * Orders AppData by appName; null arguments throw NullPointerException.
 */
package com.drasazo

import com.zennolix.AppData

object AppNameComparator: Comparator<AppData> {

    override fun compare(first: AppData?, second: AppData?): Int = first!!.appName.compareTo(second!!.appName)

}
