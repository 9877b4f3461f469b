/*
 * Splash activity that shows the start layout for two seconds, then opens OnboardingActivity.
 */
package com.cyrovel.launcher.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.nitro.launcher.R

class SplashScreen : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.onboarding_start)
        // The delayed task is posted on the main thread. Calling finish() after starting
        // onboarding keeps Back from returning to the splash.
        val handler = Handler()
        handler.postDelayed({
            val iOnboarding = Intent(applicationContext, OnboardingActivity::class.java)
            startActivity(iOnboarding)
            finish()
        }, 2000)
    }
}
