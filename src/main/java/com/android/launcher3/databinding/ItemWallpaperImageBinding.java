/*
 * Holds the single image view of a wallpaper cell. It inflates item_wallpaper_image into a binding
 * of this type through DataBindingUtil.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.android.launcher3.R;

/**
 * Binding for the item_wallpaper_image layout: one final reference per looked-up view.
 */
public abstract class ItemWallpaperImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  /**
   * The image view is found by the subclass and kept in a final field.
   */
  protected ItemWallpaperImageBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
  }

  /**
   * root and attachToRoot behave as in LayoutInflater: true attaches the view to root.
   */
  @NonNull
  public static ItemWallpaperImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return DataBindingUtil.<ItemWallpaperImageBinding>inflate(inflater, R.layout.item_wallpaper_image, root, attachToRoot);
  }
}
