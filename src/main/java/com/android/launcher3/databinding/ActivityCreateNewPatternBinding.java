/*
 * Holds final references to the prompt text and the PatternLockView of its layout.
 * ActivityCreateNewPatternBindingImpl finds the two views and passes them to the constructor, and
 * callers read them as fields.
 */
package com.android.launcher3.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.andrognito.patternlockview.PatternLockView;

/**
 * Binding for the activity_create_new_pattern layout: the prompt and the pattern grid.
 */
public abstract class ActivityCreateNewPatternBinding extends ViewDataBinding {
  @NonNull
  public final PatternLockView patternLockView;

  @NonNull
  public final TextView textViewPrompt;

  protected ActivityCreateNewPatternBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      PatternLockView patternLockView, TextView textViewPrompt) {
    // The local field count goes to ViewDataBinding, which keeps that many observed-field slots.
    super(_bindingComponent, _root, _localFieldCount);
    this.patternLockView = patternLockView;
    this.textViewPrompt = textViewPrompt;
  }
}
