/*
 * Runs as a sticky foreground service that watches which app is in front and can cover it with one
 * of two window overlays: a work-mode notice for distracting apps during a scheduled period, or a
 * pattern and fingerprint lock for locked apps. DAO streams keep the locked set, the distracting
 * set and the current schedule up to date on the main thread. Each change of foreground package
 * goes through onAppForeground, where the work-mode check runs first and can return before the
 * locker check. Drawn patterns go into a subject that is combined with the stored pattern. A
 * correct pattern or a fingerprint success hides the lock overlay and informs the optional
 * activity callback, while screen-off and screen-on stop and restart foreground watching.
 */
package com.zennolix

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat

import com.andrognito.patternlockview.PatternLockView
import com.android.launcher3.Utilities
import com.zennolix.fingerprint.FingerPrintDataHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.nitro.launcher.R
import com.drasazo.DistractingAppDao
import com.drasazo.DistractingAppDatabase
import com.drasazo.Schedule
import com.drasazo.ScheduleDao
import com.drasazo.getRemainingWorkMode
import com.drasazo.inScheduledTime
import com.drasazo.WorkmodeOverlayParams

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements CoroutineScope on the main dispatcher so that the delayed hide after a fingerprint
 * success runs on the main thread, as the window manager calls need. Bound clients reach this
 * instance through the inner Binder.
 */
class AppLockerWorkModeService : Service(), CoroutineScope {

    /**
     * Must be assigned in initializeAll before initializeAppLockerNotification and
     * observePermissionChecker use it.
     */
    lateinit var serviceNotificationManager: ServiceNotificationManager
    /**
     * Shared by both overlays; assigned in initializeWorkModeOverlay and again in
     * initializeOverlayView.
     */
    private lateinit var windowManager: WindowManager
    private lateinit var overlayParams: WindowManager.LayoutParams
    /**
     * Created in onCreate and cleared in onDestroy, so onBind returns null once the service is
     * being destroyed.
     */
    private var binder: Binder? = null

    private lateinit var appLockerOverlayView: PatternOverlayView
    /**
     * PublishSubject keeps no history, so only patterns drawn after observeAppLockerOverlayView
     * subscribes reach the validator.
     */
    private val validatedPatternObservable = PublishSubject.create<List<PatternDot>>()

    /**
     * Kept apart from allDisposables' other entries so the screen receiver can stop and restart
     * just this stream; a null or disposed value means a new subscription may be made.
     */
    private var foregroundAppDisposable: Disposable? = null

    private val allDisposables = CompositeDisposable()

    lateinit var appForegroundObservable: AppForegroundObservable
    lateinit var permissionCheckerObservable: PermissionCheckerObservable
    lateinit var appLockerPreferences: AppLockerPreferences

    lateinit var lockedAppsDao: LockedAppsDao
    lateinit var patternDao: PatternDao
    /**
     * Seeded with system packages in init, so those count as locked even before the first DAO
     * emission; every emission rebuilds the set and re-adds them.
     */
    private val lockedAppPackageSet = HashSet<String>()
    /**
     * Stays empty until observeDistractingApps receives its first list.
     */
    private val distractingAppPackageSet = HashSet<String>()

    /**
     * Holds the last package handed to onAppForeground, so a package reported several times in a
     * row is handled only once; onStartCommand can also preset it.
     */
    private var lastForegroundAppPackage: String? = null

    /**
     * Guards addView and removeView so the lock view is attached at most once and removed only
     * when attached.
     */
    var appLockerOverlayShowing = false

    //fingerprint
    private var fingerPrintDataHelper: FingerPrintDataHelper? = null

    //WorkMode
    lateinit var pref: SharedPreferences
    lateinit var distractingAppDao: DistractingAppDao
    lateinit var scheduleDao: ScheduleDao
    /**
     * Holds only the first row of the schedule table; null until the first non-empty list arrives.
     */
    var schedule: Schedule? = null

    /**
     * Same guard as appLockerOverlayShowing, for the work-mode view.
     */
    private var workModeOverlayShowing = false
    private lateinit var workModeOverlayView: View
    private lateinit var workModeOverlayParams: WindowManager.LayoutParams
    private lateinit var workModeOverlayTextDesc: TextView
    private lateinit var workModeOverlayBtnOk: Button

    private var selfStop = false

    /**
     * Runs before onCreate, so the locked set already holds the system packages when any
     * foreground emission arrives.
     */
    init {
        for (packageName in SystemPackages.getSystemPackages()) {
            lockedAppPackageSet.add(packageName)
        }
    }

    private var crashlytics = FirebaseCrashlytics.getInstance()

    /**
     * Null when no client has registered; notified on both pattern and fingerprint success.
     */
    private var mActivityCallback: AppLockActivityCallBack? = null

    /**
     * Any bound client can set this through the service from Binder.getService; passing null
     * clears it.
     */
    fun setCallBack(activityCallBack: AppLockActivityCallBack?) {
        mActivityCallback = activityCallBack
    }

    /**
     * Preferences are created before setupFingerPrintHelper because the helper is given them.
     */
    private fun initializeAll() {
        appForegroundObservable = AppForegroundObservable(applicationContext)
        serviceNotificationManager = ServiceNotificationManager(applicationContext)
        permissionCheckerObservable = PermissionCheckerObservable(applicationContext)
        lockedAppsDao = AppDatabase.getInstance(applicationContext).lockedAppsDao()
        patternDao = AppDatabasePattern.getInstance(applicationContext).patternDao()
        appLockerPreferences = AppLockerPreferences(applicationContext)
        // Without fingerprint support the helper stays null and every later fingerprint call is
        // skipped through the safe calls.
        if (PermissionChecker.checkFingerPrintSupport(this)) {
            setupFingerPrintHelper()
        }

    }


    override fun onBind(intent: Intent?): IBinder? {
        return binder;
    }

    inner class Binder : android.os.Binder() {
        fun getService(): AppLockerWorkModeService {
            return this@AppLockerWorkModeService
        }
    }

    /**
     * START_STICKY lets the system recreate the service after it is killed, in which case intent
     * is null and both branches are skipped.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A "stop" intent leaves the foreground state, removes the notification and stops only if
        // startId is the latest start request.
        if (intent?.action == "stop") {
            selfStop = true
            stopForeground(true)
            stopSelfResult(startId);
        }
        // Presets the last package, so when the stream next reports that same package
        // onAppForeground is not called; for example, a "result" of package P suppresses any
        // overlay for P until a different package has come to the front.
        intent?.getStringExtra("result")?.let {
            lastForegroundAppPackage = it
        }
        return START_STICKY;
    }

    /**
     * Both overlay views and the window manager are set up before any observer starts, since
     * foreground emissions call addView on them; foreground watching starts last.
     */
    override fun onCreate() {
        super.onCreate()
        binder = Binder();
        initializeAll()
        initializeWorkModeStuff()
        initializeAppLockerNotification()
        initializeOverlayView()
        registerScreenReceiver()
        registerInstallUninstallReceiver()
        observeLockedApps()
        observeAppLockerOverlayView()
        observeForegroundApplication()
        observePermissionChecker()
    }

    private fun setupFingerPrintHelper() {
        // Fingerprint results are delivered to fingerPrintIdentityCallBack through this function
        // reference.
        fingerPrintDataHelper =
            FingerPrintDataHelper(this, ::fingerPrintIdentityCallBack, appLockerPreferences)
    }

    //WorkMode
    private fun initializeWorkModeStuff() {
        // The work-mode flag is read from these preferences on every foreground change rather than
        // cached.
        pref = Utilities.getPrefs(applicationContext)
        distractingAppDao =
            DistractingAppDatabase.getInstance(applicationContext).distractingAppDao()
        scheduleDao = DistractingAppDatabase.getInstance(applicationContext).scheduleDao()
        // The work-mode view is inflated once here and reused for every show.
        initializeWorkModeOverlay()
        observeDistractingApps()
        observeSchedule()
    }

    private fun observeDistractingApps() {
        // Clearing and refilling on each emission makes a removed app stop counting as distracting
        // at once; system packages are appended each time, so they are always treated as
        // distracting.
        val disposable = distractingAppDao.getAllApps()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                run {
                    distractingAppPackageSet.clear()
                    for (distractingApp in items) {
                        // Membership uses parsePackageName, while the log line shows the raw
                        // packageName.
                        distractingAppPackageSet.add(distractingApp.parsePackageName())
                        Log.d("lockpack", "lockedapplist {" + distractingApp.packageName + "}")
                    }
                    for (systemDistractingApp in SystemPackages.getSystemPackages()) {
                        distractingAppPackageSet.add(systemDistractingApp)
                    }
                }
            }, {
                Log.e("lockpack", it.message)
            }, {
                Log.e("lockpack", "complete")
            })
        allDisposables += disposable
    }

    /**
     * Removes both overlays and the fingerprint callbacks before disposing the streams, so no
     * later emission touches a detached view; both receivers were registered in onCreate, so
     * unregistering them here is balanced.
     */
    override fun onDestroy() {
        Log.d("sai", "onDestory")
        binder = null
        hideAppLockerOverlay()
        hideWorkModeOverlay()
        fingerPrintDataHelper?.unregisterCallbacks()
        unregisterScreenReceiver()
        unregisterInstallUninstallReceiver()
        // Disposing the composite also disposes foregroundAppDisposable, which was added to it.
        if (!allDisposables.isDisposed) {
            allDisposables.dispose()
        }
        super.onDestroy()
    }

    private fun registerInstallUninstallReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL)
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package")
        registerReceiver(installUninstallReceiver, intentFilter)
    }

    private fun unregisterInstallUninstallReceiver() {
        unregisterReceiver(installUninstallReceiver)
    }

    /**
     * Screen on and off broadcasts are only delivered to receivers registered at runtime, which is
     * why this is done from the service.
     */
    private fun registerScreenReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        registerReceiver(screenOnOffReceiver, filter)
    }

    private fun unregisterScreenReceiver() {
        unregisterReceiver(screenOnOffReceiver)
    }

    private fun observeLockedApps() {
        // Same rebuild pattern as observeDistractingApps: each emission replaces the locked set
        // and re-adds the system packages.
        val disposable = lockedAppsDao.getLockedApps()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                run {
                    lockedAppPackageSet.clear()
                    for (lockedItem in items) {
                        lockedAppPackageSet.add(lockedItem.parsePackageName())
                        Log.d("lockpack", "lockedapplist {" + lockedItem.packageName + "}")
                    }
                    for (systemItem in SystemPackages.getSystemPackages()) {
                        lockedAppPackageSet.add(systemItem)
                    }
                }
            }, {
                Log.e("lockpack", it.message)
            }, {
                Log.e("lockpack", "complete")
            })
        allDisposables += disposable
    }

    /**
     * combineLatest emits only after the stored pattern and at least one drawn pattern have both
     * arrived. With no stored pattern nothing is ever validated. A change to the stored pattern
     * also revalidates the last drawn one. The result is handled on the main thread, as the
     * overlay's views and the window manager need.
     */
    private fun observeAppLockerOverlayView() {
        // BUFFER keeps every drawn pattern if the main thread falls behind, so each drawing gets
        // its own result.
        val disposable = Flowable.combineLatest(
            patternDao.getPattern().map { it.patternMetadata.pattern },
            validatedPatternObservable.toFlowable(BackpressureStrategy.BUFFER),
            PatternValidatorFunction(),
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isDrawnPatternCorrect ->
                onPatternValidated(isDrawnPatternCorrect)
            }, {
                Log.e("lockpack", it.message)
            })
        allDisposables += disposable
    }

    private fun initializeOverlayView() {
        Log.d("sai", "initializeOverlayView")
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        overlayParams = WorkmodeOverlayParams.get()
        // Created once with the application context; every completed drawing is passed to
        // onDrawPattern.
        appLockerOverlayView = PatternOverlayView(applicationContext)
        appLockerOverlayView.observePattern {
            onDrawPattern(it)
        }

    }

    /**
     * Only the first schedule is used; an empty list leaves the previous schedule in place.
     */
    private fun observeSchedule() {
        val disposable = scheduleDao.getAllScheduleFlowable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                run {
                    if (items.isNotEmpty()) {
                        schedule = items[0];
                    }
                }
            }, {
                Log.e("lockpack", it.message)
            }, {
                Log.e("lockpack", "complete")
            })
        allDisposables += disposable
    }

    private fun initializeWorkModeOverlay() {
        val inflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        workModeOverlayParams = WorkmodeOverlayParams.get()
        // Inflated with a null root, so the layout's own root params are dropped and the window
        // uses workModeOverlayParams instead.
        workModeOverlayView = inflater.inflate(R.layout.layout_overlay_work_mode, null)
        workModeOverlayTextDesc = workModeOverlayView.findViewById(R.id.txtDesc)
        workModeOverlayBtnOk = workModeOverlayView.findViewById(R.id.button)
        workModeOverlayBtnOk.visibility = View.VISIBLE
        // The button only opens the home screen; the overlay goes away when that home package
        // comes to the front and onAppForeground calls hideWorkModeOverlay, provided work mode is
        // on and home is not in the distracting set.
        workModeOverlayBtnOk.setOnClickListener {
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.addCategory(Intent.CATEGORY_HOME)
            startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(startMain)
        }
    }

    /**
     * Returns at once for a null schedule; getApplicationInfo throws NameNotFoundException if the
     * package is no longer installed.
     */
    private fun showWorkModeOverlay(schedule: Schedule?, distractingAppPkg: String) {
        run {
            if (schedule == null) {
                return
            }
            if (!workModeOverlayShowing) {
                workModeOverlayShowing = true
                val applicationInfo =
                    this.packageManager.getApplicationInfo(distractingAppPkg, PackageManager.GET_META_DATA)
                val applicationName = this.packageManager.getApplicationLabel(applicationInfo)
                // An all-day schedule shows a fixed message; otherwise the text includes the time
                // left as computed by getRemainingWorkMode.
                if (schedule.isAllDay!!) {
                    workModeOverlayTextDesc.text = "$applicationName can not be used in work mode."
                } else {
                    val remainingTime = getRemainingWorkMode(schedule)
                    workModeOverlayTextDesc.text =
                        "$applicationName can be use again in $remainingTime, when your schedule has finished."

                }
                windowManager.addView(workModeOverlayView, workModeOverlayParams)
            }
        }
    }

    private fun hideWorkModeOverlay() {
        if (workModeOverlayShowing) {
            workModeOverlayShowing = false
            // removeViewImmediate detaches the view synchronously, so it can be added again at
            // once.
            windowManager.removeViewImmediate(workModeOverlayView)
        }
    }

    private fun observeForegroundApplication() {
        Log.d("sai", "inside observeForegroundApplication")
        // Returns while a live subscription exists, so repeated screen-on broadcasts do not start
        // a second stream; after a screen-off dispose, a new subscription is created.
        if (foregroundAppDisposable?.isDisposed == false) {
            return
        }
        Log.d("sai", "inside observeForegroundApplication down")
        foregroundAppDisposable = appForegroundObservable.get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ foregroundAppPackage ->
                run {
                    if (foregroundAppPackage != lastForegroundAppPackage) {
                        onAppForeground(foregroundAppPackage);
                        lastForegroundAppPackage = foregroundAppPackage
                    }
                }
            }, {
                Log.e("Error", it.message)
                crashlytics.recordException(it)
            })

        // Added to the composite so onDestroy disposes it along with the DAO streams.
        allDisposables.add(foregroundAppDisposable!!)

    }

    /**
     * lastForegroundAppPackage is kept across screen-off, so an app still in front after screen-on
     * does not go through onAppForeground again until another package is reported.
     */
    private fun stopForegroundApplicationObserver() {
        if (foregroundAppDisposable?.isDisposed == false) {
            foregroundAppDisposable?.dispose()
        }
    }


    private fun observePermissionChecker() {
        val disposable = permissionCheckerObservable.get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isPermissionRequired ->
                if (isPermissionRequired) {
                    showPermissionNeedNotification()
                } else {
                    serviceNotificationManager.hidePermissionNotification()
                }
            })

        allDisposables += disposable
    }

    private fun onAppForeground(foregroundAppPackage: String) {
        Log.d("onAppForeground", "lockedapppackageset {" + lockedAppPackageSet + "}")
        Log.d("onAppForeground", "lastForegroundAppPackage {" + lastForegroundAppPackage + "}")
        Log.d(
            "onAppForeground", "lockedapppackaglockedapppackageseteset {" +
                    lockedAppPackageSet.contains(foregroundAppPackage) + "}"
        )
        //WorkMode turn on
        if (pref.getBoolean("pref_key_work_mode", false)) {
            // A distracting app with no schedule, or outside the scheduled time, falls through to
            // the locker check; hideWorkModeOverlay runs only for apps that are not distracting.
            if (distractingAppPackageSet.contains(foregroundAppPackage)) {
                schedule?.let {
                    if (inScheduledTime(it)) {
                        showWorkModeOverlay(it, foregroundAppPackage)
                        return
                    }
                }
            } else {
                hideWorkModeOverlay()
            }
        }

        //Applocker
        if (appLockerPreferences.applockerTurn &&
            lockedAppPackageSet.contains(foregroundAppPackage)
        ) {
            Log.d("sai", "previous $lastForegroundAppPackage $foregroundAppPackage")
            showAppLockerOverlay(foregroundAppPackage)
        } else {
            hideAppLockerOverlay()
        }
    }

    /**
     * The converted dots are pushed into the subject; the result comes back asynchronously through
     * onPatternValidated.
     */
    private fun onDrawPattern(drawnPattern: List<PatternLockView.Dot>) {
        validatedPatternObservable.onNext(
            convertToPatternDot(drawnPattern)
        )
    }

    private fun onPatternValidated(isDrawnPatternCorrect: Boolean) {
        // A correct pattern hides the overlay; a wrong one leaves it up and only tells the view.
        if (isDrawnPatternCorrect) {
            mActivityCallback?.patternValidated()
            appLockerOverlayView.notifyDrawnCorrect()
            hideAppLockerOverlay()
        } else {
            appLockerOverlayView.notifyDrawnWrong()
        }
    }

    /**
     * Posts the notification and then promotes the service to the foreground with the same id, so
     * both refer to one notification; the permission notification uses a different id so it does
     * not replace it.
     */
    private fun initializeAppLockerNotification() {
        val notification = serviceNotificationManager.createNotification()
        val notificationmanager = NotificationManagerCompat.from(applicationContext)
        notificationmanager.notify(
            NOTIFICATION_ID_APPLOCKER_SERVICE, notification
        )
        startForeground(NOTIFICATION_ID_APPLOCKER_SERVICE, notification);
    }

    private fun showPermissionNeedNotification() {
        val notification = serviceNotificationManager.createPermissionNeedNotification()
        val notificationmanager = NotificationManagerCompat.from(applicationContext)
        notificationmanager.notify(
            NOTIFICATION_ID_APPLOCKER_PERMISSION_NEED, notification
        )
    }

    /**
     * Public so bound clients can also show the lock; the hidden-drawing mode and package are
     * refreshed on every show, and fingerprint checking starts only when it is enabled and a
     * helper exists.
     */
    fun showAppLockerOverlay(lockedAppPackageName: String) {
        Log.d("sai", "showOverlay")
        if (!appLockerOverlayShowing) {

            if (appLockerPreferences.fingerPrintEnabled) {
                fingerPrintDataHelper?.startFingerPrintCheck()
            }

            appLockerOverlayShowing = true
            appLockerOverlayView.hiddenDrawingMode = appLockerPreferences.hiddenDrawingMode
            appLockerOverlayView.setAppPackageName(lockedAppPackageName)
            windowManager.addView(appLockerOverlayView, overlayParams)
        }
    }

    /**
     * Fingerprint callbacks are removed before the view is detached, so no late result reaches a
     * hidden overlay; the color reset makes the next show start white.
     */
    fun hideAppLockerOverlay() {
        if (appLockerOverlayShowing) {
            fingerPrintDataHelper?.unregisterCallbacks()
            appLockerOverlayShowing = false
            windowManager.removeViewImmediate(appLockerOverlayView)

            //reset fingerprint color.
            appLockerOverlayView.changeFingerPrintColor(R.color.white)
        }
    }

    private val screenOnOffReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d("sai", "inside screenOnOffReceiver")
            when (intent?.action) {
                // Screen-off ends foreground polling and screen-on restarts it through the guard
                // in observeForegroundApplication.
                Intent.ACTION_SCREEN_OFF -> {
                    stopForegroundApplicationObserver()
                }
                Intent.ACTION_SCREEN_ON -> {
                    observeForegroundApplication()
                }
            }

        }
    }

    private val installUninstallReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    private fun isWorkModeOn(): Boolean {
        return pref.getBoolean("pref_key_work_mode", false)

    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    companion object {
        /**
         * Separate ids keep the service notification and the permission notification from
         * replacing each other.
         */
        private const val NOTIFICATION_ID_APPLOCKER_SERVICE = 1;
        private const val NOTIFICATION_ID_APPLOCKER_PERMISSION_NEED = 2;
    }

    /**
     * Implemented by clients that want to know when the lock was passed by pattern or by
     * fingerprint.
     */
    interface AppLockActivityCallBack {

        fun patternValidated()

    }

    /**
     * The view is told about every fingerprint result, but only SUCCESS hides the overlay; if it
     * was already hidden in the meantime, the guard in hideAppLockerOverlay makes the delayed call
     * do nothing.
     */
    private fun fingerPrintIdentityCallBack(data: FingerPrintResultData) {
        appLockerOverlayView.notifyFingerPrintData(data)
        if (data.fingerPrintResult == FingerPrintResult.SUCCESS) {
            mActivityCallback?.patternValidated()
            // give the success state a moment on screen before closing the overlay
            launch {
                delay(1000L)
                hideAppLockerOverlay()
            }
        }
    }
}
