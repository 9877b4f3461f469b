/*
 * Shows the device's launcher apps in a list and lets the user block or unblock each one, with a
 * switch that turns a background service on or off. onCreate loads the app list from the package
 * manager. It then starts a coroutine that reads the blocked packages from the DAO on the IO
 * dispatcher and marks the matching entries as locked before handing them to the adapter. Item
 * clicks insert or delete a package through the same pattern: report Loading, run the DAO work on
 * IO, then pass the Resource to a handler on Main. All coroutines are children of mainJob, and the
 * switch depends on the usage-access and overlay permissions.
 */
package com.lanrelix.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.Switch
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.Resource
import com.android.launcher3.Utilities
import com.android.launcher3.uioverrides.WallpaperColorInfo
import com.zennolix.AppData
import com.zennolix.AppLockerPreferences
import com.zennolix.ApplistAdapter
import com.zennolix.PatternDao
import com.zennolix.PermissionChecker
import com.zennolix.ServiceStarter
import com.zennolix.ui.CreateNewPatternActivity
import com.google.android.material.snackbar.Snackbar
import com.nitro.launcher.R
import com.lanrelix.AppDatabaseBlocker
import com.lanrelix.BlockedAppDao
import com.lanrelix.BlockedAppEntity
import java.util.Collections
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LanreLixActvity : AppCompatActivity(), CoroutineScope {

    lateinit var menu: Menu
    /**
     * Holds only the most recently launched job, because each item click overwrites it.
     */
    var job: Job? = null
    /**
     * Filled in onCreate before anything reads it; handleLockedAppItem changes the locked flag of
     * its entries in place.
     */
    lateinit var appList: ArrayList<AppData>
    lateinit var blockedAppDao: BlockedAppDao
    var mainJob: Job = Job()
    /**
     * Request code sent with the overlay-permission settings screen that askPermission opens.
     */
    private val ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 1122

    /**
     * Not assigned in this class, so it must be set before checkPattern runs.
     */
    lateinit var patternDao: PatternDao

    /**
     * Adds mainJob to the Main dispatcher, so every launch here runs on the UI thread as a child
     * of mainJob.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + mainJob

    var patternJob : Job? = null

    lateinit var applistRec: RecyclerView

    lateinit var appLockerPreferences: AppLockerPreferences

    /**
     * Shared by openPatternCreation and onActivityResult to recognise the pattern-creation result.
     */
    var REQUEST_CODE = 1121

    /**
     * Opens a settings screen for each missing permission without waiting for the user, so the
     * return value reflects the state at call time only. For example, if usage access is granted
     * but overlay is not on API 26, it opens the overlay screen and returns false.
     */
    fun askPermission() : Boolean {
        val usagePermission = PermissionChecker.checkUsageAccessPermission(this)
        var usage = false

        if(!usagePermission){
            val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
            startActivity(intent)
        }else{
            usage=true
        }

        var draw = false
        // for drawing permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:$packageName")
                )
                startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE)
            }else{
                draw = true
            }
        }else{
            draw = true
        }

        var shouldSwitchBeOn = false
        if(usage && draw)
            shouldSwitchBeOn = true

        return shouldSwitchBeOn
    }

    /**
     * An explicit "dark" or "light" preference wins. Any other value falls back to the system
     * night mode on Q and later, or to the wallpaper's darkness on older versions.
     */
    private fun setThemeValue() {
        val info = WallpaperColorInfo.getInstance(applicationContext)
        val theme = Utilities.getPrefs(applicationContext).getString("pref_device_theme", "")
        when (theme) {
            "dark" -> {
                setTheme(R.style.SettingsTheme_V2_Dark)
                return
            }
            "light" -> {
                setTheme(R.style.SettingsTheme_V2)
                return
            }
        }
        val isDarkMode: Boolean
        if (Utilities.ATLEAST_Q) {
            // Masking keeps only the night-mode bits of uiMode, dropping the screen-type bits.
            val currentNightMode = applicationContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            isDarkMode = currentNightMode == Configuration.UI_MODE_NIGHT_YES
        } else {
            isDarkMode = info.isDark
        }
        setTheme(if (isDarkMode) R.style.SettingsTheme_V2_Dark else R.style.SettingsTheme_V2)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView so the layout inflates with the chosen theme.
        setThemeValue()
        setContentView(R.layout.notificationblock)
        val toolbar: Toolbar = findViewById(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        val ab: ActionBar? = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
        }

        title = "App "

        appLockerPreferences = AppLockerPreferences(this)

        val db = AppDatabaseBlocker.getInstance(this)

        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Loaded before the adapter is built, because handleLockedAppItem iterates this list.
        this.appList = fetchInstalledAppList()
        this.blockedAppDao = db.blockedAppDao()

        applistRec = findViewById(R.id.recycle_item)

        val button = findViewById<Switch>(R.id.switch1)

        // The switch is set before its listener is attached, so this initial state does not call
        // askPermission.
        if(appLockerPreferences.lanreLixTurn) {
            ServiceStarter.startService(applicationContext)
            button.isChecked = true
            applistRec.visibility = View.VISIBLE
        }else{
            button.isChecked = false
            applistRec.visibility = View.GONE
        }

        // With both permissions granted, switching on starts the service, shows the list and
        // stores the flag; switching off stops the service, hides the list and clears the flag.
        // Without them, the switch is forced back off.
        button.setOnCheckedChangeListener { compoundButton, isChecked ->
            val shouldSwitchBeOn  = askPermission()
            if (shouldSwitchBeOn) {
                if (!isChecked) {
                    ServiceStarter.stopService(applicationContext)
                    applistRec.visibility = View.GONE
                    appLockerPreferences.lanreLix = false
                } else {
                    ServiceStarter.startService(applicationContext)
                    applistRec.visibility = View.VISIBLE
                    appLockerPreferences.lanreLix = true
                }
            }else{
                button.isChecked = false
                appLockerPreferences.lanreLix = false
            }
        }
        // Passes the launch's own scope, so the async in getLockedApps is a child of this job. It
        // uses appAdaptor, which is assigned further down; this works because Dispatchers.Main
        // posts the coroutine body to run after onCreate returns.
        job = launch {
            getLockedApps(this, ::handleLockedAppItem)
        }
        applistRec.layoutManager = LinearLayoutManager(this)
        if(this.appList != null) {
            appAdaptor = ApplistAdapter(this.appList, this)
            applistRec.adapter=appAdaptor
            // A locked item is added to the blocked table and an unlocked one is deleted from it.
            // parsePackageName gives the same key that handleLockedAppItem compares against
            // BlockedAppEntity.packageName.
            appAdaptor.onItemClick = {
                job = launch {
                    if(it.locked) {
                        insertApps(it.parsePackageName(), this@launch, ::handleAppsResult)
                    }else {
                        removeApps(it.parsePackageName(), this@launch, ::handleRemoveApp)
                    }
                }
            }
        }

    }


    /**
     * The secure setting is one string listing the enabled notification listeners, so this is a
     * substring test on our package name; a missing setting counts as not granted.
     */
    private fun hasAccessGranted() : Boolean {
        val enabledListeners = Settings.Secure.getString(this.contentResolver, "enabled_notification_listeners")
        return enabledListeners?.contains(packageName) ?: false
    }

    /**
     * Runs again each time the user comes back, for example from a settings screen. Without
     * listener access it clears the flag and shows an indefinite snackbar linking to the listener
     * settings; either way it then resyncs the list's visibility.
     */
    override fun onResume() {
        super.onResume()
        if (!hasAccessGranted()) {
            appLockerPreferences.lanreLix = false
            Snackbar.make(applistRec, R.string.snackbar_not_allowed_title, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.snackbar_not_allowed_action, {
                        val intent = Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                        startActivity(intent)
                    })
                    .show()

        }
        refreshState()
    }

    /**
     * Updates only the list's visibility from lanreLixTurn; the switch is left as it is.
     */
    private fun refreshState() {
        if(appLockerPreferences.lanreLixTurn) {

            applistRec.visibility = View.VISIBLE
        }else{
            applistRec.visibility = View.GONE
        }
    }

    private fun openPatternCreation(){
        val intent = CreateNewPatternActivity.newIntent(this)
        startActivityForResult(intent,REQUEST_CODE)
    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }

    /**
     * For the pattern-creation request, RESULT_OK turns the switch on and shows the list; any
     * other result turns it off and hides the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == REQUEST_CODE){
            if (resultCode == Activity.RESULT_OK){
                val switch = findViewById<Switch>(com.android.launcher3.R.id.switch1)
                switch.isChecked = true
                Log.d("code",requestCode.toString())

                val applistRec = findViewById<RecyclerView>(com.android.launcher3.R.id.recycle_item)
                applistRec.visibility = View.VISIBLE
            }else{
                val switch = findViewById<Switch>(com.android.launcher3.R.id.switch1)
                switch.isChecked = false

                val applistRec = findViewById<RecyclerView>(com.android.launcher3.R.id.recycle_item)
                applistRec.visibility = View.GONE
            }
        }
    }

    fun handleRemoveApp(result : Resource<Boolean>){
        when(result){
            is Resource.Loading -> {
                Log.d("Sai","loading")
            }
            is Resource.Success -> {
                Log.d("Sai","Sucessful app $result")
            }
            is Resource.Error -> {
                Log.d("Sai","error")
            }
        }
    }

    /**
     * On success, compares every app against every blocked entity and marks the matches as locked.
     * For example, apps [a, b, c] with blocked [b] lock only b. Entries are only ever set to true
     * here, never back to false. The adapter receives a new list that holds the same AppData
     * objects.
     */
    fun handleLockedAppItem(result: Resource<List<BlockedAppEntity>>) {
        when(result)
        {
            is Resource.Loading -> {
                Log.d("Sai","loading")
            }
            is Resource.Success -> {
                for (i in 0 until this.appList.size){
                    result.data?.forEach {
                        if(it.packageName==this.appList.get(i).parsePackageName()){
                            this.appList.get(i).locked=true
                        }
                    }
                }

                appAdaptor.setdata(ArrayList(this.appList))
            }
            is Resource.Error -> {
                Log.d("Sai","error")
            }
        }

    }

    fun handleAppsResult(result: Resource<Boolean>) {
        when(result){
            is Resource.Loading -> {
                Log.d("Sai","loading")
            }
            is Resource.Success -> {
                Log.d("Sai","Sucessful" + result.data.toString())
            }
            is Resource.Error -> {
                Log.d("Sai","error")
            }
        }
    }

    /**
     * Returns nothing; the Deferred from async is dropped, so the result reaches the caller only
     * through onResult, which runs on Main both times.
     */
    fun insertApps(packageName: String, scope: CoroutineScope, onResult: (Resource<Boolean>) -> Unit) {
        scope.async(Dispatchers.Main) {

            onResult(Resource.Loading(message = "Loading..."))

            // The blocking DAO write runs on IO; its Resource is delivered back on Main.
            onResult(withContext(Dispatchers.IO) { insertApps(packageName, scope.coroutineContext) })

        }
    }

    /**
     * Unlike the other wrappers, it reports no Loading state first.
     */
    fun checkPattern(scope: CoroutineScope, onResult: (Resource<Boolean>) -> Unit) {
        scope.async(Dispatchers.Main) {

            onResult( withContext(Dispatchers.IO) { checkPattern( scope.coroutineContext) })

        }
    }

    fun removeApps(packageName: String, scope: CoroutineScope, onResult: (Resource<Boolean>) -> Unit) {
        scope.async(Dispatchers.Main) {

            onResult(Resource.Loading(message = "Loading..."))

            onResult(withContext(Dispatchers.IO) { removeApps(packageName, scope.coroutineContext) })

        }
    }

    /**
     * Assigned in onCreate; handleLockedAppItem needs it to be set before a Success arrives.
     */
    lateinit var appAdaptor: ApplistAdapter

    fun getLockedApps(
            scope: CoroutineScope,
            onResult: (Resource<List<BlockedAppEntity>>) -> Unit) {
        scope.async(Dispatchers.Main) {

            onResult(Resource.Loading(message = "Loading..."))

            onResult(withContext(Dispatchers.IO) { getLockedApps(scope.coroutineContext) })

        }
    }

    /**
     * Blocking DAO read, called on an IO thread by the wrapper above. If the scope was cancelled
     * during the read, it still returns Success, but with an empty list.
     */
    fun getLockedApps(coroutineContext: CoroutineContext): Resource<List<BlockedAppEntity>> {
        val blockedApps = blockedAppDao.getLockedAppsSync()
        return if (coroutineContext.isActive) {
            Resource.Success(data=blockedApps)
        } else {
            Resource.Success(data = emptyList())
        }
    }



    /**
     * A blank name returns false without touching the database. If the scope is cancelled after
     * lockApp, it reports false even though the write already ran.
     */
    fun insertApps(packageName: String, coroutineContext: CoroutineContext): Resource<Boolean> {
        if(packageName.isBlank()) return Resource.Success(data = false)

        val locks = blockedAppDao.lockApp(BlockedAppEntity(packageName))
        Log.d("lockeds",locks.toString())

        return if (coroutineContext.isActive) {
            Resource.Success(data = true)
        } else {
            Resource.Success(data = false)
        }
    }

    /**
     * Reports true when at least one pattern row exists. A cancelled scope also yields false, so
     * false does not tell "no pattern" apart from "cancelled".
     */
    fun checkPattern( coroutineContext: CoroutineContext): Resource<Boolean> {


        val patterns = patternDao.isPatternCreated()
        val patternCreated:Boolean
        if(patterns.size>0)
             patternCreated = true
        else
            patternCreated = false

        Log.d("lockeds",patterns.toString())

        return if (coroutineContext.isActive) {
            Resource.Success(data = patternCreated)
        } else {
            Resource.Success(data = false)
        }
    }



    /**
     * A blank name returns false without touching the database; otherwise the package's row is
     * deleted and true is returned while the scope is still active.
     */
    fun removeApps(packageName: String, coroutineContext: CoroutineContext): Resource<Boolean> {
        if(packageName.isBlank()) return Resource.Success(data = false)

        blockedAppDao.delete(packageName)

        return if (coroutineContext.isActive) {
            Resource.Success(data = true)
        } else {
            Resource.Success(data = false)
        }
    }


    /**
     * Lists every launcher activity except this app's own and builds a key of the form
     * package/SimpleClassName. For example, activity "a.b.Main" in package "a.b" gives "a.b/Main".
     * An app with two launcher activities appears twice.
     */
    fun fetchInstalledAppList(): ArrayList<AppData> {
        val pm = packageManager
        val i = Intent(Intent.ACTION_MAIN, null)
        i.addCategory(Intent.CATEGORY_LAUNCHER)
        val allApps = pm.queryIntentActivities(i, 0)
        val apps = ArrayList<AppData>()
        for (ri in allApps) {
            if (ri.activityInfo.packageName != this.baseContext.packageName) {
                val className = ri.activityInfo.name
                // When the class name has no dot, lastIndexOf returns -1, so the substring starts
                // at 0 and keeps the whole name.
                val name = className.substring(ri.activityInfo.name.lastIndexOf(".") + 1)
                val label = ri.loadLabel(this.baseContext.packageManager).toString()
                apps.add(AppData(
                        label, ri.activityInfo.packageName + "/" + name, ri.loadIcon(this.baseContext.packageManager))
                )
            }
        }
        // String compareTo is case-sensitive, so "Zed" sorts before "apple".
        Collections.sort(apps, Comparator { o1: AppData, o2: AppData -> o1.appName.compareTo(o2.appName) })
        return apps
    }


}
