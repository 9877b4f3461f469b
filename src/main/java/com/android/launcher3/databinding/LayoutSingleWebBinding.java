/*
 * Holds the three views of a layout with one image, one title and a main ConstraintLayout, as
 * public final fields that callers read directly. A subclass looks the views up and passes them to
 * the constructor once.
 */
package com.android.launcher3.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the layout_single_web layout: one final reference per looked-up view.
 */
public abstract class LayoutSingleWebBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  @NonNull
  public final ConstraintLayout layoutMain;

  @NonNull
  public final TextView title;

  protected LayoutSingleWebBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView image,
      ConstraintLayout layoutMain,
      TextView title) {
    // The base class gets the root and the observed-field count first; the views are then only
    // stored, never checked here.
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.layoutMain = layoutMain;
    this.title = title;
  }
}
