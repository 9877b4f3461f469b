package com.prisanex.utils

object FileUtils {
    /**
     * The file name's part after its last dot, e.g. "jpg" for "/sdcard/DCIM/a.b.jpg"; null when the name has no dot.
     */
    fun getExtension(path: String): String? {
        val name = path.substringAfterLast('/')
        return if (name.contains('.')) name.substringAfterLast('.') else null
    }
}
