/*
 * Implements the calculator binding by locating its views once at construction and copying the
 * passed text into the text view whenever it is dirty. setPassedText and invalidateAll set bits in
 * mDirtyFlags under the object lock and request a rebind. executeBindings later takes and clears
 * those bits. If either bit was set, it writes mPassedText with TextViewBindingAdapter.setText.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.android.launcher3.R;

public class LayoutCalculatorBindingImpl extends LayoutCalculatorBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Puts the icon's id in slot 2 of the array built by mapBindings, which matches the ImageView
    // cast in the private constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.calculatorIcon, 2);
  }

  // status bit set used in executeBindings
  private long mDirtyFlags = -1L;

  public LayoutCalculatorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills a three-slot array: slot 0 is the root layout, slot 1 is the text view and
    // slot 2 is the icon listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  @Override
  public void setPassedText(@Nullable String PassedText) {
    this.mPassedText = PassedText;
    synchronized(this) {
      // OR keeps an earlier pending invalidate bit, so calling the setter before the first rebind
      // does not clear 0x2.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  private LayoutCalculatorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[2]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[1]
        );
    this.layoutTextCalculator.setTag(null);
    this.textViewTextCalculator.setTag(null);
    setRootTag(root);
    // Forces the first executeBindings to write the text, even if setPassedText is never called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment replaces any pending 0x1. Because executeBindings masks with 0x3,
        // either bit leads to the same write.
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
    if (3 == variableId) {
      // A non-String value throws ClassCastException on this cast. Any other id returns false,
      // telling the caller this binding has no such variable.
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
      // The flags are copied and cleared under the lock. A setter that runs during this pass sets
      // a fresh bit and causes another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String passedText = mPassedText;
    // Example: after setPassedText("12+3") the flags are 0x1, and 0x1 & 0x3 is nonzero, so the
    // text view shows "12+3". With flags at 0 nothing is written.
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.textViewTextCalculator, passedText);
    }
  }
}
