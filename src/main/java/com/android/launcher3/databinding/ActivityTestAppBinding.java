/*
 * Binding base for activity_test_app, exposing only its root ConstraintLayout and providing static
 * inflate and bind factories. The layout declares no variables, so there is no setter or getter
 * here. The inflate overloads all end in one that passes R.layout.activity_test_app, and the
 * shorter ones use DataBindingUtil's default component.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;

public abstract class ActivityTestAppBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout root;

  protected ActivityTestAppBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout root) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
  }

  @NonNull
  public static ActivityTestAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTestAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot true the result is added to root; otherwise root only supplies layout
    // params when it is non-null.
    return DataBindingUtil.<ActivityTestAppBinding>inflate(inflater, R.layout.activity_test_app, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityTestAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTestAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and no attach, so the caller adds the returned root view to a container itself.
    return DataBindingUtil.<ActivityTestAppBinding>inflate(inflater, R.layout.activity_test_app, null, false, bindingComponent);
  }

  public static ActivityTestAppBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityTestAppBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an inflated activity_test_app layout so the cast matches the
    // binding type built for that layout id.
    return (ActivityTestAppBinding)bind(bindingComponent, view, R.layout.activity_test_app);
  }
}
