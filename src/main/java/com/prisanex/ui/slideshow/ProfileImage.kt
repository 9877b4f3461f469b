/*
 * Holds three size variants of a profile image as strings.
 */
package com.prisanex.ui.slideshow

data class ProfileImage(
    val large: String,
    val medium: String,
    val small: String
)
