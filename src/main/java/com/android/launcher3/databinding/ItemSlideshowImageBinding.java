/*
 * Exposes the image, its card and the selection checkbox of one slideshow cell. A static inflate
 * of item_slideshow_image returns a binding of this type.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.android.launcher3.R;

/**
 * Binding for the item_slideshow_image layout: one final reference per looked-up view.
 */
public abstract class ItemSlideshowImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final CardView bgImg;

  @NonNull
  public final CheckBox chkSelected;

  /**
   * The three views arrive already found by the subclass. Final fields fix the references for the
   * binding's life.
   */
  protected ItemSlideshowImageBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView,
      CardView bgImg,
      CheckBox chkSelected) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.bgImg = bgImg;
    this.chkSelected = chkSelected;
  }

  /**
   * With attachToRoot true the inflated view joins root. With false, root only lends layout
   * params, as in LayoutInflater.
   */
  @NonNull
  public static ItemSlideshowImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return DataBindingUtil.<ItemSlideshowImageBinding>inflate(inflater, R.layout.item_slideshow_image, root, attachToRoot);
  }
}
