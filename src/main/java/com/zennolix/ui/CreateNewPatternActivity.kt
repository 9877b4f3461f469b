/*
 * Keeps the first drawing in firstPattern and compares the second with it by list equality. A
 * match is written to the pattern database on the IO dispatcher, and only after that write returns
 * does the activity set its result and finish. A mismatch clears firstPattern, so the next drawing
 * counts as a new first one.
 */
package com.zennolix.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.android.launcher3.databinding.ActivityCreateNewPatternBinding
import com.nitro.launcher.R
import com.zennolix.AppDatabasePattern
import com.zennolix.PatternDot
import com.zennolix.PatternEntity
import com.zennolix.PatternMetadata
import com.zennolix.convertToPatternDot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Makes the unlock pattern: drawn once, then again to confirm. The same pattern twice is stored and the
 * screen returns RESULT_OK; another one starts over. Back returns without storing anything.
 */
class CreateNewPatternActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCreateNewPatternBinding
    /**
     * Null while the first drawing is awaited, and again after a mismatch. The prompt text tells
     * the user which step comes next.
     */
    private var firstPattern: List<PatternDot>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_new_pattern)
        binding.textViewPrompt.setText(R.string.pattern_draw)
        binding.patternLockView.addPatternLockListener { onPatternDrawn(convertToPatternDot(it)) }
    }

    private fun onPatternDrawn(pattern: List<PatternDot>) {
        val first = firstPattern
        when {
            first == null -> {
                firstPattern = pattern
                binding.textViewPrompt.setText(R.string.pattern_confirm)
            }
            // lifecycleScope cancels this coroutine when the activity is destroyed. setResult and
            // finish therefore run only if the activity is still alive after the write.
            first == pattern -> lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    AppDatabasePattern.getInstance(applicationContext).patternDao()
                        .createPattern(PatternEntity(PatternMetadata(pattern)))
                }
                setResult(Activity.RESULT_OK)
                finish()
            }
            else -> {
                firstPattern = null
                binding.textViewPrompt.setText(R.string.pattern_mismatch)
            }
        }
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, CreateNewPatternActivity::class.java)
    }
}
