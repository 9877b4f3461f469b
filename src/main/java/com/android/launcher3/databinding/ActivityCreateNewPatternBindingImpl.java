/*
 * Finds the pattern view and the prompt in the root view through a table of view ids and hands
 * them to the base class. The layout binds no variables, so the dirty flags only mark whether a
 * rebind is pending: invalidateAll sets them and asks for a rebind, and executeBindings clears
 * them.
 */
package com.android.launcher3.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.android.launcher3.R;

public class ActivityCreateNewPatternBindingImpl extends ActivityCreateNewPatternBinding {

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Each id maps to a slot of the bindings array that the private constructor casts, so slot
        // 1 must be the PatternLockView and slot 2 the TextView.
        sViewsWithIds.put(R.id.patternLockView, 1);
        sViewsWithIds.put(R.id.textViewPrompt, 2);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityCreateNewPatternBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are needed because the highest index used is 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ActivityCreateNewPatternBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.andrognito.patternlockview.PatternLockView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        setRootTag(root);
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
