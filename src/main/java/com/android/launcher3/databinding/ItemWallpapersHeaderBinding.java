/*
 * Keeps the slideshow tile and image views of the wallpapers header. It inflates that layout into
 * a binding of this type.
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
 * Binding for the item_wallpapers_header layout: one final reference per looked-up view.
 */
public abstract class ItemWallpapersHeaderBinding extends ViewDataBinding {
  @NonNull
  public final View slideshowTile;

  @NonNull
  public final ImageView imageView;

  /**
   * The tile is typed as plain View and the image as ImageView. Both come in already found and
   * stay fixed.
   */
  protected ItemWallpapersHeaderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      View slideshowTile,
      ImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.slideshowTile = slideshowTile;
    this.imageView = imageView;
  }

  /**
   * DataBindingUtil picks the binding for item_wallpapers_header. root and attachToRoot work as in
   * LayoutInflater.
   */
  @NonNull
  public static ItemWallpapersHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return DataBindingUtil.<ItemWallpapersHeaderBinding>inflate(inflater, R.layout.item_wallpapers_header, root, attachToRoot);
  }
}
