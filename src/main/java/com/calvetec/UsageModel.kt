/*
 * Pairs an app's data with its total usage time in milliseconds.
 */
package com.calvetec

import com.zennolix.AppData

data class UsageModel(
    var app:AppData,
    var totalTimeUsageInMillis: Long)
