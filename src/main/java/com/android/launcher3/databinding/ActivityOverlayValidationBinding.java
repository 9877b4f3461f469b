/*
 * Holds the views of the activity_overlay_validation layout and the OverlayViewState variable that
 * drives them, and offers static factories that inflate or bind that layout through
 * DataBindingUtil. The generated implementation fills the final view fields through the protected
 * constructor and implements setViewState. getViewState returns whatever was set last. Each
 * inflate overload ends in one that passes the layout id, and the shorter overloads supply
 * DataBindingUtil's default component.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.andrognito.patternlockview.PatternLockView;
import com.android.launcher3.R;
import com.zennolix.OverlayViewState;

public abstract class ActivityOverlayValidationBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout adContainer;

  @NonNull
  public final AppCompatImageView avatarLock;

  @NonNull
  public final AppCompatImageView imageFinger;

  @NonNull
  public final RelativeLayout layoutOverlayMain;

  @NonNull
  public final PatternLockView patternLockView;

  @NonNull
  public final AppCompatTextView textViewPrompt;

  /**
   * Last state passed to setViewState, read by the implementation's binding pass; it may be null,
   * and the views then get default values.
   */
  @Bindable
  protected OverlayViewState mViewState;

  protected ActivityOverlayValidationBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout adContainer, AppCompatImageView avatarLock,
      AppCompatImageView imageFinger, RelativeLayout layoutOverlayMain,
      PatternLockView patternLockView, AppCompatTextView textViewPrompt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.avatarLock = avatarLock;
    this.imageFinger = imageFinger;
    this.layoutOverlayMain = layoutOverlayMain;
    this.patternLockView = patternLockView;
    this.textViewPrompt = textViewPrompt;
  }

  /**
   * Abstract so the implementation can both store the state and mark its bindings dirty for a
   * rebind; assigning the field directly would not refresh the views.
   */
  public abstract void setViewState(@Nullable OverlayViewState viewState);

  @Nullable
  public OverlayViewState getViewState() {
    return mViewState;
  }

  @NonNull
  public static ActivityOverlayValidationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityOverlayValidationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot true the inflated tree is added to root; a non-null root also supplies
    // layout params even when attachToRoot is false.
    return DataBindingUtil.<ActivityOverlayValidationBinding>inflate(inflater, R.layout.activity_overlay_validation, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityOverlayValidationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityOverlayValidationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and no attach, so the caller must add the returned root view to a container.
    return DataBindingUtil.<ActivityOverlayValidationBinding>inflate(inflater, R.layout.activity_overlay_validation, null, false, bindingComponent);
  }

  public static ActivityOverlayValidationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityOverlayValidationBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an inflated activity_overlay_validation layout so the base bind
    // builds this binding type for that layout id.
    return (ActivityOverlayValidationBinding)bind(bindingComponent, view, R.layout.activity_overlay_validation);
  }
}
