package com.calvetec

import java.util.Calendar

/**
 * packageName holds a package name; totalTimeUsageInMillis feeds both displayed time and percent.
 */
data class DetailBatteryModel(var packageName: String,var appname:String,var totalTimeUsageInMillis: Long,var calendar: Calendar)
