/*
 * Declares the view handles and the view-model slot for the image gallery layout, plus static
 * helpers that inflate or bind it. The inflate and bind overloads delegate to DataBindingUtil with
 * the activity_image_gallery resource and return the concrete subclass, whose constructor hands
 * the four views to this class. The GalleryImageViewModel is held in mViewModel and changes only
 * through the abstract setViewModel.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.R;
import com.google.android.material.appbar.AppBarLayout;
import com.prisanex.ui.slideshow.GalleryImageViewModel;

public abstract class ActivityImageGalleryBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView btnSetWallpaper;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final RecyclerView rvDailySlideShow;

  /**
   * Marked Bindable so setViewModel can report a new model. It is null until a model is set.
   */
  @Bindable
  protected GalleryImageViewModel mViewModel;

  protected ActivityImageGalleryBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, TextView btnSetWallpaper, Toolbar myToolbar,
      RecyclerView rvDailySlideShow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.btnSetWallpaper = btnSetWallpaper;
    this.myToolbar = myToolbar;
    this.rvDailySlideShow = rvDailySlideShow;
  }

  /**
   * Implementations store the model and schedule a rebind. Passing null leaves the wallpaper
   * button without a click listener after the next bind.
   */
  public abstract void setViewModel(@Nullable GalleryImageViewModel viewModel);

  @Nullable
  public GalleryImageViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates a detached tree using the default binding component.
   */
  @NonNull
  public static ActivityImageGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityImageGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivityImageGalleryBinding>inflate(inflater, R.layout.activity_image_gallery, null, false, bindingComponent);
  }

  /**
   * root may be null. attachToRoot decides whether the new tree is added to root or root only
   * supplies layout parameters.
   */
  @NonNull
  public static ActivityImageGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityImageGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivityImageGalleryBinding>inflate(inflater, R.layout.activity_image_gallery, root, attachToRoot, bindingComponent);
  }

  public static ActivityImageGalleryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to the inherited bind helper with this layout's id and casts the result to this
   * binding type.
   */
  public static ActivityImageGalleryBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityImageGalleryBinding)bind(bindingComponent, view, R.layout.activity_image_gallery);
  }
}
