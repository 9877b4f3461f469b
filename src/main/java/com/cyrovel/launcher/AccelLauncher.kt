package com.cyrovel.launcher

import android.content.Context
import com.android.launcher3.Launcher

/**
 * The launcher's HOME activity.
 */
class AccelLauncher : Launcher() {

    companion object {
        fun getLauncher(context: Context): AccelLauncher = Launcher.getLauncher(context) as AccelLauncher
    }
}
