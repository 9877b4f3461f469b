/*
 * Models a fetch as one of three subclasses, so callers can branch on the state with when.
 */
package com.cyrovel.launcher

/**
 * The state of a result that is fetched in the background: the data once it is there, or a
 * message while it loads or after it failed.
 */
sealed class Resource<T>(val data: T? = null, val message: String? = null) {
    /**
     * Success carries only data; Loading and Error carry only a message and leave data null.
     */
    class Success<T>(data: T) : Resource<T>(data)
    class Loading<T>(message: String? = null) : Resource<T>(message = message)
    class Error<T>(message: String? = null) : Resource<T>(message = message)
}
