/*
 * Activity that inflates a toast layout into the view kept in layout and sets its own content
 * through data binding. It owns an IO coroutine scope tied to a Job.
 */
package com.cyrovel.launcher.memory_clear

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.android.launcher3.databinding.ActivityTestAppBinding
import com.nitro.launcher.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class MyAppTestActivity :AppCompatActivity() {
    lateinit var binding :ActivityTestAppBinding
    lateinit var layout : View
    private var job = Job()
    private val coroutineScope = CoroutineScope(Dispatchers.IO + job)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       layout = layoutInflater.inflate(R.layout.custom_accessibility_helper_toast,
            findViewById<ViewGroup>(R.id.custom_toast_container))

        binding = DataBindingUtil.setContentView(this, R.layout.activity_test_app)
    }


    override fun onDestroy() {
        // Cancelling the job stops any coroutines started in coroutineScope before the activity is
        // destroyed.
        job.cancel()
        super.onDestroy()
    }

}
