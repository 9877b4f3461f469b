package com.drasazo

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope

import com.nitro.launcher.R
import com.prisanex.utils.setLauncherTheme

import kotlinx.coroutines.launch

/**
 * Makes or edits the work mode schedule: its name, days, and all day or a start and end time. Save stores it and
 * hands it back to Work Mode under EXTRA_SCHEDULE.
 */
class ScheduleWorkModeActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_SCHEDULE = "extra_schedule_work_mode"

        fun getIntent(context: Context): Intent = Intent(context, ScheduleWorkModeActivity::class.java)
    }

    private var uid = 0
    private var name = "Work"
    private var days = ArrayList(DaysPickerDialogFragment.defaultDays)
    private var startTime = "9:00"
    private var endTime = "17:00"

    private lateinit var txtName: TextView
    private lateinit var txtDays: TextView
    private lateinit var txtStartTime: TextView
    private lateinit var txtEndTime: TextView
    private lateinit var swAllDay: Switch

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLauncherTheme(R.style.SettingsTheme_V2_Blue)
        setContentView(R.layout.activity_schedule_work_mode)

        val toolbar = findViewById<Toolbar>(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "Schedule"
        toolbar.setNavigationOnClickListener { onBackPressed() }

        txtName = findViewById(R.id.txtName)
        txtDays = findViewById(R.id.txtDays)
        txtStartTime = findViewById(R.id.txtStartTime)
        txtEndTime = findViewById(R.id.txtEndTime)
        swAllDay = findViewById(R.id.swAllDay)

        (intent.getSerializableExtra(EXTRA_SCHEDULE) as? Schedule)?.let { schedule ->
            uid = schedule.uid
            schedule.name?.let { name = it }
            schedule.days?.let { stored ->
                days = ArrayList(stored.removeSurrounding("[", "]").split(",").map { it.trim().toInt() })
            }
            schedule.startTime?.let { startTime = it }
            schedule.endTime?.let { endTime = it }
            swAllDay.isChecked = schedule.isAllDay == true
        }
        showValues()

        txtName.setOnClickListener {
            startActivityForResult(EditNameActivity.getIntent(this, name), EditNameActivity.REQUEST_CODE)
        }
        txtDays.setOnClickListener {
            val picker = DaysPickerDialogFragment.newInstance()
            picker.setAction(days) { picked ->
                days = ArrayList(picked)
                showValues()
            }
            picker.show(supportFragmentManager, DaysPickerDialogFragment.TAG)
        }
        swAllDay.setOnCheckedChangeListener { _, _ -> showValues() }
        txtStartTime.setOnClickListener { pickTime(startTime) { startTime = it } }
        txtEndTime.setOnClickListener { pickTime(endTime) { endTime = it } }
        findViewById<View>(R.id.btnSave).setOnClickListener { save() }
    }

    private fun showValues() {
        txtName.text = name
        txtDays.text = days.toDays()
        txtStartTime.text = startTime
        txtEndTime.text = endTime
        findViewById<View>(R.id.layoutTimes).visibility = if (swAllDay.isChecked) View.GONE else View.VISIBLE
    }

    /** The platform's 24-hour picker, set to the shown "H:mm" time. */
    private fun pickTime(time: String, onPicked: (String) -> Unit) {
        val (hour, minute) = time.split(":").map { it.toInt() }
        TimePickerDialog(this, { _, h, m ->
            onPicked(String.format("%d:%02d", h, m))
            showValues()
        }, hour, minute, true).show()
    }

    private fun save() {
        val schedule = Schedule(uid, name, days.toString(), startTime, endTime, swAllDay.isChecked)
        lifecycleScope.launch {
            DistractingAppDatabase.getInstance(this@ScheduleWorkModeActivity).scheduleDao().add(schedule)
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SCHEDULE, schedule))
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EditNameActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data?.getStringExtra(EditNameActivity.EXTRA_SCHEDULE_NAME)?.let { name = it }
            showValues()
        }
    }
}
