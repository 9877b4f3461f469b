/*
 * Builds a dialog from three arguments set by newInstance: the colour key, a title and resolver
 * class names. Each class gets a radio button labelled by a throwaway resolver's display name. The
 * current choice is preselected, or shown as text when it is custom. On OK a parsable typed colour
 * is stored as ARGB or RGB components; otherwise the checked button's class is stored, and with
 * neither nothing changes.
 */
package com.cyrovel.launcher.preference.colors

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cyrovel.launcher.colors.ARGBColorResolver
import com.cyrovel.launcher.colors.ColorEngine
import com.cyrovel.launcher.colors.RGBColorResolver
import com.nitro.launcher.R

/**
 * Chooses a key's colour: one of its resolvers, listed by display name, or a colour typed in as
 * #RRGGBB or #AARRGGBB, which wins where it reads as one. OK stores the choice in the ColorEngine.
 */
class ColorPickerDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // Both values come from newInstance; missing arguments throw here.
        val key = requireArguments().getString(ARG_KEY)!!
        val resolvers = requireArguments().getStringArray(ARG_RESOLVERS)!!
        val engine = ColorEngine.getInstance(context)
        val current = engine.getResolver(key)

        val view = LayoutInflater.from(context).inflate(R.layout.color_picker_dialog, null)
        val group = view.findViewById<RadioGroup>(R.id.color_resolvers)
        val custom = view.findViewById<EditText>(R.id.color_custom)
        resolvers.forEachIndexed { i, className ->
            group.addView(RadioButton(context).apply {
                // Ids start at 1 because RadioGroup reports -1 for no selection; resolvers ["A",
                // "B"] give ids 1 and 2, and id 2 maps back to resolvers[1] on OK.
                id = i + 1
                // A resolver is made with no arguments only to read its display name.
                text = engine.newResolver(key, className, emptyList()).getDisplayName()
            })
            if (!current.isCustom && current.javaClass.name == className) group.check(i + 1)
        }
        if (current.isCustom) custom.setText(current.getDisplayName())
        // Picking a row clears the typed text, because a typed colour would otherwise win on OK;
        // typing does not uncheck the row.
        group.setOnCheckedChangeListener { _, checkedId -> if (checkedId != -1) custom.text = null }

        val dialog = AlertDialog.Builder(context)
            .setTitle(requireArguments().getCharSequence(ARG_TITLE))
            .setView(view)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val typed = custom.text.toString().trim()
                val color = try { Color.parseColor(typed) } catch (e: RuntimeException) { null } // an empty field throws out of range
                when {
                    // Only nine characters select ARGB: "#80FF0000" stores ["128", "255", "0",
                    // "0"]. parseColor also accepts colour names, which match neither length and
                    // fall through to the checked row.
                    color != null && typed.length == 9 -> engine.setResolver(key, ARGBColorResolver::class.java.name,
                        listOf(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)).map { it.toString() })
                    color != null && typed.length == 7 -> engine.setResolver(key, RGBColorResolver::class.java.name,
                        listOf(Color.red(color), Color.green(color), Color.blue(color)).map { it.toString() })
                    // The id minus one is the index into resolvers set up above.
                    group.checkedRadioButtonId != -1 -> engine.setResolver(key, resolvers[group.checkedRadioButtonId - 1])
                }
            }
            .create()
        dialog.setOnShowListener(ColorPickerDialogOnShowListener(dialog, this, context))
        return dialog
    }

    companion object {
        private const val ARG_KEY = "key"
        private const val ARG_TITLE = "title"
        private const val ARG_RESOLVERS = "resolvers"

        /** resolvers: the class names of the resolvers offered for key. */
        fun newInstance(key: String, title: CharSequence?, resolvers: Array<String>) = ColorPickerDialog().apply {
            arguments = Bundle().apply {
                putString(ARG_KEY, key)
                putCharSequence(ARG_TITLE, title)
                putStringArray(ARG_RESOLVERS, resolvers)
            }
        }
    }
}
