/*
 * Runs CoroutinesAsyncTask through a small subclass whose background step adds up the lengths of
 * its string arguments and whose onPostExecute records every result it receives. Each test polls
 * the Robolectric main looper until a result is recorded. It then checks for exactly one delivery,
 * the FINISHED status, that a second execute is refused, and that a cancel delivers null.
 */
package com.cyrovel.launcher.usage

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoroutinesAsyncTaskTest {

    private class Sum : CoroutinesAsyncTask<String, Unit, Int>() {
        val delivered = mutableListOf<Int?>()
        /**
         * The three arguments "a", "bc" and "def" are 1, 2 and 3 characters long, so the sum is 6.
         */
        override fun doInBackground(vararg params: String) = params.sumOf { it.length }
        override fun onPostExecute(result: Int?) { delivered += result }
    }

    /**
     * Idles the main looper up to 500 times with 10 ms sleeps, so it waits about five seconds at
     * most, and returns as soon as anything is recorded; it never fails on its own, and the
     * assertions report a missing delivery.
     */
    private fun waitFor(task: Sum) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (task.delivered.isNotEmpty()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun runsInBackgroundAndDeliversOnTheMainThreadOnce() {
        val task = Sum()
        task.execute("a", "bc", "def")
        waitFor(task)
        assertEquals(listOf<Int?>(6), task.delivered)
        assertEquals(Constant.Status.FINISHED, task.status)
        // runCatching captures the exception thrown by the second execute, so the test can check
        // its exact class.
        val again = runCatching { task.execute("a") }.exceptionOrNull()
        assertEquals(IllegalStateException::class.java, again?.javaClass)
    }

    @Test
    fun cancelDeliversNullInsteadOfTheResult() {
        val task = Sum()
        // The task is cancelled without ever being executed, yet onPostExecute must still be
        // called exactly once, with null.
        task.cancel(true)
        waitFor(task)
        assertEquals(1, task.delivered.size)
        assertNull(task.delivered[0])
    }
}
