/*
 * Shows every launcher app except this one in a list, lets the user mark apps as locked, and turns
 * the app locker on or off with a switch. Locked packages are written through lockedAppsDao, and
 * the existence of an unlock pattern is read through patternDao, with database work done on the IO
 * dispatcher and UI updates back on the main thread. When the locker is on, the activity binds to
 * AppLockerWorkModeService and asks it to show its overlay over this screen once a pattern exists.
 * On stop it unbinds and restarts that service if locking or work mode is still on. Coroutines
 * started here are children of mainJob, so onDestroy cancels them all.
 */
package com.zennolix.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.utils.Utils
import com.android.launcher3.Utilities
import com.android.launcher3.uioverrides.WallpaperColorInfo
import com.zennolix.AppData
import com.zennolix.AppDatabase
import com.zennolix.AppDatabasePattern
import com.zennolix.AppLockerPreferences
import com.zennolix.AppLockerWorkModeService
import com.zennolix.ApplistAdapter
import com.zennolix.LockedAppEntity
import com.zennolix.LockedAppsDao
import com.zennolix.PatternDao
import com.zennolix.PermissionChecker
import com.zennolix.ServiceStarter
import com.google.android.material.snackbar.Snackbar
import com.nitro.launcher.R
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify

import java.util.Collections

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect

private const val TAG = "AppLockDebug"

/**
 * Serves as its own coroutine scope and as the click listener of the popup built in showMenu.
 */
class ApplockActivity : AppCompatActivity(), CoroutineScope, PopupMenu.OnMenuItemClickListener {


    /**
     * Request code passed with the overlay-permission settings screen that askPermission opens.
     */
    private val ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 1122

    lateinit var lockedAppsDao: LockedAppsDao

    lateinit var patternDao:PatternDao
    /**
     * Request code shared by both places that start CreateNewPatternActivity; onActivityResult
     * only handles this code.
     */
    var REQUEST_CODE = 1121
    lateinit var applistRec: RecyclerView
    lateinit var appList: ArrayList<AppData>
    lateinit var appAdaptor: ApplistAdapter
    lateinit var fingerprintIdentify: FingerprintIdentify
    lateinit var menu: Menu
    lateinit var appLockerPreferences: AppLockerPreferences
    /**
     * Holds the most recent locked-apps load or lock/unlock coroutine; each new one overwrites it.
     */
    var job: Job? = null
    /**
     * Shared by the switch listener's pattern check and showMenu's pattern collector, so opening
     * the popup cancels a pattern check still in flight.
     */
    var patternJob: Job? = null
    /**
     * Parent of every coroutine launched through this scope.
     */
    var mainJob: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + mainJob

    private var mBound = false
    private var mService: AppLockerWorkModeService? = null
    /**
     * Set after a pattern is created successfully, so the next service connection skips the
     * overlay the user would otherwise have to unlock at once.
     */
    private var mPatternJustReset = false
    /**
     * The first connection after a reset only clears mPatternJustReset; later connections show the
     * overlay if a pattern is stored.
     */
    private val connection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service.
            mService = (service as AppLockerWorkModeService.Binder).getService()
            mService?.setCallBack(object : AppLockerWorkModeService.AppLockActivityCallBack {
                override fun patternValidated() {
                }
            })

            mBound = true

            // Runs on the main thread, but isPatternCreated switches to IO for the query.
            launch {

                if (isPatternCreated() && mPatternJustReset == false) {
                    mService?.showAppLockerOverlay(packageName)
                } else {
                    mPatternJustReset = false
                }

            }

        }

        override fun onServiceDisconnected(className: ComponentName?) {
            mService = null
            mBound = false
        }
    }

    /**
     * Only results for REQUEST_CODE are handled. A pattern created with RESULT_OK leaves the
     * locker on; any other result turns it fully off.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val switch1: Switch = findViewById(R.id.switch1);
                switch1.setChecked(true)
                Log.d("code", "" + requestCode)
                var applistRec: RecyclerView = findViewById(R.id.recycle_item)
                applistRec.setVisibility(View.VISIBLE)
                val textmore: TextView = findViewById<TextView>(R.id.more)
                textmore.setVisibility(View.VISIBLE)
                mPatternJustReset = true

            } else
                switchOffAppLock()



        }

    }

    /**
     * Checks usage access first and the overlay permission second, showing at most one indefinite
     * snackbar. Returns true only when both are granted, and is called again on every resume.
     */
    fun askPermission(): Boolean {
        if (!PermissionChecker.checkUsageAccessPermission(this)) {

            Snackbar.make(applistRec, R.string.snackbar_notAccess, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.snackbar_not_allowed_action) { startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)) }
                    .show()

            return false

        }
        // Overlay permission only has to be granted at runtime from API 23 on; below that this
        // check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Snackbar.make(applistRec, R.string.snackbar_not_Overlay, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.snackbar_not_allowed_action) {
                        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:$packageName"))
                        startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE)
                    }
                    .show()

            return false
        }
        return true
    }

    /**
     * Must run before setContentView so the theme applies to the inflated layout. An explicit
     * "dark" or "light" preference wins. Otherwise Android Q and later follow the system night
     * mode, and older versions follow the wallpaper colours.
     */
    private fun setThemeValue() {
        val wallpaperColorInfo = WallpaperColorInfo.getInstance(applicationContext)
        when (Utilities.getPrefs(applicationContext)
                .getString("pref_device_theme", "")) {
            "dark" -> setTheme(R.style.SettingsTheme_V2_Dark)
            "light" -> setTheme(R.style.SettingsTheme_V2_Blue)
            else -> {
                val isDark = if (Utilities.ATLEAST_Q) applicationContext.getResources().getConfiguration().uiMode.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES else wallpaperColorInfo.isDark
                setTheme(
                        if (isDark) R.style.SettingsTheme_V2_Dark else R.style.SettingsTheme_V2_Blue)
            }
        }
    }


    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Order matters here. appLockerPreferences must be set before moreMenuVisibility uses it.
     * appList must be filled before the locked-apps job reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeValue()
        setContentView(R.layout.applockmain)
        fingerprintIdentify = FingerprintIdentify(this)
        val myToolbar = findViewById<Toolbar>(R.id.my_toolbar)

        setSupportActionBar(myToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setTitle("App Locker")
        // Must be assigned before moreMenuVisibility and the switch state below read it.
        appLockerPreferences = AppLockerPreferences(this)

        val instance = AppDatabase.getInstance(this)

        myToolbar.setNavigationOnClickListener({ onBackPressed() })
        val patterninstance = AppDatabasePattern.getInstance(this)
        // Loads the app list synchronously on the main thread before the adapter is built.
        appList = fetchInstalledAppList()

        lockedAppsDao = instance.lockedAppsDao()
        patternDao = patterninstance.patternDao()
        applistRec = findViewById(R.id.recycle_item)
        val switch1: Switch = findViewById(R.id.switch1);
        val textmore: TextView = findViewById<TextView>(R.id.more)
        val textinfo: TextView = findViewById(R.id.info)
        textmore.setOnClickListener { showMenu(textmore) }
        // Sets the "more" text asynchronously, after the pattern lookup, so it may appear a moment
        // after the rest of the screen.
        moreMenuVisibility()
        registerForContextMenu(textmore)


        // Restores the switch, list and info text from the saved locker flag.
        if (appLockerPreferences.getApplockerTurn()) {
            switch1.setChecked(true)
            switch1.setText("On")
            applistRec.setVisibility(View.VISIBLE)
            textinfo.visibility = View.GONE
        } else {
            switch1.setChecked(false)
            switch1.setText("Off")
            applistRec.setVisibility(View.GONE)
            textinfo.visibility = View.VISIBLE
        }


        // When permissions are missing, the switch is forced back off and the flag cleared.
        // Turning it on goes through checkPattern, and handlePatternCheck then finishes enabling
        // the locker.
        switch1.setOnCheckedChangeListener { buttonView, isChecked ->
            if (askPermission()) {
                if (isChecked) {
                    patternJob = launch {
                        checkPattern(this, ::handlePatternCheck)
                    }
                } else
                    switchOffAppLock()
            } else {
                switch1.setChecked(false)
                appLockerPreferences.setApplocker(false)
                switch1.setText("Off")
            }
        }
        // Marks stored locked apps in the list. The callback runs on the main thread after the IO
        // read, by which time appAdaptor below has been assigned.
        job = launch {
            getLockedApps(this, ::handleLockedAppItem)
        }

        applistRec.setLayoutManager(LinearLayoutManager(this));


        if (appList != null) {
            appAdaptor = ApplistAdapter(appList, this)

            applistRec.setAdapter(appAdaptor)
            // The item's locked flag at click time decides between writing and deleting its
            // package in the locked-apps table.
            appAdaptor.onItemClick = {

                job = launch {
                    if (it.locked)
                        insertApps(it.parsePackageName(), this, ::handleAppsResult)
                    else
                        removeApps(it.parsePackageName(),this,::handleRemoveApp)
                }

            }
        }


    }

    private fun moreMenuVisibility() {
        launch {
            val textmore: TextView = findViewById<TextView>(R.id.more)
            textmore.visibility = if (isPatternCreated() && appLockerPreferences.getApplockerTurn()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Returns true when the pattern table returns at least one row; the query runs on the IO
     * dispatcher.
     */
    suspend fun isPatternCreated() = withContext(Dispatchers.IO) {
        patternDao.isPatternCreated().isNotEmpty()
    }

    private fun isWorkModeOn(): Boolean {
        return Utilities.getPrefs(this).getBoolean("pref_key_work_mode", false)
    }

    /**
     * The service is stopped and unbound only when work mode is off. The UI and the saved flag are
     * switched off in either case.
     */
    fun switchOffAppLock() {
        if (!isWorkModeOn()) doUnbindService()
        val switch1: Switch = findViewById(R.id.switch1);
        switch1.setChecked(false)
        applistRec.setVisibility(View.GONE)
        appLockerPreferences.setApplocker(false)
        switch1.setText("Off")
        val infoText: TextView = findViewById(R.id.info)
        infoText.setVisibility(View.VISIBLE)
        val textmore: TextView = findViewById<TextView>(R.id.more)
        textmore.setVisibility(View.GONE)
    }

    /**
     * Stops the service through ServiceStarter, then unbinds only if a binding was recorded, then
     * clears mBound.
     */
    private fun doUnbindService() {

        ServiceStarter.stopService(applicationContext)

        if (mBound) {
            // Detach our existing connection.
            unbindService(connection)
            mBound = false
        }
    }

    /**
     * mBound is set as soon as the bind is requested, before onServiceConnected runs.
     */
    private fun bindService() {
        bindService(Intent(applicationContext, AppLockerWorkModeService::class.java), connection,
                Context.BIND_AUTO_CREATE)
        mBound = true
    }

    override fun onStart() {
        super.onStart()
        if (appLockerPreferences.getApplockerTurn())
            bindService()
    }

    /**
     * The callback is cleared first. Cleanup runs only when a service object was actually
     * received, so a bind that never connected leaves mBound untouched. After unbinding, which
     * also stops the service, the service is started again whenever the locker or work mode is on,
     * so locking continues after this screen is left.
     */
    override fun onStop() {
        mService?.setCallBack(null)
        if (mBound) {
            if (mService != null) {
                mService?.hideAppLockerOverlay()
                doUnbindService()
                if (appLockerPreferences.getApplockerTurn() || isWorkModeOn()) ServiceStarter.startService(
                        applicationContext)
                mBound = false
                mService = null
            }

        }
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        askPermission()
    }

    override fun onDestroy() {
        mainJob.cancel()
        super.onDestroy()
    }


    /**
     * Depends on menu having been set by showMenu. Hiding removes both items, while showing makes
     * the fingerprint item visible only on devices where fingerprint support is detected.
     */
    fun setPatternMenuVisible(visible: Boolean) {
        val menuReset: MenuItem? = menu.findItem(R.id.pattern_reset)
        if (visible.not()) {
            menuReset?.setVisible(false)
            val menuFinger: MenuItem? = menu.findItem(R.id.pattern_finger)
            menuFinger?.setVisible(false)
        } else {
            menuReset?.setVisible(true)
            val menuFinger: MenuItem? = menu.findItem(R.id.pattern_finger)
            menuFinger?.setVisible(PermissionChecker.checkFingerPrintSupport(this));
        }
    }

    /**
     * The popup's menu is kept in the menu field so the pattern collector below can change its
     * items later.
     */
    fun showMenu(v: View?) {
        val popup = PopupMenu(this, v)
        popup.setOnMenuItemClickListener(this)
        popup.inflate(R.menu.applock_reset)


        menu = popup.menu
        menu.findItem(R.id.pattern_finger).setTitle(
                if (appLockerPreferences.getFingerPrintEnabled()) "Disable  Fingerprint Lock" else "Enable Fingerprint lock")

        // Collects pattern-table changes, so the menu items follow pattern creation or removal
        // while the popup exists. The previous popup's collector is cancelled first.
        patternJob?.cancel()
        patternJob = launch {
            patternDao.isPatternCreatedFlow().collect { value ->
                Log.e("datacollect", "" + value.size)
                setPatternMenuVisible(value.size > 0)
            }
        }
        popup.show()
    }

    /**
     * Returns false, while onOptionsItemSelected returns true for the same actions.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.pattern_reset -> openPatternCreation()
            R.id.pattern_finger -> toggleFingerprint(item)
        }
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.pattern_reset -> openPatternCreation()
            R.id.pattern_finger -> toggleFingerprint(item)
        }
        return true

    }

    /**
     * Flips the saved fingerprint setting and relabels the item to offer the opposite action.
     */
    private fun toggleFingerprint(item: MenuItem) {
        appLockerPreferences.setFingerPrintEnable(!appLockerPreferences.getFingerPrintEnabled())
        item.setTitle(
                if (appLockerPreferences.getFingerPrintEnabled()) "Disable Fingerprint lock" else "Enable Fingerprint lock")

    }

    /**
     * Its result arrives in onActivityResult under REQUEST_CODE.
     */
    private fun openPatternCreation() {
        val intent = CreateNewPatternActivity.newIntent(this)
        startActivityForResult(intent, REQUEST_CODE)
    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }


    /**
     * Only logs the outcome of an unlock; nothing in the UI changes.
     */
    fun handleRemoveApp(result: Resource<Boolean>) {
        when (result) {
            is Resource.Loading -> {
                Log.d(TAG, "loading")
            }
            is Resource.Success -> {
                Log.d(TAG, "Sucessful app " + result)
            }
            is Resource.Error -> {
                Log.d(TAG, "error")
            }
        }
    }

    /**
     * Compares every list entry with every stored package and marks matches as locked. For
     * example, 3 apps and 2 stored entries take 6 comparisons. Entries are only set to locked,
     * never cleared. The adapter receives a copy of appList.
     */
    fun handleLockedAppItem(result: Resource<List<LockedAppEntity>>) {
        when (result) {
            is Resource.Loading -> {
                Log.d(TAG, "loading")
            }
            is Resource.Success -> {
                var pos = 0;
                while (pos < appList.size) {

                    result.data?.forEach {
                        if (it.packageName == appList.get(pos).parsePackageName())
                            appList.get(pos).locked = true
                    }

                    pos++;
                }
                appAdaptor.setdata(ArrayList(appList))
            }
            is Resource.Error -> {
                Log.d(TAG, "error")
            }
        }
    }

    /**
     * Only logs the outcome of a lock.
     */
    fun handleAppsResult(result: Resource<Boolean>) {
        when (result) {
            is Resource.Loading -> {
                Log.d(TAG, "loading")
            }
            is Resource.Success -> {
                Log.d(TAG, "Sucessful" + result.data)
            }
            is Resource.Error -> {
                Log.d(TAG, "error")
            }
        }
    }


    /**
     * Runs the blocking insert on IO, then delivers its result on the main thread. The caller's
     * context goes along so the insert can report whether that scope was cancelled.
     */
    fun insertApps(packageName: String, scope: CoroutineScope, onResult: (Resource<Boolean>) -> Unit) {
        scope.async(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) { insertApps(packageName, scope.coroutineContext) }
            onResult(result)
        }
    }


    /**
     * Same pattern as insertApps: blocking pattern query on IO, callback on main.
     */
    fun checkPattern(scope: CoroutineScope, onResult: (Resource<Boolean>) -> Unit) {
        scope.async(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) { checkPattern(scope.coroutineContext) }
            onResult(result)
        }
    }

    fun removeApps(packageName: String, scope: CoroutineScope, onResult: (Resource<Boolean>) -> Unit) {
        scope.async(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) { removeApps(packageName, scope.coroutineContext) }
            onResult(result)
        }
    }

    /**
     * Same pattern: blocking locked-apps read on IO, callback on main.
     */
    fun getLockedApps(scope: CoroutineScope, onResult: (Resource<List<LockedAppEntity>>) -> Unit) {
        scope.async(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) { getLockedApps(scope.coroutineContext) }
            onResult(result)
        }
    }


    /**
     * Blocking. If the passed context is no longer active after the query, it reports false
     * instead of the real answer.
     */
    fun checkPattern(coroutineContext: CoroutineContext): Resource<Boolean> {
        val patterns = patternDao.isPatternCreated()
        Log.d("lockeds", patterns.toString())
        return if (!coroutineContext.isActive)
            Resource.Success(false)
        else
            Resource.Success(patterns.isNotEmpty())
    }


    /**
     * Blocking. If the context was cancelled during the read, the apps already read are discarded
     * and an empty list is returned.
     */
    fun getLockedApps(coroutineContext: CoroutineContext): Resource<List<LockedAppEntity>> {
        val lockedApps = lockedAppsDao.getLockedAppsSync()
        return if (!coroutineContext.isActive)
            Resource.Success(listOf())
        else
            Resource.Success(lockedApps)
    }


    /**
     * A blank package name returns false without touching the database. Otherwise the row is
     * written first, and a cancellation noticed afterwards only changes the reported result to
     * false, not the write.
     */
    fun insertApps(packageName: String, coroutineContext: CoroutineContext): Resource<Boolean> {
        if (packageName.isBlank()) {
            return Resource.Success(data = false)
        }
        val lockResult = lockedAppsDao.lockApp(LockedAppEntity(packageName = packageName))

        Log.d("lockeds", lockResult.toString())


        return if (!coroutineContext.isActive)
            Resource.Success(false)
        else
            Resource.Success(true)
    }


    /**
     * Mirrors insertApps: blank input is skipped, the delete always runs first, and cancellation
     * only turns the result into false.
     */
    fun removeApps(packageName: String, coroutineContext: CoroutineContext): Resource<Boolean> {
        if (packageName.isNullOrBlank()) {
            return Resource.Success(data = false)
        }
        lockedAppsDao.unlockApp(packageName)


        return if (!coroutineContext.isActive)
            Resource.Success(false)
        else
            Resource.Success(true)
    }

    /**
     * Queries every activity that handles MAIN/LAUNCHER and skips this package. Each app id is
     * built from the package and the text after the last dot of the activity class. For example,
     * "com.example.mail.ui.MainActivity" in package "com.example.mail" gives
     * "com.example.mail/MainActivity". A class name without a dot is used whole, since lastIndexOf
     * returns -1.
     */
    fun fetchInstalledAppList(): ArrayList<AppData> {

        val i = Intent(Intent.ACTION_MAIN, null)
        i.addCategory(Intent.CATEGORY_LAUNCHER)

        val allApps = this@ApplockActivity.getPackageManager().queryIntentActivities(i, 0)
        val applist: ArrayList<AppData> = ArrayList<AppData>()
        for (ri in allApps) {
            if (ri.activityInfo.packageName != baseContext.packageName) {
                val component = ri.activityInfo.name
                val start = ri.activityInfo.name.lastIndexOf(".") + 1
                val activityName = component.substring(start)
                val label: String = ri.loadLabel(this.getBaseContext().getPackageManager()).toString()
                val appId: String = ri.activityInfo.packageName + "/" + activityName
                val icon = ri.loadIcon(this.getBaseContext().getPackageManager())
                applist.add(AppData(label, appId, icon))
            }
        }


        // Sort the apps alphabetically by label
        Collections.sort(applist) { first, second -> first.appName.compareTo(second.appName, ignoreCase = true) }
        return applist
    }

    /**
     * Expects non-null data and throws otherwise. When no pattern is stored, pattern creation is
     * started. The locker is then enabled and the service bound in every case; a cancelled
     * creation is undone later by onActivityResult via switchOffAppLock.
     */
    fun handlePatternCheck(result: Resource<Boolean>) {
        if (!result.data!!) {
            val intent = CreateNewPatternActivity.newIntent(this)
            startActivityForResult(intent, REQUEST_CODE)

        }
        appLockerPreferences.setApplocker(true)
        applistRec.visibility = View.VISIBLE
        val textinfo: TextView = findViewById(R.id.info)
        textinfo.visibility = View.GONE
        val switch1: Switch = findViewById(R.id.switch1);
        switch1.setText("On")
        val more: TextView = findViewById(R.id.more)
        more.visibility = View.VISIBLE
        bindService()
    }
}
