/*
 * Builds a title-less, non-cancelable progress dialog from a layout that shows a message, and
 * keeps the most recently built dialog in a shared field so it can be dismissed later.
 */
package com.prisanex.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.nitro.launcher.R

object ProgressDialogHelper {
    /**
     * Each call replaces this dialog; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialog: Dialog
    fun progressDialog(context: Context, message: String = ""): Dialog {

        dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val layout = LayoutInflater.from(context).inflate(R.layout.layout_progress_dialog, null)
        val tvMessage = layout.findViewById<TextView>(R.id.tvMessage)
        tvMessage.text = message
        dialog.setContentView(layout)
        // Back presses cannot dismiss the dialog, so the caller must dismiss it.
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return dialog
    }
}
