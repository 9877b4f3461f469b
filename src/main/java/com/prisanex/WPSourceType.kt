package com.prisanex

/**WallPaper slideshowDataType source type enum*/
enum class WPSourceType {
    /**
     * Declaration order fixes each ordinal, so reordering changes ordinal and compareTo results.
     */
    WP_GALLERY,
    WP_ACCEL_LAUNCHER,
    SS_CUSTOM_DAILY,
    SS_ACCEL_DAILY
}
