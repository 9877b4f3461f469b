/*
 * Value holder with seven string fields, all required, with no defaults.
 */
package com.prisanex.ui.slideshow

data class LinksX(val followers: String,
                  val following: String,
                  val html: String,
                  val likes: String,
                  val photos: String,
                  val portfolio: String,
                  val self: String)
