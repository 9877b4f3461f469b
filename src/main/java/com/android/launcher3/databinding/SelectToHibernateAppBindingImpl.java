/*
 * Binds one app entry's selection state, name and icon onto a row layout made of a checkbox, an
 * image view and a text view. The constructor maps the four views from the root and marks
 * everything dirty. setAppInfo stores the entry, sets dirty bit 0x1 and asks for a rebind.
 * executeBindings later takes and clears the dirty bits under the instance lock, reads the entry
 * once and pushes its values into all three views, since any dirty bit refreshes all of them.
 */
package com.android.launcher3.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

public class SelectToHibernateAppBindingImpl extends SelectToHibernateAppBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public SelectToHibernateAppBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects four views from the root, and the private constructor reads them by
        // index: slot 0 is the root layout, 1 the icon, 2 the name and 3 the checkbox.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SelectToHibernateAppBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            );
        this.checkbox.setTag(null);
        this.ivAppIcon.setTag(null);
        this.parentSelectToHibernateApps.setTag(null);
        this.tvAppName.setTag(null);
        setRootTag(root);
        // Runs last so the first pass fills the views even if setAppInfo is never called, which
        // leaves the checkbox unchecked and clears the name and icon.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2, which maps to no variable but still falls inside the 0x3
                // mask, so the next pass refreshes every view.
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
        // Only variable id 1 is accepted; any other id returns false and changes nothing.
        if (1 == variableId) {
            setAppInfo((com.cyrovel.launcher.memory_clear.AppSelectInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAppInfo(@Nullable com.cyrovel.launcher.memory_clear.AppSelectInfo AppInfo) {
        this.mAppInfo = AppInfo;
        synchronized(this) {
            // OR-ing keeps a pending 0x2 from invalidateAll, so both reasons survive until
            // executeBindings runs.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so field change callbacks never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing under the lock means a setAppInfo that runs during this
            // pass sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean appInfoIsSelected = false;
        com.cyrovel.launcher.memory_clear.AppSelectInfo appInfo = mAppInfo;
        java.lang.String appInfoName = null;
        android.graphics.drawable.Drawable appInfoIcon = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null entry the defaults stay, so dirtyFlags 0x1 with no entry unchecks
                // the box and sets a null background and null text.
                if (appInfo != null) {
                    // read appInfo.isSelected()
                    appInfoIsSelected = appInfo.isSelected();
                    // read appInfo.name
                    appInfoName = appInfo.getName();
                    // read appInfo.icon
                    appInfoIcon = appInfo.getIcon();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkbox, appInfoIsSelected);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.ivAppIcon, appInfoIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAppName, appInfoName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
