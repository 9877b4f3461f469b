/*
 * Finds the search layout's three views by id through mapBindings and hands them to the parent. It
 * keeps the usual dirty-flag cycle, but executeBindings only clears the flags and the
 * searchWebText setter only stores its value.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class FragmentSearchBindingImpl extends FragmentSearchBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each value is the index the private constructor reads from the bindings array, so the
        // array is sized 4 to hold index 3.
        sViewsWithIds.put(com.android.launcher3.R.id.container_searchbar_edittext, 1);
        sViewsWithIds.put(com.android.launcher3.R.id.search_results, 2);
        sViewsWithIds.put(com.android.launcher3.R.id.mainContainer, 3);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private FragmentSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (androidx.core.widget.NestedScrollView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            );
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any non-zero value makes hasPendingBindings true until executeBindings next runs.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 6 is the only variable accepted. A value that is not a String throws
        // ClassCastException.
        if (6 == variableId) {
            setSearchWebText((String) variable);
            return true;
        }
        return false;
    }

    /**
     * No view of the layout shows the text, so nothing is rebound.
     */
    @Override
    public void setSearchWebText(@Nullable String searchWebText) {
        // Sets no dirty bit and notifies no listener, so hasPendingBindings does not change.
        this.mSearchWebText = searchWebText;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view takes a value here, so clearing the flags is the whole pass.
            mDirtyFlags = 0;
        }
    }
}
