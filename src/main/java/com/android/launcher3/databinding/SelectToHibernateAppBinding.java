/*
 * Declares the typed view holder for one selectable app row. It holds a checkbox, an app icon, an
 * app name and the enclosing ConstraintLayout, plus an AppSelectInfo that is read through
 * getAppInfo and set through the abstract setAppInfo. The protected constructor assigns the views
 * once. Every inflate overload goes through DataBindingUtil.inflate with
 * R.layout.select_to_hibernate_app. The bind overloads wrap a view already inflated from that
 * layout. Each overload uses the default DataBindingComponent when none is passed.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyrovel.launcher.memory_clear.AppSelectInfo;
import com.android.launcher3.R;

public abstract class SelectToHibernateAppBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final ConstraintLayout parentSelectToHibernateApps;

  @NonNull
  public final TextView tvAppName;

  @Bindable
  protected AppSelectInfo mAppInfo;

  /**
   * The views arrive in parameter order, so an implementation must pass each one in the position
   * of its matching field.
   */
  protected SelectToHibernateAppBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkbox, ImageView ivAppIcon, ConstraintLayout parentSelectToHibernateApps,
      TextView tvAppName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.ivAppIcon = ivAppIcon;
    this.parentSelectToHibernateApps = parentSelectToHibernateApps;
    this.tvAppName = tvAppName;
  }

  /**
   * Abstract: storing the value in mAppInfo and updating the row's views is left to the
   * implementing class.
   */
  public abstract void setAppInfo(@Nullable AppSelectInfo appInfo);

  @Nullable
  public AppSelectInfo getAppInfo() {
    return mAppInfo;
  }

  @NonNull
  public static SelectToHibernateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SelectToHibernateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot false, root only supplies layout parameters and the row is not added to
    // it.
    return DataBindingUtil.<SelectToHibernateAppBinding>inflate(inflater, R.layout.select_to_hibernate_app, root, attachToRoot, component);
  }

  @NonNull
  public static SelectToHibernateAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SelectToHibernateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With a null parent and false, there are no parent layout parameters, and the caller adds the
    // returned view itself.
    return DataBindingUtil.<SelectToHibernateAppBinding>inflate(inflater, R.layout.select_to_hibernate_app, null, false, component);
  }

  public static SelectToHibernateAppBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SelectToHibernateAppBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The cast relies on the view having been inflated from select_to_hibernate_app.
    return (SelectToHibernateAppBinding) ViewDataBinding.bind(component, view, R.layout.select_to_hibernate_app);
  }
}
