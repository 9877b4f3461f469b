/*
 * Lists the two kinds of per-app automation the accessibility service can run.
 */
package com.cyrovel.launcher

enum class AUTOMATE {
    CLEAR_CACHE,
    FORCE_STOP_APPS
}
