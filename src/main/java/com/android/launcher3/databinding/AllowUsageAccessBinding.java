/*
 * Base binding for the allow_usage_access layout, which exposes no views as fields. It only passes
 * the binding component, root and local field count to ViewDataBinding.
 */
package com.android.launcher3.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the allow_usage_access layout: one final reference per looked-up view.
 */
public abstract class AllowUsageAccessBinding extends ViewDataBinding {
  protected AllowUsageAccessBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
