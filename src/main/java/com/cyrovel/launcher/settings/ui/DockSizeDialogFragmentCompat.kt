/*
 * Lets the user pick a dock size in a dialog and saves it to a DockSizePreference only when the
 * dialog is confirmed. When the app drawer icon is shown, the picker offers only 3, 5 and 7 and
 * its value is an index into options; otherwise the value is the size itself, from 2 to 7. The
 * picked size survives recreation through the saved state. While the fragment is attached, it
 * tints the picker's divider in the accent colour.
 */
package com.cyrovel.launcher.settings.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceDialogFragmentCompat
import com.cyrovel.launcher.colors.ColorEngine
import com.android.launcher3.Utilities
import com.nitro.launcher.R
import java.lang.reflect.Field

class DockSizeDialogFragmentCompat : PreferenceDialogFragmentCompat(), ColorEngine.OnColorChangeListener {

    private lateinit var sizePicker: NumberPicker
    private var size: Int = 0
    /**
     * Size shown when the dialog opens: the saved-state value after recreation, else the stored
     * size.
     */
    private var pickedSize: Int = 0

    private var showAppDrawer = true
    /**
     * Labels shown in drawer-icon mode; the picker's value is then an index into this list, not a
     * size.
     */
    val options = listOf("3", "5", "7")

    private val dockSizePreference: DockSizePreference
        get() = getPreference() as DockSizePreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        size = dockSizePreference.size
        pickedSize = savedInstanceState?.getInt(SAVE_STATE_SIZE) ?: size
        // Read once here; this flag picks the mode that onBindDialogView, onDialogClosed and
        // onSaveInstanceState all use.
        showAppDrawer = Utilities.getPrefs(context).getBoolean("pref_show_app_drawer_icon", true)
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)

        sizePicker = view.findViewById(R.id.dockSizePicker)
        if (!showAppDrawer){
            sizePicker.minValue = 2
            sizePicker.maxValue = 7
            sizePicker.value = pickedSize
        } else {
            sizePicker.minValue = 0
            sizePicker.maxValue = options.size - 1
            sizePicker.displayedValues = options.toTypedArray()
            // Only odd sizes are offered, so round an even size up
            if (pickedSize%2==0){
                pickedSize+=1
            }
            // Example: a stored size of 4 becomes 5, which is index 1.
            sizePicker.value = options.indexOf(pickedSize.toString())
        }

        // Listener added here and removed in onDetach; onColorChange is called for the accent
        // colour key.
        ColorEngine.getInstance(requireContext()).addColorChangeListeners(this, "pref_accentColorResolver")
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            // Turns the picker value back into a size, e.g. index 2 gives 7; a negative result
            // leaves the stored size alone.
            dockSizePreference.size = if (!showAppDrawer) sizePicker.value else options[sizePicker.value].toInt()
        }
    }

    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        super.onPrepareDialogBuilder(builder)
        // Writes the default of 5 straight to the preference without reading the picker.
        builder.setNeutralButton("Default") { _, _ -> dockSizePreference.size = DockSizePreference.Dock.DEFAULT_DOCK_SIZE }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the size, so onCreate reads it back as pickedSize in both modes.
        outState.putInt(SAVE_STATE_SIZE, if (!showAppDrawer) sizePicker.value else options[sizePicker.value].toInt())
    }

    override fun onColorChange(resolveInfo: ColorEngine.ResolveInfo) {
        if (resolveInfo.key == "pref_accentColorResolver") {
            try {
                // Reads NumberPicker's private divider field by reflection; if this fails, the
                // error is only logged and the divider keeps its own colour.
                val selectDividerField: Field = NumberPicker::class.java.getDeclaredField("mSelectionDivider")
                selectDividerField.isAccessible = true
                val dividerDrawable: Drawable = selectDividerField.get(sizePicker) as Drawable

                // Set color here
                dividerDrawable.setTint(resolveInfo.color)

                selectDividerField.set(sizePicker, dividerDrawable)
            } catch (e: Exception) {
                Log.e("GridSizeDialog", "Failed to set mSelectionDivider", e)
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        ColorEngine.getInstance(requireContext()).removeColorChangeListeners(this, "pref_accentColorResolver")
    }

    companion object {
        /**
         * The size that the user has dialed into the dock preference, but that has not been
         * persisted until the dialog is closed with the positive result button.
         */
        const val SAVE_STATE_SIZE = "rows"

        /**
         * The preference key is passed under "key", so getPreference can find the
         * DockSizePreference.
         */
        fun newInstance(key: String?): DockSizeDialogFragmentCompat {
            val dialogFragment = DockSizeDialogFragmentCompat()
            val bundle = Bundle(1)
            bundle.putString("key", key)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }
}
