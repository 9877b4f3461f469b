package com.prisanex

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * The app's Glide module, from which Glide's compiler writes GlideApp.
 */
@GlideModule
class WallpaperGlideModule : AppGlideModule()
