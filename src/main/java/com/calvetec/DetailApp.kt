/*
 * Shows one app's foreground time over the last seven days, both as a list and as a bar chart.
 * onCreate reads the app name and package from the launching intent and builds seven daily records
 * through frequentlyApps. It gives those records to the list adapter, then turns the same records
 * into bars whose heights come from findHr. frequentlyApps returns the newest day first, so the
 * chart loop walks the list backwards to put the oldest day on the left.
 */
package com.calvetec

import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyrovel.launcher.utils.Utils
import com.android.launcher3.Utilities
import com.android.launcher3.uioverrides.WallpaperColorInfo
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.nitro.launcher.R

import java.text.SimpleDateFormat
import java.util.Calendar

class DetailApp : AppCompatActivity() {

    /**
     * Created in onCreate and given the seven daily records once they are built.
     */
    private lateinit var detailadaptor: DetailBateryAdaptor
    lateinit var recyclelist: RecyclerView
    lateinit var chart: BarChart


    /**
     * A stored "light" or "dark" preference picks the theme directly. Any other value falls
     * through to automatic choice: on Q and later the system night-mode flag decides, and on older
     * versions the wallpaper's darkness decides.
     */
    private fun setThemeValue() {
        val wallpaperColorInfo = WallpaperColorInfo.getInstance(applicationContext)
        val preferences = Utilities.getPrefs(applicationContext)
        val themePref = preferences.getString("pref_device_theme", "")
        when (themePref) {
            "light" -> {
                setTheme(
                    R.style.SettingsTheme_V2_Blue
                )
                return
            }
            "dark" -> {
                setTheme(
                    R.style.SettingsTheme_V2_Dark
                )
                return
            }
        }
        val isDark: Boolean
        if (Utilities.ATLEAST_Q) {
            val configuration = applicationContext.resources.configuration
            // Masking keeps only the night bits of uiMode, so other UI mode flags cannot affect
            // the comparison.
            val currentNightMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            isDark = currentNightMode == Configuration.UI_MODE_NIGHT_YES
        } else {
            isDark = wallpaperColorInfo.isDark
        }
        setTheme(
            if (isDark) R.style.SettingsTheme_V2_Dark else R.style.SettingsTheme_V2_Blue
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Utils.setThemeValue(this)
        setContentView(R.layout.appdetailusage)

        val toolbar: Toolbar = findViewById(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "Battery Usage"
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The launching intent must supply these extras; "appname" decides whether any records are
        // built at all.
        val appname = intent.getStringExtra("appname")
        val packageName = intent.getStringExtra("package")


        recyclelist = findViewById<RecyclerView>(R.id.recycle_item)
        recyclelist.layoutManager = LinearLayoutManager(this)


        // Throws if the intent carries no "package" extra.
        val list = frequentlyApps(packageName!!, appname)
        detailadaptor = DetailBateryAdaptor(this)
        recyclelist.adapter = detailadaptor
        // Records arrive newest day first, so the list shows today at the top.
        detailadaptor.setdata(list)

        chart = findViewById(R.id.barChart)
        val yValues = ArrayList<BarEntry>()
        val arrname: ArrayList<String> = arrayListOf()
        val calformat = SimpleDateFormat("EEE")
        // Oldest day first, so each bar's x matches the index of its label
        for (i in list.size - 1 downTo  0) {
            // findHr never returns null, so every day gets both a bar and a label, keeping the two
            // arrays the same length.
            var yvalue = findHr(list[i].totalTimeUsageInMillis)
            // With seven records, i=6 (the oldest) gets x=0 and i=0 (today) gets x=6, the same
            // positions its label takes in arrname.
            yvalue?.let { hours ->
                yValues.add(BarEntry((list.size - 1 - i).toFloat(), hours))
            }
            arrname.add(calformat.format(list[i].calendar.getTime()))

        }


        val set = BarDataSet(yValues, "Cells")
        val data = BarData(set)

        chart.setData(data)
        // Both axes stop at 24 because findHr wraps every value into 0..23 hours.
        chart.axisLeft.setAxisMaxValue(24f)
        chart.axisRight.setAxisMaxValue(24f)
        chart.axisRight.setDrawGridLines(false)
        chart.legend.setEnabled(false)
        chart.axisLeft.setDrawGridLines(false)
        chart.xAxis.setDrawGridLines(false)

        val xAxis: XAxis = chart.xAxis
        xAxis.setDrawGridLines(false)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setGranularityEnabled(true)
        xAxis.setGranularity(1f)
        xAxis.setDrawLabels(true)
        xAxis.setDrawAxisLine(false)
        val typedValue = TypedValue()
        // The resolved primary text colour of the current theme is used for all axis labels below.
        theme.resolveAttribute(R.attr.textColorPrimary, typedValue, true)
        val color = ContextCompat.getColor(this, typedValue.resourceId)
        chart.getDescription().setEnabled(false)

        // The formatter maps each integer x value to arrname at that index, which the granularity
        // of 1 keeps to whole steps.
        chart.getXAxis().setValueFormatter(IndexAxisValueFormatter(arrname))
        chart.getAxisRight().setValueFormatter(MyValueFormatter())
        chart.getAxisLeft().setValueFormatter(MyValueFormatter())
        chart.getAxisLeft().setTextColor(color)
        chart.getAxisRight().setTextColor(color)
        chart.getXAxis().setTextColor(color)
        set.setColors(
                *intArrayOf(resources.getColor(R.color.primaryColor)))


        // Bars grow upward over 5000 ms.
        chart.animateY(5000)


    }

    private fun findpercent(time: Long): Float? {
        // Gives foreground time as a percentage of a 24-hour day; for example, 6 hours (21,600,000
        // ms) gives 25.
        return ((time * 100f)) / (24L * 60 * 60 * 1000)
    }

    // Whole hours of foreground time, wrapped to a single day
    private fun findHr(time: Long): Float? {
        // Integer division truncates before the wrap; for example, 99,000,000 ms (27.5 h) gives
        // 27, then 27 % 24 gives 3.
        return (time / (60 * 60 * 1000) % 24).toFloat()
    }

    override fun onBackPressed() {
        // finish is called before the default back handling, so the activity closes whatever that
        // handling does.
        finish()
        super.onBackPressed()
    }

    /**
     * Builds one record per day for today and the six days before it, newest first. Each record
     * holds the total foreground time that the usage stats service reports for that day's window.
     */
    fun frequentlyApps(packname: String, appname: String?): List<DetailBatteryModel> {
        val calst = Calendar.getInstance()
        // Each query window runs from 00:01:00 to 23:59:59 of its day; milliseconds keep their
        // current value.
        calst.set(Calendar.HOUR_OF_DAY, 0)
        calst.set(Calendar.MINUTE, 1)
        calst.set(Calendar.SECOND, 0)
        val calend = Calendar.getInstance()
        calend.set(Calendar.HOUR_OF_DAY, 23)
        calend.set(Calendar.MINUTE, 59)
        calend.set(Calendar.SECOND, 59)
        val usageStatsList: MutableList<DetailBatteryModel> = ArrayList<DetailBatteryModel>()
        for (i in 0 until 7) {
            // The first pass queries today; each later pass moves both window ends back one day
            // together.
            if (i != 0) {
                calst.add(Calendar.DAY_OF_YEAR, -1)
            calend.add(Calendar.DAY_OF_YEAR, -1)}
            val usageStatsManager = (getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
            val stats = usageStatsManager.queryAndAggregateUsageStats(calst.time.getTime(), calend.time.getTime())
            var totaltime = 0L
            try {
                // If there is no stats map or no entry for the package, the null check throws and
                // the catch leaves the day at 0.
                totaltime = stats!![packname]!!.totalTimeInForeground

            } catch (e: NullPointerException) {
            }
            val calMilli = Calendar.getInstance()
            // calst keeps moving back on later passes, so each record gets its own Calendar fixed
            // at its day's start.
            calMilli.setTimeInMillis(calst.getTimeInMillis())
            // With a null appname no record is added, so the list and the chart come out empty.
            appname?.let {
                val item = DetailBatteryModel(packname, it, totaltime, calMilli)
                usageStatsList.add(item)
            }
        }
        return usageStatsList
    }





}
