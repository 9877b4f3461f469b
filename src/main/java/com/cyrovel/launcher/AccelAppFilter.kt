package com.cyrovel.launcher

import android.content.Context

/**
 * The launcher's filter of the apps it lists, made for a context.
 */
class AccelAppFilter(val context: Context)
