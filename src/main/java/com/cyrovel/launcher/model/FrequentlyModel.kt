package com.cyrovel.launcher.model

import com.android.launcher3.AppInfo

/** An app with its time in the foreground over the usage window, in milliseconds. */
data class FrequentlyModel(val appList: AppInfo, val time: Long)
