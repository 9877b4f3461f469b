/*
 * Holds the twelve views of one contact row as public final fields. These are a root
 * ConstraintLayout, the contact photo, a placeholder text, the display name, the number, and a
 * LinearLayout of action icons, including message, phone call and more. Callers reach each view
 * through its field. RowContactBindingImpl looks the views up in the inflated row and passes them
 * to the constructor in a fixed order.
 */
package com.android.launcher3.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.cyrovel.launcher.ui.search.QueryHighlightingTextView;

/**
 * Binding for the row_contact layout: one final reference per looked-up view.
 */
public abstract class RowContactBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final ImageView imageViewContactPhoto;

  @NonNull
  public final TextView textViewImagePlaceholder;

  /**
   * The name view is a QueryHighlightingTextView, not a plain TextView. The cast in
   * RowContactBindingImpl throws ClassCastException if the layout holds a view of another class
   * under this id.
   */
  @NonNull
  public final QueryHighlightingTextView textViewDisplayName;

  @NonNull
  public final TextView textViewContactNumber;

  /**
   * The name matches the view id used in RowContactBindingImpl's id table, so renaming one means
   * renaming the other.
   */
  @NonNull
  public final LinearLayout socailLayout;

  @NonNull
  public final ImageView imageViewWhatsapp;

  @NonNull
  public final ImageView imageViewTelegram;

  @NonNull
  public final ImageView imageViewViber;

  @NonNull
  public final ImageView imageViewMessage;

  @NonNull
  public final ImageView imageViewPhoneCall;

  @NonNull
  public final ImageView imageViewMore;

  /**
   * The parameter order matches the array slots 0 to 11 that RowContactBindingImpl casts. Swapping
   * two parameters would put a view in the wrong field or fail on the cast.
   */
  protected RowContactBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout parentLayout,
      ImageView imageViewContactPhoto,
      TextView textViewImagePlaceholder,
      QueryHighlightingTextView textViewDisplayName,
      TextView textViewContactNumber,
      LinearLayout socailLayout,
      ImageView imageViewWhatsapp,
      ImageView imageViewTelegram,
      ImageView imageViewViber,
      ImageView imageViewMessage,
      ImageView imageViewPhoneCall,
      ImageView imageViewMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.parentLayout = parentLayout;
    this.imageViewContactPhoto = imageViewContactPhoto;
    this.textViewImagePlaceholder = textViewImagePlaceholder;
    this.textViewDisplayName = textViewDisplayName;
    this.textViewContactNumber = textViewContactNumber;
    this.socailLayout = socailLayout;
    this.imageViewWhatsapp = imageViewWhatsapp;
    this.imageViewTelegram = imageViewTelegram;
    this.imageViewViber = imageViewViber;
    this.imageViewMessage = imageViewMessage;
    this.imageViewPhoneCall = imageViewPhoneCall;
    this.imageViewMore = imageViewMore;
  }
}
