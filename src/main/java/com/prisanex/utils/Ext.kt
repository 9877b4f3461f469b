/*
 * Shared Context and Activity helpers for the settings screens, covering theming, user messages,
 * wallpaper setting, screen size, permission checks, a spinner drawable and awaiting OkHttp calls
 * from coroutines. setLauncherTheme and isDark decide darkness in the same order: the
 * pref_device_theme preference wins, then the system night mode on Android Q and later, then
 * whether the wallpaper is dark. setWallPaper crops the bitmap to the wallpaper manager's desired
 * size before applying it to the home screen, the lock screen or both. await suspends until an
 * enqueued OkHttp call completes and cancels that call if the coroutine is cancelled.
 */
package com.prisanex.utils

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.util.DisplayMetrics
import android.widget.Toast
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.android.launcher3.Utilities
import com.android.launcher3.uioverrides.WallpaperColorInfo
import com.nitro.launcher.R
import java.io.IOException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Must run before views are inflated, because setTheme only affects views created afterwards.
 * Callers may pass their own light style; the dark style is fixed.
 */
fun Context.setLauncherTheme(
    @StyleRes lightTheme: Int = R.style.SettingsTheme_V2
) {
    val wallpaperColorInfo = WallpaperColorInfo.getInstance(this)
    // Any value other than "dark" or "light", including a missing preference, gives null, meaning
    // follow the system or wallpaper.
    val appUIMode = when (Utilities.getPrefs(applicationContext).getString("pref_device_theme", "")) {
        "dark" -> Configuration.UI_MODE_NIGHT_YES
        "light" -> Configuration.UI_MODE_NIGHT_NO
        else -> null
    }

    val dark = if (appUIMode != null) {
        appUIMode == Configuration.UI_MODE_NIGHT_YES
    } else if (Utilities.ATLEAST_Q) {
            // The `and` is evaluated before `==`, so only the night bits of uiMode are compared
            // with UI_MODE_NIGHT_YES.
            applicationContext.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        } else {
            // Before Q there is no system dark mode to read, so the wallpaper's darkness decides.
            wallpaperColorInfo.isDark
        }

    setTheme(if (dark) R.style.SettingsTheme_V2_Dark else lightTheme)
}

/**
 * Returns the same decision as setLauncherTheme without applying a theme, but reads the preference
 * and configuration from this context rather than the application context.
 */
fun Context.isDark(): Boolean {
    val wallpaperColorInfo = WallpaperColorInfo.getInstance(this)
    val appUIMode = when (Utilities.getPrefs(this).getString("pref_device_theme", "")) {
        "dark" -> Configuration.UI_MODE_NIGHT_YES
        "light" -> Configuration.UI_MODE_NIGHT_NO
        else -> null
    }

    return if (appUIMode != null) {
        appUIMode == Configuration.UI_MODE_NIGHT_YES
    } else if (Utilities.ATLEAST_Q) {
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                Configuration.UI_MODE_NIGHT_YES
        } else {
            wallpaperColorInfo.isDark
        }
}


fun Context.showToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Context.showAlert(message: String?) {
    // The OK button only dismisses the dialog.
    AlertDialog.Builder(this)
        .setMessage(message)
        .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
        .show()
}

fun Activity.setWallPaper(
    bitmap: Bitmap, isHome: Boolean, isLock: Boolean, isHomeScreenScrollable: Boolean
) {
    val metrics = DisplayMetrics()
    // Real metrics include the system bars, so the size is the whole physical screen.
    windowManager.defaultDisplay?.getRealMetrics(metrics)


    val height: Int = metrics.heightPixels
    val width: Int = metrics.widthPixels

    val wallpaperManager = WallpaperManager.getInstance(this)

    if (isHomeScreenScrollable) {
        // Offset steps are set only for a scrollable home screen.
        wallpaperManager.setWallpaperOffsetSteps(1f, 1f)
    }

    wallpaperManager.suggestDesiredDimensions(width, height)

    // The desired size is read back after the suggestion, so the crop uses the size the wallpaper
    // manager reports.
    var wpImageWidth = wallpaperManager.desiredMinimumWidth
    val wpImageHeight = wallpaperManager.desiredMinimumHeight

    println("wpImage: $wpImageWidth x $wpImageHeight")


    val bitmapFinal = if (isHomeScreenScrollable) {
        // A scrollable wallpaper is cropped 100 px wider than the desired width; for example, a
        // desired size of 1080x2340 gives a 1180x2340 bitmap.
        BitmapUtil.centerCrop(bitmap, wpImageWidth + 100, wpImageHeight)
    } else {
        // Otherwise the bitmap is cropped to exactly the desired size.
        BitmapUtil.crop(bitmap, wpImageWidth, wpImageHeight, 0.4f, 0.5f)
    }

    // On N and later each target is set through its own flag, with a null crop hint so the whole
    // bitmap is used. Before N, setBitmap takes no target flags, so all three branches make the
    // same single call. When neither flag is set, nothing is applied even though the bitmap was
    // already cropped.
    if (isHome && isLock) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wallpaperManager.setBitmap(bitmapFinal, null, true, WallpaperManager.FLAG_SYSTEM)
            wallpaperManager.setBitmap(bitmapFinal, null, true, WallpaperManager.FLAG_LOCK)
        } else {
            wallpaperManager.setBitmap(bitmapFinal)
        }
    } else if (isHome) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wallpaperManager.setBitmap(bitmapFinal, null, true, WallpaperManager.FLAG_SYSTEM)
        } else wallpaperManager.setBitmap(bitmapFinal)
    } else if (isLock) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wallpaperManager.setBitmap(bitmapFinal, null, true, WallpaperManager.FLAG_LOCK)

        } else wallpaperManager.setBitmap(bitmapFinal)

    }
}

fun Activity.screenWidth(): Int {
    val metrics = DisplayMetrics()
    // getMetrics gives the app's usable width, unlike screenHeight, which uses the real display
    // height including the system bars.
    windowManager.defaultDisplay?.getMetrics(metrics)
    return metrics.widthPixels
}

fun Activity.screenHeight(): Int {
    val metrics = DisplayMetrics()
    windowManager.defaultDisplay?.getRealMetrics(metrics)
    return metrics.heightPixels
}

fun Context.hasStorageReadPermission(): Boolean {
    // Before M, permissions are granted at install time, so there is nothing to check at runtime.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return true
    }

    if (checkSelfPermission(
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        return false
    }

    return true
}

fun Context.getCircularProgressDrawable(): CircularProgressDrawable {
    val circularProgressDrawable = CircularProgressDrawable(this)
    // Both values are in pixels, not dp. Callers must call start() themselves.
    circularProgressDrawable.strokeWidth = 5f
    circularProgressDrawable.centerRadius = 30f
    return circularProgressDrawable
}

/**
 * With recordStack true, a failure is thrown as an IOException created here, with the OkHttp error
 * as its cause, so the trace shows where await was called rather than only OkHttp's worker thread.
 */
suspend fun Call.await(recordStack: Boolean): Response {
    return suspendCancellableCoroutine { continuation ->
        val callStack = if (recordStack) {
            IOException().apply {
                // Remove unnecessary lines from stacktrace
                stackTrace = stackTrace.copyOfRange(1, stackTrace.size)
            }
        } else {
            null
        }
        enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // OkHttp calls onResponse for every HTTP status, so non-2xx responses also return
                // normally, and the caller must close the response.
                continuation.resume(response)
            }

            override fun onFailure(call: Call, e: IOException) {
                // Don't bother with resuming the continuation if it is already cancelled.
                if (continuation.isCancelled) return
                callStack?.initCause(e)
                continuation.resumeWithException(callStack ?: e)
            }
        })

        // Cancelling the coroutine cancels the HTTP call; the resulting onFailure then returns
        // early because the continuation is already cancelled.
        continuation.invokeOnCancellation {
            try {
                cancel()
            } catch (ex: Throwable) {
                //Ignore cancel exception
            }
        }
    }
}
