/*
 * Holds the feed_item layout's picture and show-more text view, plus the FeedItemModel the layout
 * reads. setModel is left to the concrete binding, and getModel returns whatever model it last
 * stored.
 */
package com.android.launcher3.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyrovel.launcher.model.FeedItemModel;

/**
 * Binding for the feed_item layout: the story's picture and its show-more button, with the title and description
 * bound from the model.
 */
public abstract class FeedItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView showmore;

  @Bindable
  protected FeedItemModel mModel;

  protected FeedItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView,
      TextView showmore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.showmore = showmore;
  }

  public abstract void setModel(@Nullable FeedItemModel model);

  @Nullable
  public FeedItemModel getModel() {
    // Null until setModel has stored a model.
    return mModel;
  }
}
