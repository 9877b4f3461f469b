/*
 * Keeps the gallery picker and first item views of the slideshow header, both typed as plain View.
 * It also inflates that header into a binding of this type.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.android.launcher3.R;

/**
 * Binding for the item_slideshow_header layout: one final reference per looked-up view.
 */
public abstract class ItemSlideshowHeaderBinding extends ViewDataBinding {
  @NonNull
  public final View galleryPicker;

  @NonNull
  public final View firstItem;

  /**
   * Both views come in already found and stay fixed in final fields.
   */
  protected ItemSlideshowHeaderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      View galleryPicker,
      View firstItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.galleryPicker = galleryPicker;
    this.firstItem = firstItem;
  }

  /**
   * Inflation goes through DataBindingUtil so the binding matches item_slideshow_header. root and
   * attachToRoot act as in LayoutInflater.
   */
  @NonNull
  public static ItemSlideshowHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return DataBindingUtil.<ItemSlideshowHeaderBinding>inflate(inflater, R.layout.item_slideshow_header, root, attachToRoot);
  }
}
