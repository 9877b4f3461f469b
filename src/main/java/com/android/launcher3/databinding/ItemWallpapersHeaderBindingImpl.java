/*
 * Finds the wallpapers header's tile and image views by id and passes them to the parent. The
 * dirty flag only records a pending pass: invalidateAll sets it, and executeBindings clears it
 * without writing any view.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ItemWallpapersHeaderBindingImpl extends ItemWallpapersHeaderBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The tile goes to slot 1 and the image to slot 2, the order in which the parent
        // constructor takes them.
        sViewsWithIds.put(com.android.launcher3.R.id.slideshowTile, 1);
        sViewsWithIds.put(com.android.launcher3.R.id.imageView, 2);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemWallpapersHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A size of 3 fits index 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ItemWallpapersHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        setRootTag(root);
        // Sets the pending flag and schedules a pass that only clears it.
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
