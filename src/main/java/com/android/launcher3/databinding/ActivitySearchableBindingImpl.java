/*
 * Maps the search screen layout into twenty slots and keeps one bound value, the search-web text,
 * in its text view. Eighteen id-only views, with ids taken from both the launcher R class and the
 * com.nitro.launcher R class, fill slots 2 to 19. Slot 0 is the root and slot 1 is the only view
 * updated by an expression. setSearchWebText stores the text, sets dirty bit 0x1 and requests a
 * rebind, and executeBindings takes and clears the flags under the lock and then sets the text.
 */
package com.android.launcher3.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.R;

public class ActivitySearchableBindingImpl extends ActivitySearchableBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    // Each entry maps a view id to its slot in the bindings array; these views have no expressions
    // and are only exposed as fields.
    sViewsWithIds.put(R.id.container_searchbar_edittext, 2);
    sViewsWithIds.put(com.nitro.launcher.R.id.search_results, 3);
    sViewsWithIds.put(R.id.text_search_history_title, 4);
    sViewsWithIds.put(com.nitro.launcher.R.id.text_delete, 5);
    sViewsWithIds.put(R.id.search_history_group, 6);
    sViewsWithIds.put(com.nitro.launcher.R.id.search_history_content, 7);
    sViewsWithIds.put(R.id.group_search_suggestions, 8);
    sViewsWithIds.put(R.id.flow_suggestions, 9);
    sViewsWithIds.put(com.nitro.launcher.R.id.group_apps, 10);
    sViewsWithIds.put(R.id.textView_text_search_apps, 11);
    sViewsWithIds.put(com.nitro.launcher.R.id.appsContainer, 12);
    sViewsWithIds.put(R.id.group_contact, 13);
    sViewsWithIds.put(com.nitro.launcher.R.id.textView_text_contacts, 14);
    sViewsWithIds.put(com.nitro.launcher.R.id.recycler_view_contacts, 15);
    sViewsWithIds.put(com.nitro.launcher.R.id.group_settings, 16);
    sViewsWithIds.put(R.id.textView_text_settings, 17);
    sViewsWithIds.put(com.nitro.launcher.R.id.flow_container_settings, 18);
    sViewsWithIds.put(R.id.guideline, 19);
  }
  /**
   * All bits set at first so the binding counts as pending before invalidateAll runs.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivitySearchableBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Twenty slots: the root, the bound search-web text view and the eighteen views listed above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
  }
  private ActivitySearchableBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each slot is cast to its view type and passed in the parent constructor's parameter order,
    // so any change to the slot map must keep that order.
    super(bindingComponent, root, 0
        , (com.nex3z.flowlayout.FlowLayout) bindings[12]
        , (android.view.View) bindings[2]
        , (com.nex3z.flowlayout.FlowLayout) bindings[18]
        , (com.nex3z.flowlayout.FlowLayout) bindings[9]
        , (androidx.constraintlayout.widget.Group) bindings[10]
        , (androidx.constraintlayout.widget.Group) bindings[13]
        , (androidx.constraintlayout.widget.Group) bindings[8]
        , (androidx.constraintlayout.widget.Group) bindings[16]
        , (androidx.constraintlayout.widget.Guideline) bindings[19]
        , (androidx.recyclerview.widget.RecyclerView) bindings[15]
        , (com.nex3z.flowlayout.FlowLayout) bindings[7]
        , (androidx.constraintlayout.widget.Group) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.core.widget.NestedScrollView) bindings[3]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[17]
        );
    // Clears the tags of the two tagged views, the root and the search-web text view.
    this.searchParentLayout.setTag(null);
    this.textViewTextSearchWeb.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 forces a full refresh; executeBindings tests mask 0x3.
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
    // Id 6 is the searchWebText variable; other ids return false.
    if (6 == variableId) {
      setSearchWebText((java.lang.String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setSearchWebText(@Nullable java.lang.String SearchWebText) {
    this.mSearchWebText = SearchWebText;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Property 6 is announced before the rebind is queued.
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Read after the flags are taken, so the pass applies the latest text, which may be null.
    java.lang.String searchWebText = mSearchWebText;

    // Either dirty bit rewrites the text, so a full refresh reapplies the stored value even when
    // it did not change.
    if ((dirtyFlags & 0x3L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewTextSearchWeb, searchWebText);
    }
  }
}
