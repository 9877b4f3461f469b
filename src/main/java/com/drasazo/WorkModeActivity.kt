/*
 * Hosts the work-mode settings screen: a button that turns work mode on or off, one saved
 * schedule, and a list of launchable apps that can be marked as distracting. onCreate first loads
 * preferences and DAOs, then binds views, then loads the schedule and the app list, and the later
 * steps read state set by the earlier ones. Database work is started through coroutines under
 * mainJob, and results return through onResult callbacks or the handler objects passed in. Each
 * permission check shows an indefinite snackbar that links to the matching system settings screen.
 */
package com.drasazo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.Utilities
import com.zennolix.AppData
import com.zennolix.AppLockerPreferences
import com.zennolix.PermissionChecker
import com.zennolix.ServiceStarter
import com.google.android.material.snackbar.Snackbar
import com.nitro.launcher.R
import com.prisanex.utils.Result
import com.prisanex.utils.setLauncherTheme
import com.prisanex.utils.showToast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

class WorkModeActivity : AppCompatActivity(), CoroutineScope, WorkModeRecyclerCallback {

    companion object {

        /**
         * Stores the on/off state of work mode. initDB reads it, and the toggle button writes it
         * after every flip.
         */
        const val PREF_KEY_WORK_MODE = "pref_key_work_mode"
        const val EXTRA_WORKMODE = "extra_workmode"
        /**
         * Used both for adding a schedule and for editing one, so onActivityResult handles both
         * results in one branch.
         */
        const val REQUEST_CODE = 1001

        fun start(context: Context) {
            context.startActivity(Intent(context, WorkModeActivity::class.java))
        }

        fun getIntent(context: Context): Intent {
            return Intent(context, WorkModeActivity::class.java)
        }
    }

    var mainJob: Job = Job()
    /**
     * Coroutines started from this activity run on the main thread under mainJob, which onDestroy
     * cancels. Work that must leave the main thread switches with withContext, as updateDatabase
     * does.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + mainJob

    lateinit var pref: SharedPreferences

    lateinit var appLockerPreferences: AppLockerPreferences

    /**
     * Must be loaded by initDB before initView runs, because initView uses it to choose the
     * starting button label.
     */
    var isWorkModeOn = false
    private lateinit var appName: String

    private lateinit var layout: View

    private lateinit var txtSelectAll: TextView

    lateinit var scheduleInfoView: TextView
    lateinit var scheduleContainerView: LinearLayout
    lateinit var btnAddSchedule: Button
    lateinit var btnOnOffWorkMode: Button
    lateinit var rvDistractingApps: RecyclerView
    lateinit var distractingAppsAdapter: DistractingAppsAdapter

    lateinit var scheduleDao: ScheduleDao
    lateinit var distractingAppDao: DistractingAppDao

    lateinit var appList: ArrayList<AppData>

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        this.appName = getString(R.string.derived_app_name)

        this.setLauncherTheme(R.style.SettingsTheme_V2_Blue)

        this.setContentView(R.layout.activity_work_mode)

        /*
         * Initialize DB.
         */
        this.initDB()
        /*
         * Find views.
         */
        this.initView()
        /*
         * Set to tool bar.
         */
        this.setToolbar()
        /*
         * Load the saved schedule.
         */
        this.initScheduleView()
        /*
         * Populate adapter based on installed app list.
         */
        this.setupDistractingApps()
    }

    private fun initDB() {

        this.pref = Utilities.getPrefs(this)
        this.appLockerPreferences = AppLockerPreferences(this)
        this.isWorkModeOn = this.pref.getBoolean(PREF_KEY_WORK_MODE, false)
        val database = DistractingAppDatabase.getInstance(this)
        this.scheduleDao = database.scheduleDao()
        this.distractingAppDao = database.distractingAppDao()
    }

    /**
     * Starts the query on the main-thread scope and passes onResult to the helper, so the caller
     * receives the schedules through the callback, not as a return value.
     */
    private fun getAllScheduleFromDB(onResult: (Result<List<Schedule>>) -> Unit) {

        async(Dispatchers.Main) {

            getAllScheduleFromDbInBackground(this@WorkModeActivity, onResult = onResult)
        }
    }

    private fun initScheduleView() {

        scheduleInfoView = findViewById(R.id.txt_schedules_info)
        scheduleContainerView = findViewById(R.id.scheduleContainerView)
        /*
         * Show the saved schedule, if any.
         */
        this.getAllScheduleFromDB(ScheduleResultHandler(this))
    }

    /**
     * Needs txtSelectAll, which initView binds, so onCreate must call initView first. The
     * installed-app list is built synchronously on the calling thread before the adapter is
     * created.
     */
    private fun setupDistractingApps() {

        rvDistractingApps = findViewById(R.id.rvDistractingApps)
        appList = fetchInstalledAppList()

        rvDistractingApps.layoutManager = LinearLayoutManager(this)

        distractingAppsAdapter = DistractingAppsAdapter(appList, this)
        rvDistractingApps.adapter = distractingAppsAdapter

        distractingAppsAdapter.apply {
            onItemClick = DistractingAppToggle(this@WorkModeActivity)
        }

        // Both callbacks scroll the list to the layout position they are given, so selecting all
        // and clearing all move the view the same way.
        this.txtSelectAll.setOnClickListener(
            SelectAllClickListener(
                this,
                onAllSelected = { layoutPosition ->
                    rvDistractingApps.smoothScrollToPosition(layoutPosition)
                },
                onNoneSelected = { layoutPosition ->
                    rvDistractingApps.smoothScrollToPosition(layoutPosition)
                }
            )
        )
        // Saved selections are applied only after the adapter is attached, and an empty result
        // leaves every item unselected.
        this.getAllDistractingApp(DistractingAppsResultHandler(this))
    }

    fun setSelectText(selectedAll: Boolean) {

        this.txtSelectAll.text =
            if (selectedAll)
                "Deselect All"
            else
                "Select All"
    }

    /**
     * Runs on the IO dispatcher, so callers must be in a coroutine. Selecting all inserts every
     * package the adapter holds. Clearing deletes every row in the table, not only the rows shown
     * in the list.
     */
    suspend fun updateDatabase(selectedAll: Boolean) {

        withContext(Dispatchers.IO) {

            if (selectedAll)
                this@WorkModeActivity.distractingAppDao.addAll(
                    this@WorkModeActivity.distractingAppsAdapter.getAllPackageList()
                )
            else
                this@WorkModeActivity.distractingAppDao.deleteAll()
        }
    }

    /**
     * Like removeDistractingApp, this returns at once, and the outcome arrives later through
     * onResult.
     */
    fun addDistractingApp(app: DistractingApp, onResult: (Result<Boolean>) -> Unit) {

        async(Dispatchers.Main) {

            addDistractingAppInBackground(
                this@WorkModeActivity,
                app,
                onResult = onResult
            )
        }
    }

    fun removeDistractingApp(app: DistractingApp, onResult: (Result<Boolean>) -> Unit) {

        async(Dispatchers.Main) {

            deleteDistractingApp(
                app,
                onResult = onResult
            )
        }
    }

    private fun getAllDistractingApp(onResult: (Result<List<DistractingApp>>) -> Unit) {

        async(Dispatchers.Main) {

            getAllDistractingAppInBackground(this@WorkModeActivity, onResult = onResult)
        }
    }

    /**
     * The snackbar stays until it is dismissed or its action is tapped. It attaches to layout,
     * which initView binds as its last step.
     */
    private fun showPermissionSnackbar(
        msg: String,
        onPressed: () -> Unit
    ) {

        Snackbar.make(layout, msg, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.snackbar_not_allowed_action) { onPressed() }.show()
    }

    /**
     * Checks stop at the first missing permission, so only one snackbar shows at a time. Usage
     * access and overlay are required only while work mode is off, so turning it off is not
     * blocked by them. Notification access is checked in both states.
     */
    private fun checkAllWorkModePermissionGiven(): Boolean {

        if (!PermissionChecker.checkUsageAccessPermission(this) && !this.isWorkModeOn) {

            this.showPermissionSnackbar(
                "Allow Usage Access to enable work mode.",
                onPressed = {

                    startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
                    showToast("Tap \"$appName\" and select \"Permit usage access\"")
                }
            )
            return false
        }
        if (!PermissionChecker.checkOverlayPermission(this) && !this.isWorkModeOn) {

            this.showPermissionSnackbar(
                "Allow drawing over other apps to enable work mode.",
                onPressed = {

                    startActivity(
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:${packageName}")
                        )
                    )
                    showToast("Tap \"$appName\" and select \"Permit overlay access\"")
                }
            )
            return false
        }
        // The same snackbar flow as the two checks above, but notification access is read from the
        // secure setting and not through PermissionChecker.
        if (!this.hasNotificationAccessGranted()) {

            this.showPermissionSnackbar(
                "allow reading your notifications to enable work mode.",
                onPressed = {

                    startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
                    showToast("Tap \"$appName\" and select \"Permit notification access\"")
                }
            )
            return false
        }
        return true
    }

    /**
     * Binds the buttons and the root layout. The work-mode button label reflects isWorkModeOn as
     * loaded by initDB.
     */
    private fun initView() {

        this.txtSelectAll = this.findViewById(R.id.txtSelectAll)

        this.btnAddSchedule = this.findViewById(R.id.btnAddEditSchedules)
        this.btnOnOffWorkMode = this.findViewById(R.id.btnOnOffWorkMode)

        this.btnAddSchedule.setOnClickListener {
            this.startActivityForResult(ScheduleWorkModeActivity.getIntent(this), REQUEST_CODE)
        }

        this.btnOnOffWorkMode.text = if (this.isWorkModeOn) "TURN OFF WORK MODE" else "TURN ON WORK MODE"
        this.btnOnOffWorkMode.setOnClickListener {

            // Nothing changes if a permission is missing: the service, the flag and the label all
            // stay as they were.
            if (!this.checkAllWorkModePermissionGiven()) return@setOnClickListener

            // The service is stopped only when work mode is on and applockerTurn is false. In
            // every other case startService is called, including when work mode is being turned
            // off while applockerTurn is true.
            if (this.isWorkModeOn && !this.appLockerPreferences.applockerTurn)
                ServiceStarter.stopService(applicationContext)
            else
                ServiceStarter.startService(applicationContext)
            // The flag flips, is saved, and the label follows, so the next tap takes the opposite
            // branch.
            this.isWorkModeOn = !this.isWorkModeOn

            this.pref.edit().putBoolean(PREF_KEY_WORK_MODE,
                    this.isWorkModeOn).apply()
            this.btnOnOffWorkMode.text = if (this.isWorkModeOn) "TURN OFF WORK MODE" else "TURN ON WORK MODE"
        }
        this.layout = this.findViewById(R.id.layout)
    }

    private fun setToolbar() {

        val myToolbar = this.findViewById<Toolbar>(R.id.my_toolbar)

        this.setSupportActionBar(myToolbar)

        val actionBar = this.supportActionBar
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true)

        this.title = "Work Mode"
        /*
         * Set on navigation press.
         */
        myToolbar.setNavigationOnClickListener {

            this.onBackPressed()
        }
    }

    /**
     * The setting holds the enabled listener components as one string. Access counts as granted if
     * that string contains this package name, and a null value means it is not granted.
     */
    private fun hasNotificationAccessGranted(): Boolean {

        val listeners = Settings.Secure.getString(this.contentResolver, "enabled_notification_listeners")

        return listeners != null && listeners.contains(this.packageName)
    }

    /**
     * Collects every launcher activity except those belonging to this app, then sorts them with
     * AppNameComparator.
     */
    fun fetchInstalledAppList(): ArrayList<AppData> {

        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)

        val activityList = packageManager.queryIntentActivities(intent, 0)

        val results = ArrayList<AppData>()
        for (i in activityList.indices) {

            val info = activityList[i]

            if (info.activityInfo.packageName != baseContext.packageName) {

                val name = info.activityInfo.name
                // Keeps only the text after the last dot. For example, the name
                // com.example.app.MainActivity gives the class MainActivity and the appId
                // com.example.app/MainActivity. With no dot, lastIndexOf returns -1 and the whole
                // name is kept.
                val index = info.activityInfo.name.lastIndexOf(".")
                val cls = name.substring(index + 1)

                val appName = info.loadLabel(baseContext.packageManager).toString()
                var appId: String? = info.activityInfo.packageName
                appId += "/$cls"
                val logo = info.loadIcon(baseContext.packageManager)

                results.add(
                    AppData(

                        appName = appName,
                        appId = appId,
                        logo = logo
                    )
                )
            }
        }
        results.sortWith(AppNameComparator)

        return results
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result for REQUEST_CODE is handled, and anything else leaves the
        // schedule area as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {

            // A successful result with no extras clears the shown schedule and brings back the add
            // button and the info text.
            if (data?.extras == null) {

                scheduleContainerView.removeAllViews()
                btnAddSchedule.visibility = View.VISIBLE
                scheduleInfoView.visibility = View.VISIBLE
            } else {

                val bundle = data.extras

                // If the extra is missing or is not a Schedule, the cast gives null. The container
                // is then emptied but nothing is added back, and the add button and info text keep
                // their current visibility.
                val schedule = bundle?.getSerializable(ScheduleWorkModeActivity.EXTRA_SCHEDULE) as? Schedule

                this.scheduleContainerView.removeAllViews()

                if (schedule != null) this.setupSchedule(schedule)
            }
        }
    }

    /**
     * Shows one schedule card and hides the add button and info text, so at most one schedule is
     * offered at a time. Tapping the card reopens the editor with the schedule attached, and the
     * delete icon hands the schedule to ScheduleDeleteClickListener.
     */
    fun setupSchedule(schedule: Schedule) {

        val itemView = layoutInflater.inflate(R.layout.item_schedule_workmode, null)
        val txtTitle = itemView.findViewById<TextView>(R.id.txtTitle)
        val txtDesc = itemView.findViewById<TextView>(R.id.txtDesc)
        val txtScheduleTime = itemView.findViewById<TextView>(R.id.txtScheduleTime)
        val imgDelete = itemView.findViewById<ImageView>(R.id.imgDelete)

        imgDelete.visibility = View.VISIBLE

        txtTitle.text = schedule.name

        // Parses the stored list text. For example, "[1, 3, 5]" loses its brackets and becomes "1,
        // 3, 5", which is split on commas, trimmed and parsed into [1, 3, 5]. A null days value
        // leaves txtDesc empty.
        val days = schedule.days?.removeSurrounding("[", "]")?.split(",")?.map { i -> i.trim().toInt() }?.let { ArrayList(it) }

        txtDesc.text = days?.toDays()

        // The !! throws if isAllDay is null. Otherwise the card shows either "All day" or the
        // start and end times joined by " - ".
        txtScheduleTime.text = if (schedule.isAllDay!!) {
            "All day"
        } else {
            schedule.startTime + " - " + schedule.endTime
        }
        txtScheduleTime.visibility = View.VISIBLE

        this.scheduleContainerView.addView(itemView)

        this.btnAddSchedule.visibility = View.GONE

        this.scheduleInfoView.visibility = View.GONE

        itemView.setOnClickListener {

            val intent = ScheduleWorkModeActivity.getIntent(this)
            intent.putExtra(ScheduleWorkModeActivity.EXTRA_SCHEDULE, schedule)

            this.startActivityForResult(intent, REQUEST_CODE)
        }

        imgDelete.setOnClickListener(ScheduleDeleteClickListener(this, schedule))
    }

    /**
     * Deletes through the main-thread scope and reports through onResult. This method does not
     * update the views itself.
     */
    fun removeScheduleFromDB(schedule: Schedule, onResult: (Result<Boolean>) -> Unit) {

        async(Dispatchers.Main) {

            deleteSchedule(
                schedule,
                onResult = onResult
            )
        }
    }

    /**
     * Only ALL shows "Deselect All". SOME and NONE both show "Select All", so a tap from a partial
     * selection selects everything.
     */
    override fun changedSelectedItemsType(selectedItemsType: SELECTED_ITEMS) {

        when (selectedItemsType) {

            SELECTED_ITEMS.ALL -> {
                this.setSelectText(true)
            }
            SELECTED_ITEMS.SOME -> {
                this.setSelectText(false)
            }
            SELECTED_ITEMS.NONE -> {
                this.setSelectText(false)
            }
        }
    }

    /**
     * Runs again after the user comes back from a settings screen, so the snackbar reflects
     * whatever permission is still missing.
     */
    override fun onResume() {

        super.onResume()
        /*
         * Check if all permissions are granted or not.
         */
        this.checkAllWorkModePermissionGiven()
    }

    override fun onDestroy() {

        // Cancelling before super.onDestroy stops any pending coroutine from resuming into views
        // that are being torn down.
        this.mainJob.cancel()
        super.onDestroy()
    }
}
