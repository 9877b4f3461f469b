/*
 * Keeps the icon and the QueryHighlightingTextView name of a settings entry. It offers no inflate
 * helper of its own.
 */
package com.android.launcher3.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.cyrovel.launcher.ui.search.QueryHighlightingTextView;

/**
 * Binding for the layout_icon_settings layout: one final reference per looked-up view.
 */
public abstract class LayoutIconSettingsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewSettingsIcon;

  @NonNull
  public final QueryHighlightingTextView textViewSettingsName;

  /**
   * Both views arrive already found and stay in final fields.
   */
  protected LayoutIconSettingsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView imageViewSettingsIcon,
      QueryHighlightingTextView textViewSettingsName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewSettingsIcon = imageViewSettingsIcon;
    this.textViewSettingsName = textViewSettingsName;
  }
}
