/*
 * Sets up process-wide services when the app starts and offers static helpers that read app labels
 * and notification icons. onCreate has to run before anything reads the companion's instance,
 * because it assigns it. It then registers ActivityHandler to track live activities and
 * initializes preferences and attribution tracking, whose listener saves the campaign ids. It also
 * creates the notification channel and location client and schedules two daily workers. Sleep,
 * hibernate and cache clearing all go through accessibilityService, and each falls back to a
 * prompt or does nothing while that is null.
 */
package com.cyrovel.launcher

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.multidex.MultiDexApplication
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.utils.NotificationUtils
import com.cyrovel.launcher.utils.OverlayBridge
import com.cyrovel.launcher.worker.AppsFlyerWorker
import com.cyrovel.launcher.worker.DailyReportWorker
import com.android.launcher3.Utilities
import com.appsflyer.AFLogger
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.facebook.stetho.Stetho
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.jakewharton.threetenabp.AndroidThreeTen
import com.nitro.launcher.R
import java.util.concurrent.TimeUnit

open class AccelApplication : MultiDexApplication() {

    companion object {
        const val ACTION_MANAGE_LISTENERS =
            Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS
        var TAG = AccelApplication::class.java.simpleName
            private set
        /**
         * Assigned at the start of onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: AccelApplication

        /**
         * Looks up the package with flags 0. A package that isn't installed raises
         * NameNotFoundException, which is swallowed, so info stays null and "Unknown" is returned.
         */
        fun getAppNameByPkg(pkg: String): CharSequence {
            var info: ApplicationInfo? = null;
            try {
                info = instance.packageManager.getApplicationInfo(pkg, 0)

            } catch (e: PackageManager.NameNotFoundException) {
            }
            return if (info != null) instance.packageManager.getApplicationLabel(info) else "Unknown"
        }

        /**
         * On M and later it loads the notification's Icon. Earlier versions resolve the int icon
         * id against the posting app's resources. On any exception it falls back to the app icon,
         * and that fallback can itself throw NameNotFoundException.
         */
        @Throws(PackageManager.NameNotFoundException::class)
        fun getSmallIcon(notification: Notification, pkg: String): Drawable {
            return try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    notification.smallIcon.loadDrawable(instance)
                else
                    instance.packageManager.getResourcesForApplication(pkg)
                        .getDrawable(notification.icon, null)

            } catch (e: Exception) {
                instance.packageManager.getApplicationIcon(pkg)
            }
        }

        /**
         * Returns null when the loaded drawable is not a BitmapDrawable (the as? cast fails) or
         * when any exception is thrown, such as for a notification with no large icon.
         */
        fun getLargeIcon(notification: Notification): BitmapDrawable? {
            return try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    notification.getLargeIcon().loadDrawable(instance) as? BitmapDrawable
                else
                    BitmapDrawable(instance.resources, notification.largeIcon)

            } catch (e: Exception) {
                null
            }
        }

        /**
         * Held in the companion, so one instance exists per process; activityHandler is registered
         * in onCreate.
         */
        val bridge = OverlayBridge()
        val activityHandler = ActivityHandler()
    }

    lateinit var accelPreference: AccelPreference
    /**
     * Filled in onCreate after tracking starts; null before then.
     */
    var appsFlyerId: String? = null

    /**
     * Stays null until assigned elsewhere. performGlobalAction, hibernateApps and clearCache all
     * check it.
     */
    var accessibilityService: AccelAccessibilityService? = null
    lateinit var fusedLocationClient: FusedLocationProviderClient

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(activityHandler)
        AndroidThreeTen.init(this)
        accelPreference = AccelPreference.getInstance(applicationContext)
        Stetho.initializeWithDefaults(this)

        //AppsFlyer
        val conversionListener: AppsFlyerConversionListener = object : AppsFlyerConversionListener {
            override fun onAppOpenAttribution(map: Map<String, String>) {
                Log.e(TAG, "onAppOpenAttribution: $map")

            }

            // A null map or a missing key turns each of the three ids into "".
            override fun onConversionDataSuccess(map: Map<String, Any?>?) {
                Log.e(TAG, "onConversionDataSuccess: $map");
                // A missing id is stored as "", which campaignId also reads when none was stored.
                accelPreference.updateId(map?.get("campaignId")?.toString() ?: "",map?.get("subId")?.toString() ?: "",map?.get("deviceId")?.toString() ?: "")
            }

            override fun onConversionDataFail(s: String?) {
                Log.e(TAG, "onConversionDataFail: $s")
            }

            override fun onAttributionFailure(s: String) {
                Log.e(TAG, "onAttributionFailure: $s")

            }
        }

        // init has to come before startTracking on the same shared instance.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, applicationContext).setLogLevel(AFLogger.LogLevel.VERBOSE)
        AppsFlyerLib.getInstance().startTracking(this);

        appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(this)
        NotificationUtils.createNotificationChannel(this)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // The daily reports, each once a day; a report already planned keeps its schedule.
        val workManager = WorkManager.getInstance(this)
        // Each worker has its own unique name (its TAG), so the two schedules never replace each
        // other.
        workManager.enqueueUniquePeriodicWork(DailyReportWorker.TAG, ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<DailyReportWorker>(1, TimeUnit.DAYS).build())
        workManager.enqueueUniquePeriodicWork(AppsFlyerWorker.TAG, ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<AppsFlyerWorker>(1, TimeUnit.DAYS).build())
    }


    /**
     * Returns the service's result when a service is set. Otherwise it shows a toast, returns
     * false at once, and opens accessibility settings 800 ms later. Handler() binds to the calling
     * thread's looper, so this must be called on a looper thread.
     */
    fun performGlobalAction(action: Int): Boolean {
        return accessibilityService?.performGlobalAction(action) ?: run {

            Toast.makeText(
                this,
                "Grant accessibility permission for ${getString(R.string.derived_app_name)} Application for Sleep functionality.",
                Toast.LENGTH_LONG
            ).show()

            Handler().postDelayed({
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // Application context rather than from an Activity.
                startActivity(
                    Intent(
                        Settings.ACTION_ACCESSIBILITY_SETTINGS
                    )
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }, 800)
            false
        }
    }

    /**
     * With true, it uses the tracked activity set to recreate the launcher and finish everything
     * else; with false, it hands off to Utilities.restartLauncher.
     */
    fun restart(recreateLauncher: Boolean = true) {
        if (recreateLauncher) {
            activityHandler.finishAll(recreateLauncher)
        } else {
            Utilities.restartLauncher(this)
        }
    }

    fun hibernateApps(packages: List<String>) {
        // Does nothing when no accessibility service is set.
        accessibilityService?.setPackages(packages, true) ?: return
    }

    fun clearCache(packages: ArrayList<String>) {
        accessibilityService?.setPackages(packages, true, AUTOMATE.CLEAR_CACHE) ?: return
    }

    class ActivityHandler : Application.ActivityLifecycleCallbacks {
        var foregroundActivity: Activity? = null
        /**
         * Holds every activity created and not yet destroyed.
         */
        val activities: HashSet<Activity> = HashSet()

        fun finishAll(recreateLauncher: Boolean = true) {
            // Iterates a copy so that removals made by onActivityDestroyed during the loop cannot
            // disturb the iteration.
            HashSet(activities).forEach {
                // Only AccelLauncher instances are recreated, and only when recreateLauncher is
                // true; every other activity is finished.
                if (recreateLauncher && it is AccelLauncher) {
                    it.recreate()
                } else {
                    it.finish()
                }
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            activities.add(activity)

        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            // This is the last resumed activity; it is cleared only on destroy, not on pause.
            foregroundActivity = activity
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity) {

            // The reference is cleared only when the destroyed activity is the current one, so a
            // background activity's destruction leaves it in place.
            if (activity == foregroundActivity) foregroundActivity = null
            activities.remove(activity)

        }

    }
}
