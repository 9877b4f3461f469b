/*
 * Shows a time picker for either the sunrise or the sunset preference and reports the chosen time
 * to a listener. Callers create it with newInstance, which stores the preference key and the theme
 * flag as arguments, and must set listener before the dialog fires any events. onCreateDialog
 * opens the picker at the stored time, and onTimeSet or onCancel passes the result on.
 */
package com.cyrovel.launcher.preference

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import com.android.launcher3.Utilities
import com.nitro.launcher.R

class TimePickerFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {

    /**
     * Holds the preference key from the arguments. Without arguments it becomes the text "null",
     * which loads the sunset values and an empty message.
     */
    lateinit var timeType: String

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        timeType = arguments?.getString("pref_night_mode").toString()
        val isDark = arguments!!.getBoolean("is_dark")
        // The defaults apply when nothing is stored yet, so a first sunrise pick opens at 6:00.
        val sunriseTime = Utilities.getPrefs(context).getString("pref_sunrise_time", "6:00")
        val sunsetTime = Utilities.getPrefs(context).getString("pref_sunset_time", "18:00")
        val hour = TimeHelper.parseHour(if (timeType == "pref_sunrise_time") sunriseTime.toString() else sunsetTime.toString())
        val minute = if (timeType == "pref_sunrise_time") TimeHelper.parseMinute(sunriseTime.toString())
        else TimeHelper.parseMinute(sunsetTime.toString())
        val style = if (isDark) R.style.SettingsTheme_V2_Dark_Dialog
        else R.style.SettingsTheme_V2_Dialog
        // The false argument shows the picker in 12-hour mode.
        val dialog = TimePickerDialog(activity, style, this, hour, minute,false)
        dialog.setMessage(getMessage(timeType))

        return dialog;
    }

    private fun getMessage(timeType: String) = when(timeType){
        "pref_sunrise_time" -> "Sunrise Time"
        "pref_sunset_time" -> "Sunset Time"
        else -> ""
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        // Sends a zero-padded "HH:mm" string such as "07:05". Any other key sends nothing.
        when (timeType) {
            "pref_sunset_time" -> listener.onSetSunset(TimeHelper.timeToString(hourOfDay, minute))
            "pref_sunrise_time" -> listener.onSetSunrise(TimeHelper.timeToString(hourOfDay, minute))
        }
    }

    lateinit var listener: OnTimeSetListener

    interface OnTimeSetListener {
        fun onSetSunrise(time: String)
        fun onSetSunset(time: String)
        fun onCancel()
    }

    override fun onCancel(dialog: DialogInterface) {
        // Tell the listener the picker was dismissed
        listener.onCancel()
        super.onCancel(dialog)
    }

    companion object {
        fun newInstance(key: String, isDark: Boolean): TimePickerFragment {
            val fragment = TimePickerFragment()
            val args = Bundle(1)
            args.putString("pref_night_mode", key)
            args.putBoolean("is_dark", isDark)
            fragment.arguments = args
            return fragment
        }
    }
}
