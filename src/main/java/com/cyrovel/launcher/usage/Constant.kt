/*
 * Lists the stages a CoroutinesAsyncTask moves through, in order.
 */
package com.cyrovel.launcher.usage

class Constant {

    enum class Status {
        PENDING,
        RUNNING,
        FINISHED
    }

}
