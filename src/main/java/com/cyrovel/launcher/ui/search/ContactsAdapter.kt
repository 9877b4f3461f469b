/*
 * A RecyclerView adapter for contact search results. updateContacts replaces the list and query
 * and redraws every row. getItemCount caps the visible rows at 2, or at 10 once toggleShowMore has
 * switched showmore on. Each Viewholder.bind first resets state a recycled row may carry. It then
 * highlights the query in the name, loads the photo, and gives every button its own listener, each
 * built from the holder and the contact. ContactsListener is supplied at construction and declares
 * the call, message, card and messenger callbacks.
 */
package com.cyrovel.launcher.ui.search

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.repository.AccelContact
import com.android.launcher3.databinding.RowContactBinding
import com.nitro.launcher.R

class ContactsAdapter(val contactsListener: ContactsListener) :
    RecyclerView.Adapter<ContactsAdapter.Viewholder>() {

    /**
     * This list may hold more contacts than are shown, because getItemCount trims the count.
     */
    var listOfContacts: List<AccelContact> = emptyList()
    /**
     * Passed to setTextWithQuery so the matching part of each name is highlighted.
     */
    var queryText = ""
    /**
     * When false, at most 2 rows are shown; when true, at most 10.
     */
    var showmore = false

    /**
     * Call and message callbacks take a list because a contact can have several numbers; the
     * messenger callbacks take a single number.
     */
    interface ContactsListener {
        fun onPhoneCallClick(contactNumber: List<String>)
        fun onMessageClick(contactNumber: List<String>)
        fun onCardClick(contactId: Long)
        fun onWhatsAppClick(contactNumber: String)
        fun onTelegramClick(contactNumber: String)
        fun onViberClick(contactNumber:String)

    }

    /**
     * Moves the view from its place to one view-width right over 500 ms; fillAfter keeps it at the
     * end position. The view is set GONE before the animation starts.
     */
    fun slideToRight(view: View) {
        val toRight: TranslateAnimation = TranslateAnimation(
            0f,
            view.width.toFloat(),
            0f,
            0f
        )
        toRight.duration = 500
        toRight.fillAfter = true
        view.visibility = View.GONE
        view.startAnimation(toRight)
    }

    /**
     * Mirror of slideToRight: moves from its place to one view-width left over 500 ms, and the
     * view is made VISIBLE after the start.
     */
    fun slideToLeft(view: View) {
        val toleft: TranslateAnimation = TranslateAnimation(
            0f,
            -view.width.toFloat(),
            0f,
            0f
        )
        toleft.duration = 500
        toleft.fillAfter = true
        view.startAnimation(toleft)
        view.visibility = View.VISIBLE
    }

    inner class Viewholder(val binding: RowContactBinding) :
        RecyclerView.ViewHolder(binding.getRoot()) {

        /**
         * Every call resets the expand flag, the arrow rotation, the social layout width and the
         * three messenger icons, because a recycled row still holds the previous contact's state.
         */
        fun bind(accelContact: AccelContact) {
            accelContact.expand = false
            binding.parentLayout.setOnClickListener(
                ParentClickListener(
                    this,
                    accelContact
                )
            )
            // 360 degrees gives the same orientation as 0, which is the unrotated arrow.
            binding.imageViewMore.rotation = 360F
            binding.socailLayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.imageViewWhatsapp.visibility = View.GONE
            binding.imageViewTelegram.visibility = View.GONE
            binding.imageViewViber.visibility = View.GONE
            binding.textViewDisplayName.setTextWithQuery(accelContact.primaryName ?: "", queryText)
            binding.imageViewMore.setOnClickListener(MoreClickListener(this, accelContact))

            val photoUriStr = accelContact.photoURI

            if (photoUriStr != null) {
                // use closes the stream once createFromStream returns; the URI string serves only
                // as the drawable's source name.
                val drawable = binding.root
                    .context
                    .contentResolver.openInputStream(
                        accelContact.photoURI
                    ).use { Drawable.createFromStream(it, photoUriStr.toString()) }
                binding.imageViewContactPhoto.setImageDrawable(drawable)
            } else {
                binding.imageViewContactPhoto.setImageDrawable(null)
            }

            // One number is shown directly. Several numbers show "Choose number" instead. An empty
            // list matches neither branch.
            if (accelContact.contactNumber.size == 1) {
                binding.imageViewMessage.visibility = View.VISIBLE
                binding.imageViewPhoneCall.visibility = View.VISIBLE
                binding.textViewContactNumber.text = accelContact.contactNumber[0]
            } else if (accelContact.contactNumber.size > 1) {
                binding.imageViewMessage.visibility = View.VISIBLE
                binding.imageViewPhoneCall.visibility = View.VISIBLE
                binding.textViewContactNumber.text = "Choose number"
            }

            // Shows the first character of the name, or an empty string when the name is null or
            // empty.
            binding.textViewImagePlaceholder.text = accelContact.primaryName?.firstOrNull()?.toString() ?: ""

            binding.imageViewPhoneCall.setOnClickListener(
                PhoneCallClickListener(
                    this,
                    accelContact
                )
            )

            binding.imageViewMessage.setOnClickListener(MessageClickListener(this, accelContact))

            binding.imageViewWhatsapp.setOnClickListener(
                WhatsappClickListener(
                    this,
                    accelContact
                )
            )

            binding.imageViewTelegram.setOnClickListener(
                TelegramClickListener(
                    this,
                    accelContact
                )
            )


            binding.imageViewViber.setOnClickListener(ViberClickListener(this, accelContact))

            // Hidden by default and shown only for contacts that have a messenger account.
            binding.imageViewMore.visibility = View.GONE

            // Contacts with any messenger account show the "more" toggle instead of the message button
            if (accelContact.teleGram.isNotEmpty() || accelContact.whatsapp.isNotEmpty() || accelContact.viber.isNotEmpty()) {

                binding.imageViewMessage.visibility = View.GONE
                // A width of 1 pixel collapses the social layout. requestLayout is needed because
                // changing layoutParams in place does not trigger a new layout pass.
                binding.socailLayout.layoutParams.width = 1
                binding.socailLayout.requestLayout()
                binding.imageViewMore.visibility = View.VISIBLE
            }


        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        val binding = DataBindingUtil.inflate<RowContactBinding>(
            LayoutInflater.from(parent.context),
            R.layout.row_contact,
            parent,
            false
        )
        return Viewholder(binding)
    }

    /**
     * Example: with 7 contacts it returns 2 while collapsed and 7 when expanded; with 15 contacts
     * it returns 10 when expanded.
     */
    override fun getItemCount(): Int =
        if (showmore) if (listOfContacts.size <= 10) listOfContacts.size else 10 else if (listOfContacts.size <= 2) listOfContacts.size else 2


    /**
     * position is always below getItemCount, and getItemCount never exceeds the list size, so
     * indexing is in range.
     */
    override fun onBindViewHolder(holder: Viewholder, position: Int) =
        holder.bind(listOfContacts[position])

    /**
     * Rebinding every row applies the new query highlight even to rows whose contact did not
     * change.
     */
    fun updateContacts(contacts: List<AccelContact>, queryText: String) {
        this.listOfContacts = contacts;
        this.queryText = queryText;
        notifyDataSetChanged()
    }

    /**
     * Flips the limit between 2 and 10 rows and returns the new state.
     */
    fun toggleShowMore(): Boolean {
        showmore = !showmore
        notifyDataSetChanged()
        return showmore
    }

}
