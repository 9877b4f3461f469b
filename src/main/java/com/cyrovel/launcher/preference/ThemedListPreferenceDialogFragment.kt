/*
 * Shows a list preference's choices in a dialog; newInstance names the preference by key.
 */
package com.cyrovel.launcher.preference

import android.os.Bundle
import androidx.preference.ListPreferenceDialogFragmentCompat

/**
 * A list setting's choices, in a dialog of the settings screen's theme.
 */
class ThemedListPreferenceDialogFragment : ListPreferenceDialogFragmentCompat() {

    companion object {
        fun newInstance(key: String?) = ThemedListPreferenceDialogFragment().apply {
            // PreferenceDialogFragmentCompat finds its preference through the "key" argument.
            arguments = Bundle(1).apply { putString("key", key) }
        }
    }
}
