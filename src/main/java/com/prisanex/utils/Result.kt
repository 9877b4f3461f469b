/*
 * A sealed result type for an operation: success with data, error with an exception, or loading.
 */
package com.prisanex.utils

sealed class Result<out R> {

    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
    object Loading : Result<Nothing>()
}
