/*
 * Sizes and styles the color picker dialog's window once it is shown. In landscape the width is 80
 * percent of the screen width, otherwise it is a fixed dimension. The height wraps the content,
 * and the window gets a custom background drawable.
 */
package com.cyrovel.launcher.preference.colors

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.nitro.launcher.R
import me.priyesh.chroma.orientation
import me.priyesh.chroma.percentOf
import me.priyesh.chroma.screenDimensions

internal class ColorPickerDialogOnShowListener(
    private val dialog: AlertDialog,
    private val colorPickerDialog: ColorPickerDialog,
    private val context: Context
) :
    DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface) {
        val width = if (context.orientation() == Configuration.ORIENTATION_LANDSCAPE) {
            80 percentOf context.screenDimensions().widthPixels
        } else {
            colorPickerDialog.resources.getDimensionPixelSize(R.dimen.chroma_dialog_width)
        }
        // Uses the stored dialog rather than the onShow argument. If the window is null, nothing
        // changes.
        this.dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    this.dialog.window?.setBackgroundDrawable(
        context.getDrawable(R.drawable.dialog_material_background)
    )

    }
}
