package com.cyrovel.launcher.model

/** One section of the search screen: its key, the label the order screen shows, and whether it shows. */
data class SearchOrder(val key: String, val name: String, var isActive: Boolean = true)
