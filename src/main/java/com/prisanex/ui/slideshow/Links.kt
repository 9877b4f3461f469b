/*
 * Value holder with four string fields, each defaulted.
 */
package com.prisanex.ui.slideshow

data class Links(val download: String = "",
                 val download_location: String = "",
                 val html: String = "",
                 val self: String = "")
