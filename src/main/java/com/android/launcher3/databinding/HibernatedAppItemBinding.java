/*
 * Holds the icon and name views of one hibernated app row. It inflates that layout through
 * DataBindingUtil into a binding of this type.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;

/**
 * Binding for the hibernated_app_item layout: one final reference per looked-up view.
 */
public abstract class HibernatedAppItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final TextView tvAppName;

  /**
   * _localFieldCount is passed straight to the parent. The subclass passes 0 because it watches no
   * observable fields.
   */
  protected HibernatedAppItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAppIcon,
      TextView tvAppName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAppIcon = ivAppIcon;
    this.tvAppName = tvAppName;
  }

  /**
   * attachToRoot works as in LayoutInflater: when true the inflated view is added to root, and a
   * given root also supplies the layout params.
   */
  @NonNull
  public static HibernatedAppItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return DataBindingUtil.<HibernatedAppItemBinding>inflate(inflater, R.layout.hibernated_app_item, root, attachToRoot);
  }
}
