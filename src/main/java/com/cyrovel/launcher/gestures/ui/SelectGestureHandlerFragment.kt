/*
 * A single-choice dialog for a GesturePreference that the target fragment finds by the key kept in
 * the arguments. The current value is pre-checked, or no item is checked if it matches none. A tap
 * writes the value through the preference's setter, which persists it and updates the summary, and
 * then closes the dialog.
 */
package com.cyrovel.launcher.gestures.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.DialogPreference

/**
 * Offers a gesture's actions; the one tapped is stored for the gesture.
 */
class SelectGestureHandlerFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The target fragment must implement DialogPreference.TargetFragment, and a preference
        // must exist under the stored key, or the casts and !! throw.
        @Suppress("DEPRECATION")
        val preference = (targetFragment as DialogPreference.TargetFragment)
            .findPreference<GesturePreference>(requireArguments().getString(ARG_KEY)!!)!!
        return AlertDialog.Builder(requireContext())
            .setTitle(preference.title)
            .setSingleChoiceItems(preference.entries, preference.entryValues.indexOfFirst { it == preference.value }) { dialog, which ->
                preference.value = preference.entryValues[which].toString()
                // Closing on the tap means there is no confirm button; Cancel leaves the value as
                // it was.
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val ARG_KEY = "key"

        /**
         * Only the key goes into the arguments, which survive recreation of the fragment, so the
         * dialog can find its preference again.
         */
        fun newInstance(preference: GesturePreference) = SelectGestureHandlerFragment().apply {
            arguments = Bundle(1).apply { putString(ARG_KEY, preference.key) }
        }
    }
}
