/*
 * Holds the two views of one contact number row, the number text and an action image, as public
 * final fields. RowContactNumberBindingImpl fills them once.
 */
package com.android.launcher3.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the row_contact_number layout: one final reference per looked-up view.
 */
public abstract class RowContactNumberBinding extends ViewDataBinding {
  @NonNull
  public final TextView textViewContactNumber;

  @NonNull
  public final ImageView imageViewAction;

  /**
   * The argument order matches RowContactNumberBindingImpl's slots 1 and 2.
   */
  protected RowContactNumberBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView textViewContactNumber,
      ImageView imageViewAction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewContactNumber = textViewContactNumber;
    this.imageViewAction = imageViewAction;
  }
}
