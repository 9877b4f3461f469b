/*
 * Handles a tap on one number row of ContactChooserFragment. It builds a dial or SMS intent for
 * that number according to the chooser's contactAction, starts it if some app can take it, and
 * then always dismisses the chooser.
 */
package com.cyrovel.launcher.ui.search

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.cyrovel.launcher.enums.ContactAction

/** A row of the number chooser: dials or writes to that number, as the chooser was opened for, then closes it. */
class ContactNumberClickListener(
    private val number: String,
    private val fragment: ContactChooserFragment,
    private val inflater: LayoutInflater,
    private val container: LinearLayout
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The when is exhaustive over ContactAction, so adding a new action needs a branch here.
        val intent = when (fragment.contactAction) {
            ContactAction.CALL -> Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
            ContactAction.MESSAGE -> Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$number"))
        }
        // If no app resolves the intent, nothing starts, but the chooser still closes on the next
        // line.
        if (intent.resolveActivity(v.context.packageManager) != null) fragment.startActivity(intent)
        fragment.dismiss()
    }
}
