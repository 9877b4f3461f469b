/*
 * Declares the typed view holder for the news feed layout. It holds ten final references,
 * including two TextClocks, a spinner, a swipe-to-refresh container and a RecyclerView, each
 * assigned once by the protected constructor. It declares no bindable variables. Every inflate
 * overload ends in DataBindingUtil.inflate with R.layout.news_feed. The bind overloads wrap an
 * already inflated view. Each overload substitutes the default DataBindingComponent when none is
 * given.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrovel.launcher.customview.FadingEdgeLayout;
import com.android.launcher3.R;

public abstract class NewsFeedBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout awakenedAppsLayout;

  @NonNull
  public final TextClock date;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final FadingEdgeLayout fadingEdge;

  @NonNull
  public final TextView feed;

  /**
   * In the implementing class this is the layout's root, taken from slot 0 of the mapped views.
   */
  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final RecyclerView newsRecycle;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final SwipeRefreshLayout swipeToRefresh;

  @NonNull
  public final TextClock time;

  /**
   * The argument order must match the casts in the implementing constructor. Swapping two views of
   * the same type, such as date and time or emptyView and feed, would still compile but would bind
   * the wrong view.
   */
  protected NewsFeedBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout awakenedAppsLayout, TextClock date, TextView emptyView,
      FadingEdgeLayout fadingEdge, TextView feed, MotionLayout motionLayout,
      RecyclerView newsRecycle, Spinner spinner, SwipeRefreshLayout swipeToRefresh,
      TextClock time) {
    super(_bindingComponent, _root, _localFieldCount);
    this.awakenedAppsLayout = awakenedAppsLayout;
    this.date = date;
    this.emptyView = emptyView;
    this.fadingEdge = fadingEdge;
    this.feed = feed;
    this.motionLayout = motionLayout;
    this.newsRecycle = newsRecycle;
    this.spinner = spinner;
    this.swipeToRefresh = swipeToRefresh;
    this.time = time;
  }

  @NonNull
  public static NewsFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NewsFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // root supplies layout parameters, and the inflated view is added to it only when attachToRoot
    // is true.
    return DataBindingUtil.<NewsFeedBinding>inflate(inflater, R.layout.news_feed, root, attachToRoot, component);
  }

  @NonNull
  public static NewsFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NewsFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With a null parent, LayoutInflater cannot build layout parameters from the root's layout
    // attributes, so the caller supplies them when adding the view.
    return DataBindingUtil.<NewsFeedBinding>inflate(inflater, R.layout.news_feed, null, false, component);
  }

  public static NewsFeedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static NewsFeedBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The cast relies on the view having been inflated from news_feed.
    return (NewsFeedBinding) ViewDataBinding.bind(component, view, R.layout.news_feed);
  }
}
