/*
 * Click listeners for one row of the contacts list. Each listener holds the row's view holder and
 * its AccelContact. Most pass the contact's id, number or messenger value to the contactsListener
 * of the adapter that bound the holder. MoreClickListener instead flips the contact's expand flag
 * and restyles the row itself.
 */
package com.cyrovel.launcher.ui.search

import android.view.View
import android.view.ViewGroup
import com.cyrovel.launcher.repository.AccelContact

/** The listener of the adapter that bound this row. */
private val ContactsAdapter.Viewholder.contactsListener
    get() = (bindingAdapter as ContactsAdapter).contactsListener

/** The contact's card: opens the contact. */
class ParentClickListener(private val holder: ContactsAdapter.Viewholder, private val contact: AccelContact) :
    View.OnClickListener {
    /**
     * The holder must still be bound when tapped, because bindingAdapter is read and cast to
     * ContactsAdapter at that moment.
     */
    override fun onClick(v: View) = holder.contactsListener.onCardClick(contact.contactId)
}

/** The arrow: shows the buttons of the messengers that know the contact, or hides them again. */
class MoreClickListener(private val holder: ContactsAdapter.Viewholder, private val contact: AccelContact) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // The flag is stored on the contact object, not on the view.
        contact.expand = !contact.expand
        val binding = holder.binding
        // Collapsed uses 360 degrees, which draws the same as 0, and expanded turns the arrow half
        // a turn.
        binding.imageViewMore.rotation = if (contact.expand) 180F else 360F
        // While collapsed, the messenger layout is one pixel wide. WRAP_CONTENT sizes it to the
        // buttons that are visible.
        binding.socailLayout.layoutParams.width = if (contact.expand) ViewGroup.LayoutParams.WRAP_CONTENT else 1
        // Changing the layoutParams object in place is not picked up by itself, so requestLayout
        // makes the new width take effect.
        binding.socailLayout.requestLayout()
        binding.imageViewWhatsapp.visibility = visibility(contact.whatsapp)
        binding.imageViewTelegram.visibility = visibility(contact.teleGram)
        binding.imageViewViber.visibility = visibility(contact.viber)
    }

    /**
     * A button shows only when the row is expanded and that messenger's value is not empty. For
     * example, expanded with an empty viber value hides Viber but can still show WhatsApp.
     */
    private fun visibility(value: String) = if (contact.expand && value.isNotEmpty()) View.VISIBLE else View.GONE
}

class PhoneCallClickListener(private val holder: ContactsAdapter.Viewholder, private val contact: AccelContact) :
    View.OnClickListener {
    override fun onClick(v: View) = holder.contactsListener.onPhoneCallClick(contact.contactNumber)
}

class MessageClickListener(private val holder: ContactsAdapter.Viewholder, private val contact: AccelContact) :
    View.OnClickListener {
    override fun onClick(v: View) = holder.contactsListener.onMessageClick(contact.contactNumber)
}

class WhatsappClickListener(private val holder: ContactsAdapter.Viewholder, private val contact: AccelContact) :
    View.OnClickListener {
    override fun onClick(v: View) = holder.contactsListener.onWhatsAppClick(contact.whatsapp)
}

class TelegramClickListener(private val holder: ContactsAdapter.Viewholder, private val contact: AccelContact) :
    View.OnClickListener {
    override fun onClick(v: View) = holder.contactsListener.onTelegramClick(contact.teleGram)
}

class ViberClickListener(private val holder: ContactsAdapter.Viewholder, private val contact: AccelContact) :
    View.OnClickListener {
    override fun onClick(v: View) = holder.contactsListener.onViberClick(contact.viber)
}
