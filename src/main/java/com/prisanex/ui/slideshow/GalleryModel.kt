/*
 * Holds one gallery media entry: fixed id, data and media type plus optional, mutable selection,
 * size and duration fields; Serializable for Java serialization.
 */
package com.prisanex.ui.slideshow

import java.io.Serializable

data class GalleryModel(val id: String,
                        val data: String,
                        var mediaType: Int,
                        var mediaExtension: String? = null,
                        var isSelected: Boolean? = false,
                        var selectionCount: Int? = null,
                        var mediaSize: Float? = null,
                        var mediaDuration: Float? = null):Serializable{}
