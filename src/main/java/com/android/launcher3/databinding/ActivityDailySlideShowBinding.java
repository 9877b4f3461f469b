/*
 * Abstract binding for the daily slideshow layout. It holds final references to the app bar, the
 * set-wallpaper text button, the slideshow label row, the toolbar, the image list, the on/off
 * switch and the no-internet text, plus the bound DailySlideShowViewModel. All inflate and bind
 * overloads route to DataBindingUtil with R.layout.activity_daily_slide_show, which yields the
 * concrete subclass. That subclass implements setViewModel to record the model, mark it dirty and
 * schedule a rebind.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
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
import com.prisanex.ui.slideshow.DailySlideShowViewModel;

public abstract class ActivityDailySlideShowBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView btnSetWallpaper;

  @NonNull
  public final RelativeLayout lblDailySlideShow;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final RecyclerView rvDailySlideShow;

  @NonNull
  public final Switch swTurnOnSlideshow;

  @NonNull
  public final TextView tvNoInternet;

  /**
   * Assigned only through the subclass's setViewModel; it is null until a model is set, and
   * getViewModel then returns null.
   */
  @Bindable
  protected DailySlideShowViewModel mViewModel;

  /**
   * Views arrive already found and cast; _localFieldCount is how many LiveData slots the base
   * class tracks, which the subclass passes as 2.
   */
  protected ActivityDailySlideShowBinding(DataBindingComponent _bindingComponent, View _root,
                                          int _localFieldCount, AppBarLayout appBar,
                                          TextView btnSetWallpaper, RelativeLayout lblDailySlideShow,
                                          Toolbar myToolbar, RecyclerView rvDailySlideShow,
                                          Switch swTurnOnSlideshow, TextView tvNoInternet) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.btnSetWallpaper = btnSetWallpaper;
    this.lblDailySlideShow = lblDailySlideShow;
    this.myToolbar = myToolbar;
    this.rvDailySlideShow = rvDailySlideShow;
    this.swTurnOnSlideshow = swTurnOnSlideshow;
    this.tvNoInternet = tvNoInternet;
  }

  public abstract void setViewModel(@Nullable DailySlideShowViewModel viewModel);

  @Nullable
  public DailySlideShowViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityDailySlideShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, possibly null, through the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDailySlideShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot false, root only supplies layout parameters; with true, the inflated tree
    // is added to it.
    return (ActivityDailySlideShowBinding)DataBindingUtil.inflate(inflater, R.layout.activity_daily_slide_show, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDailySlideShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDailySlideShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflated with no parent, so no parent layout parameters apply to the root view.
    return (ActivityDailySlideShowBinding)DataBindingUtil.inflate(inflater, R.layout.activity_daily_slide_show, null, false, component);
  }

  public static ActivityDailySlideShowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityDailySlideShowBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The cast assumes the view was inflated from activity_daily_slide_show.
    return (ActivityDailySlideShowBinding)bind(component, view, R.layout.activity_daily_slide_show);
  }
}
