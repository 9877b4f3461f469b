/*
 * Implements the hibernate-apps list binding. It maps the inflated views into the base class
 * fields, then keeps the select label in step with the view model's checkSelectedAll LiveData. A
 * new model, a LiveData change, a change in the included usage-access binding, or invalidateAll
 * each sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes and clears
 * those bits under the lock and updates only what they touch. The included binding is invalidated,
 * given the lifecycle owner, checked for pending work and executed along with this one.
 */
package com.android.launcher3.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityHibernateAppsListBindingImpl extends ActivityHibernateAppsListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are 18 binding slots in all: 0 is the root, 1 the select label, 2 the included
        // layout, and 3 to 17 the id-only views listed below.
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        // The include sits inside the root (slot 0), and its binding is placed in slot 2.
        sIncludes.setIncludes(0, 
            new String[] {"allow_usage_access"},
            new int[] {2},
            new int[] {com.android.launcher3.R.layout.allow_usage_access});
        // Views that have ids but no binding expressions, each mapped to a fixed slot in the
        // bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.android.launcher3.R.id.appBar, 3);
        sViewsWithIds.put(com.android.launcher3.R.id.toolbar, 4);
        sViewsWithIds.put(com.android.launcher3.R.id.ivRefresh, 5);
        sViewsWithIds.put(com.android.launcher3.R.id.groupShowApps, 6);
        sViewsWithIds.put(com.android.launcher3.R.id.groupActiveList, 7);
        sViewsWithIds.put(com.android.launcher3.R.id.awakenedAppsLayout, 8);
        sViewsWithIds.put(com.android.launcher3.R.id.labelAwakenedApps, 9);
        sViewsWithIds.put(com.android.launcher3.R.id.viewGap, 10);
        sViewsWithIds.put(com.android.launcher3.R.id.scrollView, 11);
        sViewsWithIds.put(com.android.launcher3.R.id.emptyAwakenedAppsView, 12);
        sViewsWithIds.put(com.android.launcher3.R.id.recyclerViewActiveApps, 13);
        sViewsWithIds.put(com.android.launcher3.R.id.recyclerViewGap, 14);
        sViewsWithIds.put(com.android.launcher3.R.id.labelHibernatedApps, 15);
        sViewsWithIds.put(com.android.launcher3.R.id.recyclerViewHibernatedApps, 16);
        sViewsWithIds.put(com.android.launcher3.R.id.btnHibernateApps, 17);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityHibernateAppsListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills an 18-entry array whose indices match the slot
        // numbers set in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityHibernateAppsListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 2: slot 0 watches the checkSelectedAll LiveData and slot 1 the
        // included binding, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.Button) bindings[17]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.constraintlayout.widget.Group) bindings[7]
            , (androidx.constraintlayout.widget.Group) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.TextView) bindings[1]
            , (com.android.launcher3.databinding.AllowUsageAccessBinding) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.view.View) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (androidx.core.widget.NestedScrollView) bindings[11]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (android.view.View) bindings[10]
            );
        // Clears the tag used for view lookup, now that the view is held in a field.
        this.labelSelect.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces a full first bind, so labelSelect is set, to null if no model exists yet, before
        // any model arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 means full invalidation and belongs to mask 0xd, so the next
                // executeBindings re-reads the model's LiveData whatever other bits were set.
                mDirtyFlags = 0x8L;
        }
        // The include keeps its own flags, so it has to be invalidated separately.
        layoutUsageAccess.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means work is waiting. Otherwise the answer depends on whether the
            // included binding has pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutUsageAccess.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the id this binding uses for its view model, the same id passed to
        // notifyPropertyChanged. Any other id returns false, so callers can tell it was not
        // handled here.
        if (4 == variableId) {
            setViewModel((com.cyrovel.launcher.memory_clear.HibernateAppsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.cyrovel.launcher.memory_clear.HibernateAppsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 marks a new model. It lies in mask 0xd, so the next pass re-subscribes to
            // the new model's checkSelectedAll.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // LiveData observed by the include needs the same owner, or its views would not react to
        // updates.
        layoutUsageAccess.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration slot: 0 comes from updateLiveDataRegistration in
        // executeBindings, 1 from the included binding. Returning true asks for a rebind; false
        // ignores the change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCheckSelectedAll((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeLayoutUsageAccess((com.android.launcher3.databinding.AllowUsageAccessBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCheckSelectedAll(androidx.lifecycle.LiveData<java.lang.String> ViewModelCheckSelectedAll, int fieldId) {
        // fieldId 0 is the whole-value change a LiveData reports. It sets bit 0x1, which is part
        // of mask 0xd, so the label is refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutUsageAccess(com.android.launcher3.databinding.AllowUsageAccessBinding LayoutUsageAccess, int fieldId) {
        // Sets bit 0x2, which no mask below tests, so the resulting pass only reaches
        // executeBindingsOn for the include.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and then resetting under the lock means changes that arrive during the bind set
        // fresh bits and cause a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelCheckSelectedAllGetValue = null;
        com.cyrovel.launcher.memory_clear.HibernateAppsViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.String> viewModelCheckSelectedAll = null;

        // Mask 0xd combines 0x1 (LiveData value changed), 0x4 (new model) and 0x8 (full
        // invalidation). A change in the include alone (0x2) skips this block.
        if ((dirtyFlags & 0xdL) != 0) {



                if (viewModel != null) {
                    // read viewModel.checkSelectedAll()
                    viewModelCheckSelectedAll = viewModel.checkSelectedAll();
                }
                // Moves the slot-0 observer to the current LiveData, or drops it when the model or
                // its LiveData is null.
                updateLiveDataRegistration(0, viewModelCheckSelectedAll);


                if (viewModelCheckSelectedAll != null) {
                    // read viewModel.checkSelectedAll().getValue()
                    viewModelCheckSelectedAllGetValue = viewModelCheckSelectedAll.getValue();
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Uses the same mask as the read above, so a null value from a cleared model still
            // reaches the label and empties it.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelSelect, viewModelCheckSelectedAllGetValue);
        }
        // Runs the include's pending bindings on every pass, whatever the flags.
        executeBindingsOn(layoutUsageAccess);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.checkSelectedAll
        flag 1 (0x2L): layoutUsageAccess
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
