/*
 * Treats a Result as succeeded only when it is Success with non-null data.
 */
package com.prisanex.utils

val Result<*>.succeeded
    get() = this is Result.Success && data != null
