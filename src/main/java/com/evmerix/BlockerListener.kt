/*
 * Cancels posted notifications from apps that are locked or, while a work-mode schedule is
 * running, marked as distracting. Each posted notification starts two coroutine checks on the
 * service's own scope, which uses the Main dispatcher and mainJob. The locked-app check runs only
 * when a preference allows it. It looks the package up in the blocked-app table on the IO
 * dispatcher and hands the result to handleLockedAppItem through a function reference. The
 * work-mode check reads a shared preference, the distracting-app table and the first stored
 * schedule, then reports a Boolean to a callback that cancels the notification.
 */
package com.evmerix

import android.annotation.SuppressLint
import android.os.Build
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log

import com.cyrovel.launcher.Resource
import com.android.launcher3.Utilities
import com.zennolix.AppLockerPreferences
import com.lanrelix.AppDatabaseBlocker
import com.lanrelix.BlockedAppDao
import com.lanrelix.BlockedAppEntity
import com.drasazo.DistractingAppDao
import com.drasazo.DistractingAppDatabase
import com.drasazo.ScheduleDao
import com.drasazo.inScheduledTime

import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KFunction2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BlockerListener : NotificationListenerService(),CoroutineScope {


    override fun onCreate() {
        super.onCreate()
        Log.d("blocker","Inside on create")


    }
    /**
     * Holds the coroutine most recently launched for the locked-app check; each posted
     * notification overwrites it.
     */
    private var job: Job? = null

    fun getJob(): Job? {
        return job
    }
    fun setJob(job: Job?) {
        this.job = job
    }

    /**
     * Two independent checks run for each posted notification, and either one may cancel it. The
     * locked-app check runs only while lanreLixTurn is set. The work-mode check is
     * always started and reads its own preference.
     */
    override fun onNotificationPosted(notification: StatusBarNotification) {
        Log.d("blocker","insde")
        // Preferences are read again for every notification, so a change to lanreLixTurn applies
        // from the next one.
        val prefs = AppLockerPreferences(this)
        if (prefs.lanreLixTurn){
            // Assigned before launch because the IO lookup in getLockedApps reads this field.
            lockedAppsDao = AppDatabaseBlocker.getInstance(this.applicationContext).blockedAppDao()
            job = launch {
                getLockedApps(this, notification, ::handleLockedAppItem)

            }

        }
        // Both DAOs are assigned here, before isInWorkModeSchedule starts the coroutine that reads
        // them.
        distractingAppDao =
            DistractingAppDatabase.getInstance(this).distractingAppDao()
        scheduleDao = DistractingAppDatabase.getInstance(this).scheduleDao()

        val packageName = notification.packageName
        isInWorkModeSchedule(packageName

        ) {

            // data is a nullable Boolean, so it is compared with true and false explicitly rather
            // than used as a condition.
            if (it.data == true) {

                // From Lollipop on, a notification is cancelled by its key; older versions need
                // the package, tag and id together.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cancelNotification(notification.key)
                }
                else
                    cancelNotification(notification.packageName,notification.tag,notification.id)
                return@isInWorkModeSchedule
            }
            if (it.data == false) {
                return@isInWorkModeSchedule
            }
        }



    }
     /**
      * Receives Loading first and then the query result. Only a Success with at least one row
      * cancels the notification; for example, one matching entity gives a size of 1, and the
      * notification is cancelled. Loading and Error leave the notification alone.
      */
     fun handleLockedAppItem(result: Resource<List<BlockedAppEntity>>, notification: StatusBarNotification){
        when(result){
            is Resource.Loading -> {

            }
            is Resource.Success<List<BlockedAppEntity>> -> {
                Log.d("blocker",result.data.toString())
                Log.d("blocker","${notification.packageName}")

                var matchCount = result.data!!.size
                if (matchCount>0){

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cancelNotification(notification.key)
                    }
                    else
                        cancelNotification(notification.packageName,notification.tag,notification.id)
                }


            }
            is Resource.Error -> {
            }
        }
    }
    /**
     * Sends Loading on Main, runs the query on IO, then sends the result back on Main; the
     * Deferred is discarded, so results arrive only through onResult.
     */
    fun getLockedApps(
        scope: CoroutineScope,
        notification: StatusBarNotification,
        onResult: KFunction2<Resource<List<BlockedAppEntity>>, StatusBarNotification, Unit>
    ) {
        scope.async(Dispatchers.Main){
            onResult(Resource.Loading(message = "Loading..."), notification)
            val result = withContext(Dispatchers.IO){
                getLockedApps(scope.coroutineContext, notification)
            }
            onResult(result, notification)
        }
    }
    fun getLockedApps(
        coroutineContext: CoroutineContext,
        notification: StatusBarNotification
    ): Resource<List<BlockedAppEntity>>{
        Log.d("blocker:", notification.packageName)
        // Returns the blocked-app rows whose name matches the notification's package.
        val lockedApps =lockedAppsDao.selectName(notification.packageName)

            // A cancelled caller gets an empty result
            if (!coroutineContext.isActive) {
                return Resource.Success(
                    emptyList()
                )
            }
            return Resource.Success(
                lockedApps
            )



    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {

    }

    /**
     * Every launch and async in this service runs on the main thread as a child of mainJob.
     */
    @get:SuppressLint("NewApi")
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main+mainJob


    lateinit var distractingAppDao: DistractingAppDao
    lateinit var scheduleDao: ScheduleDao
    /**
     * Reports false when work mode is off or the app is not the stored distracting package.
     * Otherwise it reports whether the first schedule is active, and it reports nothing when no
     * schedules exist.
     */
    private  fun isInWorkModeSchedule(app: String,onResult: (Resource<Boolean>) -> Unit) {
        async {

            // True, if work mode is active
            if (!Utilities.getPrefs(applicationContext)
                    .getBoolean("pref_key_work_mode", false)
            ) {
                onResult(Resource.Success(false))
                return@async
            }


            // True, if the [app] is a distracting app
            val storedPackageName =distractingAppDao.getAppByPkgName(app)
            println(" shi App: $app")
            println("shi Appname: $storedPackageName")
            if (app != storedPackageName) {
                onResult(Resource.Success(false))
                return@async
            }

            // True, if there's an ongoing schedule
            val scheduleList = scheduleDao.getAllSchedule()
            if (scheduleList.isNotEmpty()) {
                // Only the first stored schedule is consulted; any further schedules have no
                // effect.
                val inScheduleMode = inScheduledTime(scheduleList[0])
                onResult(Resource.Success(inScheduleMode))

            }

        }
    }
    lateinit var lockedAppsDao : BlockedAppDao

    var mainJob: Job = Job()

}
