/*
 * Provides lazily made singletons through a holder that uses double-checked locking, plus two
 * wrappers that adapt a creator before the holder gets it.
 */
package com.cyrovel.launcher.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.FutureTask

/**
 * Holds one instance per process, made by creator on the first getInstance call.
 */
open class SingletonHolder<out T, in A>(private val creator: (A) -> T) {

    @Volatile
    private var instance: T? = null

    /**
     * The volatile read skips the lock once the instance is set. Inside the lock it is checked
     * again, so racing callers create only one instance. The arg of every later call is ignored.
     */
    fun getInstance(arg: A): T =
        instance ?: synchronized(this) {
            instance ?: creator(arg).also { instance = it }
        }
}

/**
 * Runs creator on the main thread, waiting for it when called from another thread.
 */
fun <A, T> ensureOnMainThread(creator: (A) -> T): (A) -> T = { arg ->
    if (Looper.myLooper() == Looper.getMainLooper()) {
        creator(arg)
    } else {
        // The calling thread blocks in get until the main thread has run creator. An exception
        // from creator reaches the caller wrapped in ExecutionException.
        FutureTask { creator(arg) }.also { Handler(Looper.getMainLooper()).post(it) }.get()
    }
}

/**
 * Hands creator the application context, so that the instance outlives no activity.
 */
fun <T> useApplicationContext(creator: (Context) -> T): (Context) -> T = { creator(it.applicationContext) }
