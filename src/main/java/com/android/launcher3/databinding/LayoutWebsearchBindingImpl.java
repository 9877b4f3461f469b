/*
 * Implements the web search binding, which locates ten views once and keeps one bindable string in
 * the search text view. Eight ids map to slots 2 through 9, the text view falls into slot 1 and
 * the root into slot 0. The private constructor passes these views in the parent's parameter order
 * and holds the root as mboundView0. setPassedText and invalidateAll set dirty bits under the lock
 * and request a rebind. executeBindings takes the bits and writes mPassedText when either bit is
 * set.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.nitro.launcher.R;

public class LayoutWebsearchBindingImpl extends LayoutWebsearchBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The ids come from two resource classes, but each slot only has to match the cast in the
    // private constructor. For example, slot 6 is the RecyclerView and slot 9 is the Group.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout_text_search_web, 2);
    sViewsWithIds.put(com.android.launcher3.R.id.webicon, 3);
    sViewsWithIds.put(com.android.launcher3.R.id.imageView2, 4);
    sViewsWithIds.put(R.id.layout_result, 5);
    sViewsWithIds.put(R.id.webResultRec, 6);
    sViewsWithIds.put(com.android.launcher3.R.id.view_background_loading_web_search, 7);
    sViewsWithIds.put(com.android.launcher3.R.id.imageView_loading_web_search, 8);
    sViewsWithIds.put(R.id.group_loading_web_search, 9);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  // status bit set used in executeBindings
  private long mDirtyFlags = -1L;

  public LayoutWebsearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Ten slots: the root is in 0, the text view in 1 and the mapped views in 2 through 9.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  @Override
  public void setPassedText(@Nullable String PassedText) {
    this.mPassedText = PassedText;
    synchronized(this) {
      // OR keeps a pending 0x2 invalidate bit instead of overwriting it.
      mDirtyFlags |= 0x1L;
    }
    // Notifies property observers with id 3, the same id that setVariable accepts.
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  private LayoutWebsearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Group) bindings[9]
        , (ImageView) bindings[4]
        , (AppCompatImageView) bindings[8]
        , (ConstraintLayout) bindings[5]
        , (ConstraintLayout) bindings[2]
        , (TextView) bindings[1]
        , (View) bindings[7]
        , (RecyclerView) bindings[6]
        , (ImageView) bindings[3]
        );
    // The root is cast and held in this private field rather than passed to the parent
    // constructor.
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.textViewTextSearchWeb.setTag(null);
    setRootTag(root);
    // Sets the flags to 0x2 so the first pass writes the text even when none was passed.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
    // Any other id returns false. A non-String value throws ClassCastException on the cast.
    if (3 == variableId) {
      setPassedText((String) variable);
    }
    else {
      variableSet = false;
    }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and clearing the flags under the lock lets a concurrent setter schedule another
      // pass instead of being dropped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String passedText = mPassedText;
    // The mask 0x3 covers the setter bit 0x1 and the invalidate bit 0x2. For example, flags of 0x2
    // right after construction, with mPassedText still null, call setText with null.
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.textViewTextSearchWeb, passedText);
    }
  }
}
