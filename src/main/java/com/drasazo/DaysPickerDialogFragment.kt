/*
 * Shows a seven-row multi-choice dialog and passes the picked day numbers, 1 to 7, to a callback.
 * setAction must run first: it stores the callback and seeds selectedItems. onCreateDialog builds
 * the list, a title toggle that checks or clears every row, and the Done and neutral buttons.
 * onStart then checks the seeded rows and sets Done's state. selectedItems is the one list that
 * every listener edits, and Done stays disabled and grey while it is empty.
 */
package com.drasazo

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.nitro.launcher.R

class DaysPickerDialogFragment : DialogFragment() {

    var selectedAll : Boolean = false
    /**
     * Indexed by day minus one and filled by setAction; the list rows are checked from
     * selectedItems in onStart instead.
     */
    val checkedDays: BooleanArray = booleanArrayOf(false,false,false,false,false,false,false)
    lateinit var dialogAction: ((ArrayList<Int>) -> Unit)
    /**
     * Holds 1-based day numbers in click order; they are sorted only when Done is pressed.
     */
    val selectedItems = ArrayList<Int>()

    /**
     * Must be called before the dialog is shown; Done and the neutral button call dialogAction,
     * which is unset until then. A picker that the system recreates, as on rotation, has none and
     * closes.
     */
    fun setAction(selectedDays: ArrayList<Int>, action: ((ArrayList<Int>) -> Unit)) {
        dialogAction = action

        if(!selectedDays.isNullOrEmpty())
            selectedDays.forEach{
                // Day it maps to index it-1, so day 1 is index 0 and a day outside 1..7 throws;
                // each call adds to what an earlier call seeded.
                checkedDays.set(it-1,true)
                selectedItems.add(it)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::dialogAction.isInitialized) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            // The toggle starts as "Deselect All" only when all seven days are already seeded,
            // e.g. [1..7].
            selectedAll = selectedItems.size == 7
            val builder = AlertDialog.Builder(it)
            val inflater = layoutInflater
            val titleView = inflater.inflate(R.layout.layout_dayspicker_dialog_tille, null)
            val tvAction = titleView.findViewById<TextView>(R.id.tvAction)
            tvAction.text = if (selectedAll) "Deselect All" else "Select All"
            tvAction.setOnClickListener {
                selectedAll = !selectedAll
                tvAction.text = if (selectedAll) "Deselect All" else "Select All"
                if(selectedAll){
                    selectedItems.clear()
                    // In this branch selectedItems is replaced by all seven days, and the rows are
                    // then checked to match.
                    selectedItems.addAll(allDays)
                    for (index in 0 until (dialog as AlertDialog).listView.count) {
                        (dialog as AlertDialog).listView.setItemChecked(index,true)
                    }
                }else{
                    selectedItems.clear()
                    for (index in 0 until (dialog as AlertDialog).listView.count) {
                        (dialog as AlertDialog).listView.setItemChecked(index,false)
                    }
                }
                // Done is enabled only while at least one day is selected, so an empty list is
                // never returned through it.
                val positiveButton = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                positiveButton.isEnabled = !selectedItems.isEmpty()
                setDoneColor(selectedItems.isEmpty())
            }

            builder.setCustomTitle(titleView)
            builder.setTitle(R.string.txtSelectDays)
                .setMultiChoiceItems(
                    R.array.dayList,
                    null
                ) { dialogInterface, which, isChecked ->
                    if(isChecked){
                        // which is the 0-based row, so row 0 stores day 1 and row 6 stores day 7.
                        selectedItems.add(which + 1)
                    } else if (selectedItems.contains(which + 1)) {
                        selectedItems.remove(which + 1)
                    }
                    // The label flips to "Deselect All" once single clicks bring the count to 7.
                    selectedAll = selectedItems.size == 7
                    tvAction.text = if (selectedAll) "Deselect All" else "Select All"
                    val positiveButton = (dialogInterface as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                    positiveButton.isEnabled = !selectedItems.isEmpty()
                    setDoneColor(selectedItems.isEmpty())
                }
                .setPositiveButton(R.string.Done, DialogInterface.OnClickListener { dialog, id ->
                    selectedItems.sort()
                    // The callback receives this fragment's own list, sorted ascending.
                    dialogAction(selectedItems)
                    dialog.dismiss()
                })
                .setNeutralButton(R.string.use_default_week_days, DialogInterface.OnClickListener { dialog, id ->
                    dialogAction(defaultDays)
                    dialog.dismiss()
                })
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }


    override fun onStart() {
        super.onStart()
        // Stretches the dialog to the full screen width while its height follows the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val listView = (dialog as AlertDialog).listView
        // Rows are checked here because the list was built with no initial checks, and its view
        // and buttons exist only once the dialog is shown.
        selectedItems.forEach{
            listView.setItemChecked(it-1,true)
        }
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = !selectedItems.isEmpty()
        setDoneColor(selectedItems.isEmpty())
    }


    /**
     * Grey when disable is true, accent colour otherwise; callers pass the same emptiness test
     * that drives Done's isEnabled.
     */
    fun setDoneColor(disable: Boolean){
        if (disable) {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                requireContext().resources.getColor(R.color.gray)
            )
        }else{
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                requireContext().resources.getColor(R.color.colorAccent)
            )
        }
    }

    companion object {
        const val TAG = "DaysPickerDialogFragment"
        private const val KEY_TITLE = "KEY_TITLE"
        private const val KEY_SUBTITLE = "KEY_SUBTITLE"
        val defaultDays = arrayListOf(2, 3, 4, 5, 6)
        val allDays = arrayListOf(1, 2, 3, 4, 5, 6, 7)


        /**
         * The arguments bundle stays empty; the days and the callback come only from setAction.
         */
        fun newInstance(): DaysPickerDialogFragment {
            val args = Bundle()

            val fragment = DaysPickerDialogFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
