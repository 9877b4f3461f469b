package com.cyrovel.launcher.ui.search

/** A trending search as Remote Config lists it. */
data class TrendingModel(val title: String)
