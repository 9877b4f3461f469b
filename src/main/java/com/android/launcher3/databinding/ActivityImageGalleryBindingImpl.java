/*
 * Implements the image gallery binding. It maps the inflated views, then drives the gallery list,
 * the wallpaper button's visibility and the button's click handler from a GalleryImageViewModel.
 * Two LiveData values, images and hasChanges, are watched in local slots 0 and 1. Their changes, a
 * new model or invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings clears
 * those bits under the lock and runs only the updates whose mask they hit. Clicks go through one
 * reused OnClickListenerImpl that forwards to the current model's setSlideshow.
 */
package com.android.launcher3.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityImageGalleryBindingImpl extends ActivityImageGalleryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings needs no include table.
        sIncludes = null;
        // There are 5 slots: 0 is the root, 1 the gallery list, 2 the wallpaper button, and 3 and
        // 4 these id-only views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.android.launcher3.R.id.appBar, 3);
        sViewsWithIds.put(com.android.launcher3.R.id.my_toolbar, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private OnClickListenerImpl mViewModelSetSlideshowAndroidViewViewOnClickListener;

    public ActivityImageGalleryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityImageGalleryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 2: slot 0 watches images and slot 1 watches hasChanges,
        // matching onFieldChange.
        super(bindingComponent, root, 2
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.btnSetWallpaper.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvDailySlideShow.setTag(null);
        setRootTag(root);
        // Runs an initial full bind. With no model, the button gets a null listener, the
        // visibility helper gets false and the list helper gets null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 lies in every mask (0xd, 0xe and 0xc), so all three updates run on the
                // next pass.
                mDirtyFlags = 0x8L;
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
        // 4 is the view-model variable id, matching notifyPropertyChanged(4). Other ids return
        // false.
        if (4 == variableId) {
            setViewModel((com.prisanex.ui.slideshow.GalleryImageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.prisanex.ui.slideshow.GalleryImageViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 is also in every mask, so a new model re-subscribes both LiveData values and
            // re-points the click listener.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slots match the updateLiveDataRegistration calls: 0 for images, 1 for hasChanges.
        // Returning true asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelImages((androidx.lifecycle.MutableLiveData<java.util.List<com.prisanex.ui.slideshow.GalleryModel>>) object, fieldId);
            case 1 :
                return onChangeViewModelHasChanges((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelImages(androidx.lifecycle.MutableLiveData<java.util.List<com.prisanex.ui.slideshow.GalleryModel>> ViewModelImages, int fieldId) {
        // Bit 0x1 only satisfies mask 0xd, so a new image list reruns the list update alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasChanges(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelHasChanges, int fieldId) {
        // Bit 0x2 only satisfies mask 0xe, so only the button visibility is refreshed.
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
        // Snapshotting and resetting under the lock means bits set during this pass start another
        // pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelHasChangesGetValueBoolean = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelHasChanges = null;
        com.prisanex.ui.slideshow.GalleryImageViewModel viewModel = mViewModel;
        android.view.View.OnClickListener viewModelSetSlideshowAndroidViewViewOnClickListener = null;
        java.util.List<com.prisanex.ui.slideshow.GalleryModel> viewModelImagesGetValue = null;
        androidx.lifecycle.MutableLiveData<java.util.List<com.prisanex.ui.slideshow.GalleryModel>> viewModelImages = null;
        java.lang.Boolean viewModelHasChangesGetValue = null;

        // Mask 0xf is the union of the three masks below, so a pass with no relevant bits skips
        // every read.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.images
                        viewModelImages = viewModel.getImages();
                    }
                    // Moves the slot-0 observer to the current images LiveData, or removes it when
                    // there is none.
                    updateLiveDataRegistration(0, viewModelImages);


                    if (viewModelImages != null) {
                        // read viewModel.images.getValue()
                        viewModelImagesGetValue = viewModelImages.getValue();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.hasChanges
                        viewModelHasChanges = viewModel.getHasChanges();
                    }
                    // Same as for images, but for slot 1 and the hasChanges LiveData.
                    updateLiveDataRegistration(1, viewModelHasChanges);


                    // A null model, a null LiveData or a null value all end as false after
                    // safeUnbox.
                    if (viewModelHasChanges != null) {
                        // read viewModel.hasChanges.getValue()
                        viewModelHasChangesGetValue = viewModelHasChanges.getValue();
                    }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.hasChanges.getValue())
                viewModelHasChangesGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasChangesGetValue);
            }
            if ((dirtyFlags & 0xcL) != 0) {

                    // The single listener instance is reused and re-pointed at the current model,
                    // so no new object is created per bind.
                    if (viewModel != null) {
                        // read (viewModel::setSlideshow)
                        viewModelSetSlideshowAndroidViewViewOnClickListener = (((mViewModelSetSlideshowAndroidViewViewOnClickListener == null) ? (mViewModelSetSlideshowAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelSetSlideshowAndroidViewViewOnClickListener).setValue(viewModel));
                    }
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Example: hasChanges emitting true sets bit 0x2, mask 0xe matches, and setIsVisible
            // receives true. With no model it receives false.
            com.prisanex.utils.BindingUtils.setIsVisible(this.btnSetWallpaper, viewModelHasChangesGetValueBoolean);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // Receives null when there is no model, which removes any earlier click handler.
            this.btnSetWallpaper.setOnClickListener(viewModelSetSlideshowAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Receives null when the model, its images LiveData or that LiveData's value is null.
            com.prisanex.utils.BindingUtils.addGalleryImages(this.rvDailySlideShow, viewModelImagesGetValue);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.prisanex.ui.slideshow.GalleryImageViewModel value;
        /**
         * Returns itself only when it holds a model, so the result can be installed directly as a
         * listener, or used to clear one when null.
         */
        public OnClickListenerImpl setValue(com.prisanex.ui.slideshow.GalleryImageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // value is not null here, because executeBindings only calls setValue with a non-null
            // model and installs null otherwise.
            this.value.setSlideshow(view);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.images
        flag 1 (0x2L): viewModel.hasChanges
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
