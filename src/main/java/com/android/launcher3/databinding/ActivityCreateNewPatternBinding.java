package com.android.launcher3.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the activity_create_new_pattern layout: its root view only.
 */
public abstract class ActivityCreateNewPatternBinding extends ViewDataBinding {
  protected ActivityCreateNewPatternBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
