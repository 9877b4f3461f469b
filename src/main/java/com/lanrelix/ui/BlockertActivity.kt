/*
 * Shows a notification-blocker screen with a switch and a list of launchable apps, where each list
 * entry's package can be stored as blocked, or removed, through BlockedAppDao. The switch only
 * stays on while this app holds notification listener access. onCreate builds the sorted app list
 * and reads the saved on/off state. It then launches a coroutine that loads the stored rows and
 * marks matching AppData entries as locked before handing the adapter its data. Every database
 * call takes the same path: a Main-thread wrapper reports Loading, runs the blocking DAO method on
 * Dispatchers.IO, and passes the returned Resource to a handler on Main.
 */
package com.lanrelix.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.Switch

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
import com.zennolix.ServiceStarter
import com.zennolix.ui.CreateNewPatternActivity
import com.google.android.material.snackbar.Snackbar
import com.nitro.launcher.R
import com.lanrelix.AppDatabaseBlocker
import com.lanrelix.BlockedAppDao
import com.lanrelix.BlockedAppEntity

import java.util.Collections

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

class BlockertActivity : AppCompatActivity(),CoroutineScope {
    private val ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 1122
    /**
     * Request code shared by openPatternCreation and onActivityResult; a result arriving under any
     * other code is ignored.
     */
    var  REQUEST_CODE =1121
    lateinit var appList:ArrayList<AppData>
    lateinit var menu:Menu
    lateinit var applistRec:RecyclerView
    lateinit var blockedAppDao:BlockedAppDao
    lateinit var appAdaptor:ApplistAdapter
    /**
     * Holds only the most recently launched coroutine: onCreate sets it for the initial load and
     * every list click replaces it.
     */
    var job: Job?=null
    var patternJob:Job?=null
    lateinit var appLockerPreferences: AppLockerPreferences
    /**
     * Parent Job of every coroutine launched through this activity's own scope; see
     * coroutineContext.
     */
    var mainJob:Job = Job()
    /**
     * Handles the result of the pattern screen started with [REQUEST_CODE].
     */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
       // RESULT_OK turns the switch on and shows the list; any other result code, cancellation
       // included, turns the switch off and hides the list.
       if(requestCode==REQUEST_CODE){
        if (resultCode == Activity.RESULT_OK) {
            val switch1 = findViewById<Switch>(com.android.launcher3.R.id.switch1);
            switch1.setChecked(true);
            Log.d("code",""+requestCode.toString())
            findViewById<RecyclerView>(com.android.launcher3.R.id.recycle_item).visibility=View.VISIBLE

        }else {
                val switch1 = findViewById<Switch>(com.android.launcher3.R.id.switch1);
                switch1.setChecked(false);
                findViewById<RecyclerView>(com.android.launcher3.R.id.recycle_item).visibility=View.GONE
            }



    }}
    private fun setThemeValue() {
        val saved = Utilities.getPrefs(applicationContext)
        val wallpaperColorInfo = WallpaperColorInfo.getInstance(applicationContext)
        // An explicit dark or light preference wins; an empty or unrecognised value falls through
        // to the automatic choice.
        when (saved.getString("pref_device_theme", "")) {
            "dark" -> setTheme(R.style.SettingsTheme_V2_Dark)
            "light" -> setTheme(R.style.SettingsTheme_V2)
            else -> {
                // On Android Q and later the system night-mode bit decides; on earlier versions it
                // depends on whether the wallpaper colors are dark.
                val isDark = if (Utilities.ATLEAST_Q) {
                    (applicationContext.resources.configuration.uiMode
                            and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                } else {
                    wallpaperColorInfo.isDark
                }
                if (isDark) {
                    setTheme(R.style.SettingsTheme_V2_Dark)
                } else {
                    setTheme(R.style.SettingsTheme_V2)
                }
            }
        }

    }
    /**
     * The toolbar up arrow behaves exactly like back.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the inflated layout picks it up.
        setThemeValue()
        setContentView(R.layout.notificationblock)
        val toolbar: Toolbar = findViewById(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title="Notification Blocker "
        appLockerPreferences = AppLockerPreferences(this)
      val db = AppDatabaseBlocker.getInstance(this)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        appList = fetchInstalledAppList()
        blockedAppDao=db.blockedAppDao()
        applistRec = findViewById(R.id.recycle_item)
        val switch1 = findViewById<Switch>(R.id.switch1)
        // Initial switch position and list visibility come from lanreLixTurn; when it is on, the
        // service is started as well.
        if (appLockerPreferences.lanreLixTurn) {
         ServiceStarter.startService(this.applicationContext)
            switch1.isChecked = true
            applistRec.visibility = View.VISIBLE

        } else {
            switch1.isChecked = false
            applistRec.visibility = View.GONE
        }
        // A change is only kept when notification access is granted; otherwise the switch is
        // forced back off and false is stored, and that forced change re-enters this listener,
        // which takes the same branch again.
        switch1.setOnCheckedChangeListener { buttonView, isChecked ->
            if (hasAccessGranted()) {
                if (isChecked) {
                    applistRec.visibility = View.VISIBLE
                    appLockerPreferences.lanreLix = true
                } else {
                    applistRec.visibility = View.GONE
                    appLockerPreferences.lanreLix = false
                }
            } else { // no notification access granted
                switch1.isChecked = false
                appLockerPreferences.lanreLix = false
            }
        }
        // One-time load of stored rows; handleLockedAppItem marks matching entries and refreshes
        // the adapter.
        job= launch {  getLockedApps(this,::handleLockedAppItem)}
        applistRec.layoutManager = LinearLayoutManager(this)
        appList.let {
            it?.let {
                appAdaptor= ApplistAdapter(appList,this)
                applistRec.adapter = appAdaptor
                // The branch follows the item's locked flag as it stands when the adapter calls
                // back: false deletes the package's row, true inserts one.
                appAdaptor.onItemClick = {
                    job = launch {
                        if (!it.locked) {
                            removeApps(it.parsePackageName(), this,::handleRemoveApp)
                        } else {
                            insertApps(it.parsePackageName(), this, ::handleAppsResult)
                        }

                    }
                }
            }
        }


    }

    private fun hasAccessGranted(): Boolean {
        // Access counts as granted when this package name appears as a substring of the secure
        // setting listing enabled notification listeners; a null setting means not granted.
        val enabledNotificationListeners =
            Settings.Secure.getString(contentResolver, "enabled_notification_listeners")
        return enabledNotificationListeners != null && enabledNotificationListeners.contains(
            packageName
        )
    }

    override fun onResume() {
        super.onResume()
        // Without access the stored flag is cleared and an indefinite snackbar offers to open the
        // notification listener settings screen.
        if (!hasAccessGranted()) {
            appLockerPreferences.lanreLix = false
            val snackbar: Snackbar = Snackbar.make(
                applistRec,
                R.string.snackbar_not_allowed_title,
                Snackbar.LENGTH_INDEFINITE
            ).setAction(R.string.snackbar_not_allowed_action
            ) {
                startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
            }
            snackbar.show()
        }

        // Runs whether or not access is granted, so list visibility again follows lanreLixTurn
        // when the user comes back.
        refreshState()
    }

    private fun refreshState() {

        if (appLockerPreferences.lanreLixTurn) {
            applistRec.visibility = View.VISIBLE
        } else {
            applistRec.visibility = View.GONE
        }
    }

    private fun openPatternCreation() {
        // Its answer arrives in onActivityResult under REQUEST_CODE.
        startActivityForResult(CreateNewPatternActivity.newIntent(this), REQUEST_CODE)
    }

    /**
     * finish is called before the default back handling runs.
     */
    override fun onBackPressed() {
      finish()
        super.onBackPressed()
    }
    fun handleRemoveApp(result: Resource<Boolean>){
        when (result) {
            is Resource.Loading -> {
                Log.d("Sai", "loading")
            }
            is Resource.Success -> {
                Log.d("Sai", "Sucessful app " + result)
            }
            is Resource.Error -> {
                Log.d("Sai", "error") ;

            }
        }
    }
    fun handleLockedAppItem(result: Resource<List<BlockedAppEntity>?>){
        when (result) {
            is Resource.Loading -> {
                Log.d("Sai", "loading")
            }
            is Resource.Success -> {
                // Each app is compared with every stored row, so work grows with apps times rows.
                // A match sets locked to true, while unmatched entries keep whatever flag they
                // had. Example: three apps and one row for the second app's package lock only
                // appList[1].
                for (i in 0 until appList.size){
                    result.data?.let {
                        for (j in it){
                            if(j.packageName==appList[i].parsePackageName()){
                                appList[i].locked=true;
                            }
                        }

                    }

                }
                // The adapter receives a fresh list holding the same AppData objects, not
                // appList itself.
                var appListCopy:ArrayList<AppData> = ArrayList()
                appListCopy.addAll(appList)
                appAdaptor.setdata(appListCopy)
            }
            is Resource.Error -> {
                Log.d("Sai", "error")
            }
        }
    }
    fun handleAppsResult(result: Resource<Boolean>){
        when (result) {
            is Resource.Loading -> {
                Log.d("Sai", "loading")
            }
            is Resource.Success -> {
                Log.d("Sai", "Sucessful" + result.data)
            }
            is Resource.Error -> {
                Log.d("Sai", "error")
            }
        }
    }
    /**
     * Dispatchers.Main plus mainJob, so launch calls in this class run on the main thread as
     * children of mainJob.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main+mainJob
    fun  insertApps(packageName: String,scope: CoroutineScope,onResult:(result:Resource<Boolean>)->Unit) {
    // The Deferred is never awaited; the caller hears only through onResult, first Loading, then
    // the IO result, both on Main.
    scope.async(Dispatchers.Main) {
        onResult(Resource.Loading(message = "Loading..."))
        val result = withContext(Dispatchers.IO) {
         // The passed context is the caller scope's context, whose Job decides the isActive check
         // inside the DAO-side overload.
         insertApps(packageName,scope.coroutineContext)
        }

        onResult(result)
    }
    }
    fun  removeApps(packageName: String,scope: CoroutineScope,onResult:(result:Resource<Boolean>)->Unit) {
        scope.async(Dispatchers.Main) {
            onResult(Resource.Loading(message = "Loading..."))
            val result = withContext(Dispatchers.IO) {
                removeApps(packageName,scope.coroutineContext)
            }

            onResult(result)
        }
    }
    fun  getLockedApps(scope: CoroutineScope,onResult:(result:Resource<List<BlockedAppEntity>?>)->Unit) {
        scope.async(Dispatchers.Main) {
            onResult(Resource.Loading(message = "Loading..."))
            val result = withContext(Dispatchers.IO) {
                getLockedApps(scope.coroutineContext)
            }

            onResult(result)
        }
    }

fun getLockedApps(coroutineContext: CoroutineContext): Resource<List<BlockedAppEntity>?> {
    val lockedApps= blockedAppDao.getLockedAppsSync()

    // If the scope's Job is no longer active once the query returns, an empty list is reported as
    // Success instead of the rows.
    return if(coroutineContext.isActive)
         Resource.Success(lockedApps)
    else
         Resource.Success(emptyList<BlockedAppEntity>())
}

fun insertApps(packageName: String,coroutineContext: CoroutineContext): Resource<Boolean> {
        // A blank package name yields Success(false) without touching the database.
        return if (packageName.isBlank()) {
            Resource.Success(false)
        } else {
        val lockeds= blockedAppDao.lockApp(BlockedAppEntity(packageName))
          Log.d("lockeds","$lockeds")

            // The row is written either way; true is returned only when the caller's Job is still
            // active afterwards.
            if(coroutineContext.isActive)
                 Resource.Success(true)
            else
                Resource.Success(false)
        }
    }
    fun removeApps(packageName: String,coroutineContext: CoroutineContext): Resource<Boolean> {
        return if (packageName.isBlank()) {
            Resource.Success(false)
        } else {
            // The result below reflects only whether the Job is still active, not whether a row
            // existed to delete.
            blockedAppDao.delete(packageName)

            if(coroutineContext.isActive)
                Resource.Success(true)
            else
                Resource.Success(false)
        }
    }
    /**
     * this method is to fetch all launchable apps except this one, sorted by name
     */
    fun fetchInstalledAppList(): ArrayList<AppData> {
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
       val  pm = packageManager
        // get a list of launchable activities.
        val packages =
            pm.queryIntentActivities(intent, 0)
        var appList  = ArrayList<AppData>()
        var  title = ""
        var appId = ""
        var icon:Drawable

        for (app in packages) {
            // Launcher activities of this app are skipped by package name; a package with several
            // launcher activities yields one entry per activity.
            if (app.activityInfo.packageName != baseContext.packageName) {
                val className = app.activityInfo.name
                title = app.loadLabel(baseContext.packageManager).toString()
                // Joins the package with the class name after its last dot: activity
                // com.example.app.MainActivity in package com.example.app gives
                // com.example.app/MainActivity.
                appId =
                    app.activityInfo.packageName + "/" + className.substring(className.lastIndexOf(".") + 1)
                icon = app.loadIcon(baseContext.packageManager)
                appList.add(AppData(title, appId, icon))
            }
        }
        // String.compareTo orders by character code, so the sort is case-sensitive and Zebra comes
        // before apple.
        Collections.sort(appList, Comparator<AppData>{ first,  second -> first.appName.compareTo(second.appName) })

        return appList
    }


}
