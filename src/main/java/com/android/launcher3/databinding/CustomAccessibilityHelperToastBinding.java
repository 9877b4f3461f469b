/*
 * Holds final references to the two text views of the custom_accessibility_helper_toast layout,
 * tvAccessibilityHelperText and tvAllow. CustomAccessibilityHelperToastBindingImpl finds them and
 * passes them in.
 */
package com.android.launcher3.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the custom_accessibility_helper_toast layout: one final reference per looked-up view.
 */
public abstract class CustomAccessibilityHelperToastBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvAccessibilityHelperText;

  @NonNull
  public final TextView tvAllow;

  protected CustomAccessibilityHelperToastBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView tvAccessibilityHelperText,
      TextView tvAllow) {
    // Both fields are final and set once here, so they refer to the same views for the binding's
    // whole life.
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAccessibilityHelperText = tvAccessibilityHelperText;
    this.tvAllow = tvAllow;
  }
}
