/*
 * Shared Robolectric test helpers. Screens keeps every activity a test opens and tears them all
 * down at the end. until pumps the main looper until a condition holds. photoServer seeds numbered
 * solid-colour photos and publishes the server's address in a system property. MediaStoreProvider
 * answers media queries from an in-memory table, one volume per URI. Tests call closeAll and stop
 * the server in their @After. They start a server before the app reads the property and register
 * the provider under "media" before the code under test queries it.
 */
package com.prisanex

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import servers.PhotoServer

/** The screens a test opens, all closed after it, so that none of them draws or is listed in the next test. */
class Screens {
    /**
     * Kept in opening order so closeAll can tear down the newest screen first.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    fun closeAll() {
        // Screens opened later, often started from earlier ones, go down first. Each controller
        // walks pause, stop and destroy from the resumed state that setup left it in.
        opened.reversed().forEach { it.pause().stop().destroy() }
        opened.clear()
    }
}

/** Runs the main looper until the condition holds; background threads (network, Glide, IO) go on meanwhile. */
fun until(what: String, timeoutMs: Long = 15000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        // The condition is checked before any pumping, so one that already holds returns at once.
        // A timeout throws IllegalStateException with the awaited thing in its message.
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        // The short sleep gives background threads time to post their results instead of spinning
        // the loop.
        Thread.sleep(10)
    }
}

/** The photo server stand-in with photos 1..count, each 90 x 160 in its own colour; the app's page URL points at it. */
fun photoServer(count: Int): PhotoServer = PhotoServer().apply {
    // Photo i gets id "$i" and the colour opaque black ORed with i times 0x0A0B0C; for example, i
    // = 2 gives 0xFF141618. Tests recompute the same formula to tell which photo became the
    // wallpaper.
    for (i in 1..count) add("$i", 90, 160, 0xFF000000.toInt() or (i * 0x0A0B0C))
    // start() returns the server's base address. The app and the tests read it back from this
    // property to build page and download URLs.
    System.setProperty("launcher.photos.server", start())
}

/**
 * The device's media store as the "media" authority answers it: files of each volume ("internal", "external") in a
 * table that queries read with their own selection and order.
 */
class MediaStoreProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // A null path gives an in-memory database, so the rows live only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE files (volume TEXT, _id INTEGER, _data TEXT, date_added INTEGER, media_type INTEGER, mime_type TEXT, _size INTEGER, title TEXT)")
        return true
    }

    fun add(volume: String, id: Int, path: String, dateAdded: Long, mediaType: Int, size: Long) {
        // mime_type stays null, and title is the file name taken from the path.
        db.execSQL("INSERT INTO files VALUES (?, ?, ?, ?, ?, ?, ?, ?)", arrayOf(volume, id, path, dateAdded, mediaType, null, size, File(path).name))
    }

    /**
     * The volume is the URI's first path segment and is always bound as the first argument, ahead
     * of the caller's own args. For example, a query on the external volume with selection
     * "media_type = ?" becomes "volume = ? AND (media_type = ?)" with args ["external", caller's
     * value].
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor =
        db.query("files", projection, "volume = ?" + (selection?.let { " AND ($it)" } ?: ""), arrayOf(uri.pathSegments[0]) + (args ?: emptyArray()), null, null, sortOrder)

    /**
     * Writes and type lookups are not served: insert returns null, and delete and update report
     * zero rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
