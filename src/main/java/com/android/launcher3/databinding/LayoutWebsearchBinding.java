/*
 * Holds the views of a web search section as public final fields: a loading group with its image
 * and background, a text row, a result layout with a RecyclerView, and two icons. It also holds
 * one bindable String, passedText. A subclass finds the views and hands them to the constructor.
 * The subclass also implements setPassedText and decides how the text reaches the views.
 */
package com.android.launcher3.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for the layout_websearch layout: the web search section, with the passedText variable.
 */
public abstract class LayoutWebsearchBinding extends ViewDataBinding {
  @NonNull
  public final Group groupLoadingWebSearch;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final AppCompatImageView imageViewLoadingWebSearch;

  @NonNull
  public final ConstraintLayout layoutResult;

  @NonNull
  public final ConstraintLayout layoutTextSearchWeb;

  @NonNull
  public final TextView textViewTextSearchWeb;

  @NonNull
  public final View viewBackgroundLoadingWebSearch;

  @NonNull
  public final RecyclerView webResultRec;

  @NonNull
  public final ImageView webicon;

  @Bindable
  protected String mPassedText;

  protected LayoutWebsearchBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      Group groupLoadingWebSearch, ImageView imageView2, AppCompatImageView imageViewLoadingWebSearch,
      ConstraintLayout layoutResult, ConstraintLayout layoutTextSearchWeb, TextView textViewTextSearchWeb,
      View viewBackgroundLoadingWebSearch, RecyclerView webResultRec, ImageView webicon) {
    // The view fields are final, so they can be assigned only here, after the base class has taken
    // the root.
    super(_bindingComponent, _root, _localFieldCount);
    this.groupLoadingWebSearch = groupLoadingWebSearch;
    this.imageView2 = imageView2;
    this.imageViewLoadingWebSearch = imageViewLoadingWebSearch;
    this.layoutResult = layoutResult;
    this.layoutTextSearchWeb = layoutTextSearchWeb;
    this.textViewTextSearchWeb = textViewTextSearchWeb;
    this.viewBackgroundLoadingWebSearch = viewBackgroundLoadingWebSearch;
    this.webResultRec = webResultRec;
    this.webicon = webicon;
  }

  /**
   * Null is allowed. What a null text shows is up to the implementing subclass.
   */
  public abstract void setPassedText(@Nullable String passedText);
}
