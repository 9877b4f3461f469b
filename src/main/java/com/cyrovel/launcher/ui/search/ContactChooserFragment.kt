/*
 * Shows a dialog that lists phone numbers as rows, each with a call or message icon and its own
 * click listener. newInstance stores the numbers and the action on the new fragment. onCreateView
 * reads both of these, so they must be set before the view is built. onCreate removes the dialog
 * title. onResume then sizes the window to 90% of the display width and centers it.
 */
package com.cyrovel.launcher.ui.search

import android.app.DialogFragment
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.cyrovel.launcher.enums.ContactAction
import com.android.launcher3.databinding.RowContactNumberBinding
import com.nitro.launcher.R

class ContactChooserFragment : DialogFragment() {

    /**
     * Each string becomes one row. Because the field is lateinit, reading it before newInstance
     * assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var contacts: List<String>
    /**
     * Decides which icon every row shows; the same value applies to all rows.
     */
    lateinit var contactAction: ContactAction

    companion object {
        const val TAG = "ContactChooserFragment"

        /**
         * Assigns both lateinit fields on the new instance, so building the view afterwards can
         * read them.
         */
        fun newInstance(

            contacts: List<String>,
            contactAction: ContactAction
        ): ContactChooserFragment {
            val fragment = ContactChooserFragment()
            fragment.contactAction = contactAction
            fragment.contacts = contacts
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default dialog theme and only drops the title bar; the style has to be
        // set before the dialog is created, hence onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog attaches the returned view itself.
        val root = inflater.inflate(R.layout.fragment_contact_chooser, container, false)

        val linearLayoutContainer = root.findViewById<LinearLayout>(R.id.container_choose_number)

        for (number in contacts) {
            // Passing the container with attachToRoot false gives the row LinearLayout layout
            // params; the row is added explicitly further down.
            val rowView = DataBindingUtil.inflate<RowContactNumberBinding>(
                inflater,
                R.layout.row_contact_number,
                linearLayoutContainer,
                false
            )
            rowView.textViewContactNumber.text = number
            // Only CALL and MESSAGE set an icon here.
            when (contactAction) {
                ContactAction.CALL -> rowView.imageViewAction.setImageResource(R.drawable.ic_phone_call)
                ContactAction.MESSAGE -> rowView.imageViewAction.setImageResource(R.drawable.ic_message)
            }
            // The listener receives the row's number, this fragment, the inflater and the
            // container.
            rowView.root.setOnClickListener(
                ContactNumberClickListener(
                    number,
                    this,
                    inflater,
                    linearLayoutContainer
                )
            )
            linearLayoutContainer.addView(rowView.root)
        }

        return root
    }

    override fun onResume() {
        val window = dialog?.window
        if (window != null) {
            val size = Point()

            // getSize fills size with the display's pixel width and height; for example, a width
            // of 1080 gives a dialog 972 pixels wide.
            window.windowManager.defaultDisplay.getSize(size)

            // Dialog takes 90% of the screen width and wraps its content vertically
            val width = size.x
            val height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.setLayout((width * 0.90).toInt(), height)
            window.setGravity(Gravity.CENTER);
        }
        super.onResume()
    }


}
