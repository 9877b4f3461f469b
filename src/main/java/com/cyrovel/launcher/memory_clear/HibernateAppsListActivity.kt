/*
 * Lets the user pick recently used, non-system apps to hibernate, and lists the apps reported back
 * as hibernated. onCreate loads the installed package names, wires the click handlers and sets up
 * both adapters. onResume refills the empty active list through usagePermissionCheck, which either
 * asks for usage access or reads usage stats. Hibernating passes the selected packages to
 * getAccelApp(this).hibernateApps, but only once the accessibility service is on; otherwise a
 * snackbar opens a helper dialog. Results arrive through onNewIntent, and the adapter's
 * AppSelectCallback calls keep the button text and empty-state views in step with selection and
 * list size.
 */
package com.cyrovel.launcher.memory_clear

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS
import android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.SimpleItemAnimator

import com.cyrovel.launcher.AccelAccessibilityService
import com.cyrovel.launcher.utils.getAccelApp
import com.android.launcher3.databinding.ActivityHibernateAppsListBinding
import com.android.launcher3.databinding.CustomAccessibilityHelperToastBinding
import com.zennolix.PermissionChecker
import com.google.android.material.snackbar.Snackbar
import com.nitro.launcher.R
import com.prisanex.utils.setLauncherTheme

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HibernateAppsListActivity : AppCompatActivity(), View.OnClickListener,
    AppSelectCallback {
    /**
     * Holds the packages delivered by onNewIntent; created last in onCreate, so it exists before
     * any new intent can arrive.
     */
    private lateinit var hibernatedAppsAdapter: HibernatedAppListRecyclerView
    private lateinit var adapter : ActiveAppListRecyclerView
    /**
     * Inflated once in setupHelperView and reused as the helper dialog's content every time the
     * dialog is built.
     */
    lateinit var helperViewBinding : CustomAccessibilityHelperToastBinding
    var job: CompletableJob = Job()
    /**
     * Runs on IO under job, which onDestroy cancels, so a pending delayed retry from
     * checkIfHibernateAppsStarted is dropped when the activity goes away.
     */
    val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO + job)
    private var showHelperDialog : Boolean = false
    private lateinit var binding : ActivityHibernateAppsListBinding
    private lateinit var viewModel : HibernateAppsViewModel
    private var hibernateAppsPreference : HibernateAppsPreference? = null
    /**
     * Built lazily the first time the helper is needed, then shown again on later requests instead
     * of being rebuilt.
     */
    private var dialog: AlertDialog? = null
    /**
     * Null until an intent with the hibernated list arrives; addUsageStatsToAppSelectInfoList uses
     * it to leave already hibernated packages out of the active list.
     */
    private var hibernatedAppsList: ArrayList<String>? = null
    /**
     * Must be set before any usage stats are read; onCreate fills it, and the first read happens
     * in onResume, which runs after onCreate.
     */
    private lateinit var installedAppsList: List<String>

    /**
     * Order matters: binding and viewModel come first because later steps use them.
     * installedAppsList is filled before onResume can read usage stats, and the active adapter
     * exists before onResume checks its item count.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLauncherTheme(R.style.SettingsTheme_V2_Blue)
        binding = DataBindingUtil.setContentView(this,R.layout.activity_hibernate_apps_list)
        binding.lifecycleOwner = this
        viewModel = ViewModelProvider(this).get(HibernateAppsViewModel::class.java)
        hibernateAppsPreference = HibernateAppsPreference(applicationContext)
        binding.viewModel = viewModel
        initToolbar()
        setupHelperView()
        getAppsList()
        setOnClickListeners()
        initRecyclerViewSelectApps()
        initRecyclerViewHibernatedApps()

    }

    private fun initToolbar() {
        val toolBar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


    /**
     * finish() is called first and the default back handling then runs as well.
     */
    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }


    /**
     * The container is passed only to supply layout params (attach is false). Tapping Allow
     * records in the preference that the user went to accessibility settings, then opens them and
     * closes the dialog.
     */
    private fun setupHelperView() {
        helperViewBinding = DataBindingUtil.inflate<CustomAccessibilityHelperToastBinding>(layoutInflater,
                R.layout.custom_accessibility_helper_toast,findViewById<ViewGroup>(R.id.custom_toast_container),false)
        helperViewBinding.tvAccessibilityHelperText.text = String.format(resources.getString(R.string.info_turn_on_accessibility_service), resources.getString(R.string.derived_app_name))
        helperViewBinding.tvAllow.setOnClickListener {
            val intent = Intent(ACTION_ACCESSIBILITY_SETTINGS)
            hibernateAppsPreference?.clickedEnableAccessibilityService = true
            startActivity(intent)
            dialog?.dismiss()
        }
    }

    private fun toggleHibernatedAppsView(shouldShow : Boolean) {
        binding.recyclerViewHibernatedApps.visibility = if(shouldShow) VISIBLE else GONE
        binding.labelHibernatedApps.visibility = if(shouldShow) VISIBLE else GONE
    }

    private fun initRecyclerViewHibernatedApps() {
        hibernatedAppsAdapter = HibernatedAppListRecyclerView()
        binding.recyclerViewHibernatedApps.adapter = hibernatedAppsAdapter
    }

    /**
     * Reads the package list from the intent; the hibernated section is shown only when that list
     * is non-empty. Each package becomes a preselected AppSelectInfo with its icon and label.
     */
    private fun getHibernatedAppsList(intent: Intent) {
        hibernatedAppsList =
            intent.getStringArrayListExtra("hibernated_apps_list_extra")
        hibernatedAppsList?.let {
            toggleHibernatedAppsView(it.isNotEmpty())
            val newList = mutableListOf<AppSelectInfo>()
            for (pkgName in it) {
                val appIcon = packageManager.getApplicationIcon(pkgName)
                val appName = getAppNameFromPkgName(pkgName)
                newList.add(AppSelectInfo(appName,pkgName,true,appIcon))
            }

            // Counts only packages not already in the hibernated adapter's list, and is computed
            // before submitList replaces that list. Example: adapter holds a and the new list is a
            // and b, so the toast reports 1.
            showHibernatedAppsSummary(newList.filter { !hibernatedAppsAdapter.getSelectedAppsList().contains(it.packageName) })


            hibernatedAppsAdapter.submitList(newList)
        }

    }

    private fun showHibernatedAppsSummary(newHibernatedApps : List<AppSelectInfo>) {
        if(newHibernatedApps.isNotEmpty()) {
        Toast.makeText(this,"Hibernated ${newHibernatedApps.size} apps",Toast.LENGTH_SHORT).show()
      }
    }


    /**
     * Keeps apps whose FLAG_SYSTEM bit is clear and stores only their package names, for
     * membership checks against usage stats.
     */
    private fun getAppsList() {
        installedAppsList =
            packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
                .filter { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 }
                .map { it.packageName }
    }

    private fun setOnClickListeners() {
        binding.btnHibernateApps.setOnClickListener(this)
        binding.labelSelect.setOnClickListener(this)
        binding.ivRefresh.setOnClickListener(this)
    }

    /**
     * Turning off change animations makes a selection toggle rebind the row in place instead of
     * cross-fading it.
     */
    private fun initRecyclerViewSelectApps() {
        adapter =  ActiveAppListRecyclerView(this)
        binding.recyclerViewActiveApps.adapter = adapter
        (binding.recyclerViewActiveApps.itemAnimator as SimpleItemAnimator).apply {
            supportsChangeAnimations = false
        }
    }

    /**
     * Drives the button from the selection count: 0 disables it, 1 reads "Hibernate 1 App", 3
     * reads "Hibernate 3 Apps". Select-all becomes false at 0 and true when every row is selected;
     * any count in between leaves it as it was.
     */
    private fun changedActiveAppsItemCount(itemCount: Int) {
        binding.btnHibernateApps.apply {
            isEnabled = itemCount != 0
            text = when (itemCount) {
                0 -> {
                    "Select Apps To Hibernate"
                }
                1 -> {
                    "Hibernate 1 App"
                }
                else -> {
                    "Hibernate $itemCount Apps"
                }
            }
        }

        if(itemCount == 0) {viewModel.setSelectAll(false)}
        else if(itemCount == adapter.itemCount) {viewModel.setSelectAll(true)}
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            binding.labelSelect.id -> toggleLabel()
            binding.btnHibernateApps.id -> hibernateApps()
            binding.ivRefresh.id -> usagePermissionCheck()

        }

    }

    /**
     * The service check happens at tap time. If the service is off, an indefinite snackbar offers
     * the helper, launched on the IO scope; the helper switches to Main itself.
     */
    private fun hibernateApps() {
        val selectedApps = adapter.getSelectedAppsList()
        if (!checkAccessibilityPermissions()) {
            Snackbar.make(binding.root, "Allow accessibility permissions to automate", Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.snackbar_not_allowed_action) {
                    coroutineScope.launch {
                        hibernateAppsPreference?.clickedEnableAccessibilityService = true
                        showAccessibilityServiceEnableHelper()
                    }

                }.show()
        } else getAccelApp(this).hibernateApps(selectedApps)

    }


    /**
     * Refills the list only while the adapter is empty, so coming back from usage-access settings
     * fills it. The isInitialized guard covers adapter not yet being created.
     */
    override fun onResume() {
        super.onResume()
        setLauncherTheme(R.style.SettingsTheme_V2_Blue)
        showHelperDialog = false
        if(::adapter.isInitialized && adapter.itemCount == 0) { usagePermissionCheck() }
    }

    suspend fun showAccessibilityServiceEnableHelper() {
        postAndroidQShowHelper()

    }


    /**
     * Dialog work must run on Main because callers launch on the IO scope. A transparent window
     * background lets the custom layout's own shape show.
     */
    suspend fun postAndroidQShowHelper() {
        withContext(Dispatchers.Main) {
            if (dialog != null) dialog!!.show()
            else {
                val builder =
                    AlertDialog.Builder(this@HibernateAppsListActivity)
                builder.setView(helperViewBinding.root)
                dialog = builder.create()
                dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                dialog!!.show()
            }
        }
    }

    private fun checkAccessibilityPermissions(): Boolean =
        PermissionChecker.isAccessibilityServiceEnabled(
            this,
            AccelAccessibilityService::class.java
        )


    /**
     * On Lollipop and later, asks for daily buckets over the last 1000 * 1000 ms, that is
     * 1,000,000 ms or about 16.7 minutes. Older versions fall back to the running app processes.
     */
    @SuppressLint("WrongConstant")
    private fun getRecentApps() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val usageStatsManager = getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            val time = System.currentTimeMillis()
            val usageList = usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY,
                time - 1000 * 1000,
                time
            )
            Log.e("adapter", "Current App in foreground is: " + usageList.size)
            addUsageStatsToAppSelectInfoList(usageList)
        } else {
            val activityManager: ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val activityTasks: List<ActivityManager.RunningAppProcessInfo> =
                activityManager.runningAppProcesses
            addToAppSelectInfoList(activityTasks)
        }
    }

    /**
     * Skips this app itself, packages not in installedAppsList, packages already hibernated, and
     * repeated packages. A failure on one package is logged and that package skipped. Selection is
     * cleared before submitting, so earlier picks do not carry over to the new rows.
     */
    private fun addUsageStatsToAppSelectInfoList(usageList : List<UsageStats>) {
        val newList = arrayListOf<AppSelectInfo>()

        for (usageStats in usageList) {
            if(usageStats.packageName == packageName) continue
            if(usageStats.packageName !in installedAppsList) continue
            if(!hibernatedAppsList.isNullOrEmpty()) if (usageStats.packageName in hibernatedAppsList.orEmpty()) continue
            // Usage stats can hold several buckets of one package; it is offered once.
            if (newList.any { it.packageName == usageStats.packageName }) continue
            try {
                val pkgIcon =
                    packageManager.getApplicationIcon(usageStats.packageName)
                val appName = getAppNameFromPkgName(usageStats.packageName)
                newList.add(
                    AppSelectInfo(
                        appName,
                        usageStats.packageName,
                        false,
                        pkgIcon
                    )
                )
            } catch (e: Exception) {
                Log.d("HibernateApps", "exception occurred $e")
            }
        }
        clearSelectedApps()
        submitActiveAppsList(newList)
    }

    private fun clearSelectedApps() { adapter.clearSelectedApps() }
    private fun submitActiveAppsList(newList: ArrayList<AppSelectInfo>) { adapter.submitList(newList) }

    /**
     * Treats each process name as a package name for the icon and label lookups. Unlike the
     * usage-stats path, this does no filtering and does not clear the selection.
     */
    private fun addToAppSelectInfoList(tasks: List<ActivityManager.RunningAppProcessInfo>) {
        val newList = mutableListOf<AppSelectInfo>()

        for (task in tasks) {
            val pkgIcon =
                packageManager.getApplicationIcon(task.processName)
            val appName = getAppNameFromPkgName(task.processName)
            newList.add(
                AppSelectInfo(
                    appName,
                    task.processName,
                    false,
                    pkgIcon
                )
            )
        }
        // Copied into an ArrayList because submitActiveAppsList accepts only that type.
        submitActiveAppsList(ArrayList(newList))

    }
    /**
     * Falls back to an empty label when the package cannot be found, so callers always get a
     * String.
     */
    private fun getAppNameFromPkgName(pkgName: String): String {
        try {
            val pkgInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA)
            return packageManager.getApplicationLabel(pkgInfo).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Inverts the current select-all value and does nothing while the LiveData holds null. The
     * adapter then reports the new count through changedSelectedItemCount, which updates selectAll
     * again.
     */
    private fun toggleLabel() {
        val value = viewModel.selectAll.value
        value?.let { adapter.selectAll(!it) }
    }

    private fun checkIfShowAppsToHibernate() {
    }


    /**
     * Shows either the app groups or the usage-access layout. Without access, the snackbar opens
     * usage-access settings, and onResume re-runs this check on return because the list is still
     * empty.
     */
    private fun usagePermissionCheck() {

        val isUsageAccessAllowed = PermissionChecker.checkUsageAccessPermission(this)

        with(binding.groupShowApps) { visibility = visibleOrGone(isUsageAccessAllowed) }
        with(binding.layoutUsageAccess.root) { visibility = visibleOrGone(!isUsageAccessAllowed) }
        with(binding.groupActiveList) { visibility = visibleOrGone(isUsageAccessAllowed) }

        if (!isUsageAccessAllowed) {
            Snackbar.make(binding.root, "Allow usage access", Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.snackbar_not_allowed_action) {
                    startActivity(
                        Intent(ACTION_USAGE_ACCESS_SETTINGS)
                    )
                }.show()
        } else { getRecentApps() }
    }

    /**
     * Resets the preference flag and clears the service's hibernated list. The scope is cancelled
     * before super so no queued hibernate call runs on a destroyed activity.
     */
    override fun onDestroy() {
        hibernateAppsPreference?.clickedEnableAccessibilityService = false
        getAccelApp(this).accessibilityService?.clearHibernatedAppsList()
        job.cancel()
        super.onDestroy()
    }

    /**
     * Handles two kinds of intent: one that restarts hibernation after the service was turned on,
     * and one that carries the hibernated package list and marks matching selections in the active
     * adapter.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            if (!checkIfHibernateAppsStarted(it)) {
                getHibernatedAppsList(intent)
                adapter.checkIfSelectedAppsHibernated(hibernatedAppsList)
            }

        }
    }

    /**
     * When the flag is set, waits 1000 ms on IO and then calls hibernateApps on Main, which checks
     * the service again. Returning the flag lets onNewIntent skip list handling for this intent.
     */
    private fun checkIfHibernateAppsStarted(intent: Intent): Boolean {
        val isAccessibilityServiceStartedForHibernatingApps = intent.getBooleanExtra("accessibility_service_enabled", false)
        if (isAccessibilityServiceStartedForHibernatingApps) {
            coroutineScope.launch {
                delay(1000L)
                withContext(Dispatchers.Main) { hibernateApps() }
            }
        }
        return isAccessibilityServiceStartedForHibernatingApps
    }


    private fun visibleOrGone(visible : Boolean) = if (visible) VISIBLE else GONE

    override fun changedSelectedItemCount(itemCount: Int) {
        changedActiveAppsItemCount(itemCount)
    }

    /**
     * The list and the empty view are mutually exclusive: a count of 0 shows the empty view and
     * hides the list, its gap and group, while any positive count does the reverse. This runs
     * after usagePermissionCheck, so it can override that method's setting of groupActiveList.
     */
    override fun changedListItemCount(count: Int) {
        val hasAwakenedApps = count > 0
        binding.recyclerViewActiveApps.visibility = visibleOrGone(hasAwakenedApps)
        binding.emptyAwakenedAppsView.visibility = visibleOrGone(!hasAwakenedApps)
        binding.recyclerViewGap.visibility = visibleOrGone(hasAwakenedApps)
        binding.groupActiveList.visibility = visibleOrGone(hasAwakenedApps)
    }
}
