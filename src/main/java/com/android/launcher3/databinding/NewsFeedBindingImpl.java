/*
 * Implements the news feed binding as a pure view lookup. The constructor maps the layout into ten
 * slots, hands them to the parent class in its parameter order and runs invalidateAll once. No
 * variables or expressions are bound. The single dirty bit only drives hasPendingBindings, and
 * executeBindings just clears it.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrovel.launcher.customview.FadingEdgeLayout;
import com.android.launcher3.R;

public class NewsFeedBindingImpl extends NewsFeedBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Nine ids fill slots 1 through 9, and slot 0 is the root MotionLayout. The ids come from two
    // resource classes, but each slot only has to match its cast in the private constructor; for
    // example, slot 9 is the RecyclerView.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.time, 1);
    sViewsWithIds.put(R.id.date, 2);
    sViewsWithIds.put(R.id.awakenedAppsLayout, 3);
    sViewsWithIds.put(R.id.feed, 4);
    sViewsWithIds.put(com.nitro.launcher.R.id.spinner, 5);
    sViewsWithIds.put(com.nitro.launcher.R.id.empty_view, 6);
    sViewsWithIds.put(com.nitro.launcher.R.id.fading_edge, 7);
    sViewsWithIds.put(com.nitro.launcher.R.id.swipe_to_refresh, 8);
    sViewsWithIds.put(com.nitro.launcher.R.id.newsRecycle, 9);
  }

  // status bit set used in executeBindings
  private long mDirtyFlags = -1L;

  public NewsFeedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Ten slots cover the root plus nine mapped ids. The constructor reads up to index 9, so the
    // count must stay at least ten.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private NewsFeedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[3]
        , (TextClock) bindings[2]
        , (TextView) bindings[6]
        , (FadingEdgeLayout) bindings[7]
        , (TextView) bindings[4]
        , (MotionLayout) bindings[0]
        , (RecyclerView) bindings[9]
        , (Spinner) bindings[5]
        , (SwipeRefreshLayout) bindings[8]
        , (TextClock) bindings[1]
        );
    // The root is the only view here whose tag is reset after lookup.
    this.motionLayout.setTag(null);
    setRootTag(root);
    // Leaves one dirty bit set, so hasPendingBindings is true until the first executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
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
        // Every id returns true and the value is discarded, since nothing is stored.
        boolean variableSet = true;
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
      // Clearing the flags under the lock is all this pass does. Afterwards hasPendingBindings
      // returns false until invalidateAll runs again.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
}
