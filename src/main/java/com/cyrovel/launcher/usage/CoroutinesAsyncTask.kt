/*
 * Runs one job off the main thread and reports back to the main thread through callbacks. execute
 * marks status RUNNING, posts onPreExecute to the main thread, runs doInBackground on the default
 * dispatcher and passes its result to onPostExecute unless cancel has set isCancelled. status and
 * isCancelled are shared by these coroutines.
 */
package com.cyrovel.launcher.usage

import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class CoroutinesAsyncTask<Params, Progress, Result> {

    protected var isCancelled = false
    var status = Constant.Status.PENDING

    @Suppress("UNCHECKED_CAST")
    fun execute(vararg params: Params) {
        // Any status other than PENDING throws, so a second call, or a call after cancel, fails.
        when (status) {
            Constant.Status.PENDING -> status = Constant.Status.RUNNING
            Constant.Status.RUNNING -> throw IllegalStateException(
                "Cannot execute task:" + " the task is already running."
            )
            Constant.Status.FINISHED -> throw IllegalStateException(
                "Cannot execute task:"
                    + " the task has already been executed "
                    + "(a task can be executed only once)"
            )
        }

        status = Constant.Status.RUNNING
        GlobalScope.launch(Dispatchers.Main) {
            onPreExecute()
        }

        // onPreExecute and this job are separate coroutines with no wait between them.
        GlobalScope.launch(Dispatchers.Default) {
            val result = doInBackground(*params)
            status = Constant.Status.FINISHED
            withContext(Dispatchers.Main) {
                Log.d("Alpha", "after do in back " + status.name + "--" + isCancelled)
                if (!isCancelled) {
                    onPostExecute(result)
                }
            }
        }
    }

    fun cancel(mayInterruptIfRunning: Boolean) {
        // A finished or already cancelled task keeps the result it delivered.
        if (status == Constant.Status.FINISHED) return
        // doInBackground keeps running, and the flag only makes execute drop its result;
        // onPostExecute gets null here instead.
        isCancelled = true
        status = Constant.Status.FINISHED
        GlobalScope.launch(Dispatchers.Main) {
            Log.d("Alpha", "after cancel " + status.name + "--" + isCancelled)
            onPostExecute(null)
        }
    }

    open fun onPreExecute() {

    }

    abstract fun doInBackground(vararg params: Params): Result

    open fun onPostExecute(result: Result?) {
    }

    open fun onProgressUpdate(vararg values: Progress) {
    }

    open fun onCancelled(result: Result?) {
    }

    /**
     * Progress sent after cancel is dropped, since the flag is checked when the main thread runs
     * the update.
     */
    fun publishProgress(vararg progress: Progress) {
        GlobalScope.launch(Dispatchers.Main) {
            if (!isCancelled) {
                onProgressUpdate(*progress)
            }
        }
    }

}
