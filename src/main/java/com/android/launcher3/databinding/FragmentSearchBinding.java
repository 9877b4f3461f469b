/*
 * Holds the search layout's views as fixed references and keeps searchWebText behind a plain
 * getter, while the setter is left abstract for the subclass to write.
 */
package com.android.launcher3.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the fragment_search layout: the search bar, the scrolling results and the container of the result
 * sections, with the searchWebText variable.
 */
public abstract class FragmentSearchBinding extends ViewDataBinding {
  @NonNull
  public final View containerSearchbarEdittext;

  @NonNull
  public final NestedScrollView searchResults;

  @NonNull
  public final LinearLayout mainContainer;

  @Bindable
  protected String mSearchWebText;

  /**
   * The three views come in already found, and the final fields keep them for the binding's whole
   * life.
   */
  protected FragmentSearchBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      View containerSearchbarEdittext,
      NestedScrollView searchResults,
      LinearLayout mainContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerSearchbarEdittext = containerSearchbarEdittext;
    this.searchResults = searchResults;
    this.mainContainer = mainContainer;
  }

  public abstract void setSearchWebText(@Nullable String searchWebText);

  @Nullable
  public String getSearchWebText() {
    return mSearchWebText;
  }
}
