/*
 * Builds the contact row binding in two steps. The public constructor has mapBindings fill a
 * twelve-slot array of views by id, and the private one casts each slot into RowContactBinding's
 * fields. It then tags the root and marks the binding dirty. A single dirty flag tells the base
 * class whether a rebind is pending. The layout has no variables or observed fields, so a rebind
 * only clears the flag.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class RowContactBindingImpl extends RowContactBinding {

    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 0 has no entry here;
     * the private constructor passes it on as parentLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.android.launcher3.R.id.imageViewContactPhoto, 1);
        sViewsWithIds.put(com.android.launcher3.R.id.textViewImagePlaceholder, 2);
        sViewsWithIds.put(com.android.launcher3.R.id.textViewDisplayName, 3);
        sViewsWithIds.put(com.android.launcher3.R.id.textViewContactNumber, 4);
        sViewsWithIds.put(com.android.launcher3.R.id.socailLayout, 5);
        sViewsWithIds.put(com.android.launcher3.R.id.imageViewWhatsapp, 6);
        sViewsWithIds.put(com.android.launcher3.R.id.imageViewTelegram, 7);
        sViewsWithIds.put(com.android.launcher3.R.id.imageViewViber, 8);
        sViewsWithIds.put(com.android.launcher3.R.id.imageViewMessage, 9);
        sViewsWithIds.put(com.android.launcher3.R.id.imageViewPhoneCall, 10);
        sViewsWithIds.put(com.android.launcher3.R.id.imageViewMore, 11);
    }

    /**
     * All bits are set at first, so the binding counts as pending even before the constructor's
     * invalidateAll narrows the flags to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public RowContactBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 12 is the array size, slots 0 to 11, one per view field. The null means no included
        // layouts are bound.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private RowContactBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields. Nothing is watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.cyrovel.launcher.ui.search.QueryHighlightingTextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            );
        // Stores this binding on the root view, so the data binding library can find it again from
        // that view.
        setRootTag(root);
        // Leaves the binding dirty and asks for a rebind, so hasPendingBindings is true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is read and written only under this object's lock, here, in
        // hasPendingBindings and in executeBindings.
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
        // The layout declares no variables, so every id is refused. False tells the caller that
        // nothing was set.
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
