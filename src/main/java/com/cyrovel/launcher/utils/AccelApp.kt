/*
 * Casts the application context to AccelApplication, which throws if the app runs under any other
 * Application class.
 */
package com.cyrovel.launcher.utils

import android.content.Context
import com.cyrovel.launcher.AccelApplication

fun getAccelApp(context: Context): AccelApplication = context.applicationContext as AccelApplication
