package com.calvetec

import java.util.Calendar

/**
 * appList holds a package name; totalTimeUsageInMillis feeds both displayed time and percent.
 */
data class DetailBatteryModel(var appList: String,var appname:String,var totalTimeUsageInMillis: Long,var calendar: Calendar)
