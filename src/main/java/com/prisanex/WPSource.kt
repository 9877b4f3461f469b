package com.prisanex

/**WallPaper slideshowDataType Source data model*/
data class WPSource(val id: Int, val sourceType: WPSourceType, val placeholder: String)
