/*
 * Shows a FeedItemModel's title and description in the two text views of a feed row and exposes
 * the image and show-more views by id. setModel and invalidateAll set a bit in mDirtyFlags and
 * schedule a rebind. executeBindings later takes and clears those bits under the lock, then writes
 * both strings when either bit was set.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyrovel.launcher.model.FeedItemModel;

public class FeedItemBindingImpl extends FeedItemBinding {

    /**
     * Values are slots in the mapBindings array. Slots 3 and 4 go to the parent, and slots 1 and 2
     * hold the two text views that are bound by expression.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.android.launcher3.R.id.imageView, 3);
        sViewsWithIds.put(com.android.launcher3.R.id.showmore, 4);
    }

    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;

    /**
     * Bit 0x1 marks a new model and bit 0x2 a full invalidate. The all-ones start value is
     * replaced by 0x2 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FeedItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array needs 5 slots so that index 4 fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private FeedItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView1 = (TextView) bindings[1];
        // Clears the tag the view carried in the layout once it has been mapped.
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so the text views are written even before any model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so a pending 0x1 is dropped, but 0x2 still falls inside the
            // 0x3 mask in executeBindings.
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
        // Only id 5 is accepted, and any other id returns false. A value that is not a
        // FeedItemModel throws ClassCastException.
        if (5 == variableId) {
            setModel((FeedItemModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(@Nullable FeedItemModel model) {
        this.mModel = model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners under the same id 5 that setVariable accepts.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and clearing under the lock means a setModel that arrives during binding
            // sets a fresh bit, and that model is bound on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FeedItemModel model = mModel;
        String titleValue = null;
        String descriptionValue = null;
        // After construction the flags are 0x2, and 0x2 & 0x3 is 2. With a null model both views
        // are therefore set to null text.
        if ((dirtyFlags & 0x3L) != 0 && model != null) {
            titleValue = model.getTitleValue();
            descriptionValue = model.getDescriptionValue();
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, titleValue);
            TextViewBindingAdapter.setText(this.mboundView2, descriptionValue);
        }
    }
}
