/*
 * Abstract binding for the choose-wallpaper layout. It holds final references to the app bar,
 * toolbar, wallpaper list and no-internet text view, plus the bound view model. Every static
 * inflate and bind overload ends in DataBindingUtil with R.layout.activity_choose_wallpaper, which
 * builds the concrete subclass. setViewModel is left abstract so that subclass can mark its dirty
 * flags and schedule a rebind when the model is replaced.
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
import com.prisanex.ui.customwallpaper.ChooseWallpaperViewModel;

public abstract class ActivityChooseWallpaperBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final RecyclerView rveWallpapers;

  @NonNull
  public final TextView tvNoInternet;

  /**
   * Written only by the subclass's setViewModel, so it stays null until a model is set and
   * getViewModel returns null in that case.
   */
  @Bindable
  protected ChooseWallpaperViewModel mViewModel;

  /**
   * The view references arrive already located and cast by the subclass; _localFieldCount tells
   * the base class how many observable LiveData slots it tracks for this layout.
   */
  protected ActivityChooseWallpaperBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                           AppBarLayout appBar, Toolbar myToolbar, RecyclerView rveWallpapers,
                                           TextView tvNoInternet) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.myToolbar = myToolbar;
    this.rveWallpapers = rveWallpapers;
    this.tvNoInternet = tvNoInternet;
  }

  public abstract void setViewModel(@Nullable ChooseWallpaperViewModel viewModel);

  @Nullable
  public ChooseWallpaperViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityChooseWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which may be null if none was registered, and leaves the actual
    // inflation to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityChooseWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // When attachToRoot is true the inflated tree is added to root; when false, root only supplies
    // layout parameters, and it may be null.
    return (ActivityChooseWallpaperBinding)DataBindingUtil.inflate(inflater, R.layout.activity_choose_wallpaper, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChooseWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityChooseWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent, so the root view gets no parent layout parameters and stays
    // detached.
    return (ActivityChooseWallpaperBinding)DataBindingUtil.inflate(inflater, R.layout.activity_choose_wallpaper, null, false, component);
  }

  public static ActivityChooseWallpaperBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityChooseWallpaperBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The cast assumes the view was inflated from activity_choose_wallpaper; a view from another
    // layout does not produce this binding type.
    return (ActivityChooseWallpaperBinding)bind(component, view, R.layout.activity_choose_wallpaper);
  }
}
