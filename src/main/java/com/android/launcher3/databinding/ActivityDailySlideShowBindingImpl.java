/*
 * Concrete daily-slideshow binding that ties the view model to three view effects: the
 * set-wallpaper button's click listener, that button's visibility from the hasChanges LiveData,
 * and the RecyclerView's contents from the slideshowImages LiveData. A new view model sets bit
 * 0x4, a hasChanges change sets 0x1, a slideshowImages change sets 0x2, and invalidateAll sets
 * 0x8; each path then requests a rebind. executeBindings takes the flags under the lock and
 * updates only the groups whose mask overlaps them, re-registering the LiveData observers in slots
 * 0 and 1 as it goes.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;

public class ActivityDailySlideShowBindingImpl extends ActivityDailySlideShowBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 0 to 2 (the root, the set-wallpaper button and the image list) are not listed and are
    // found by binding tag. The switch's id is read from an R class in a different package.
    sViewsWithIds.put(R.id.appBar, 3);
    sViewsWithIds.put(R.id.my_toolbar, 4);
    sViewsWithIds.put(R.id.lblDailySlideShow, 5);
    sViewsWithIds.put(com.nitro.launcher.R.id.swTurnOnSlideshow, 6);
    sViewsWithIds.put(R.id.tvNoInternet, 7);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  // variables
  private OnClickListenerImpl mViewModelSetSlideshowAndroidViewViewOnClickListener;

  public ActivityDailySlideShowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 is the bindings array length, covering slots 0 to 7.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ActivityDailySlideShowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 2 observed fields: hasChanges in slot 0 and slideshowImages in slot 1.
    super(bindingComponent, root, 2
        , (com.google.android.material.appbar.AppBarLayout) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.RelativeLayout) bindings[5]
        , (androidx.appcompat.widget.Toolbar) bindings[4]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (android.widget.Switch) bindings[6]
        , (android.widget.TextView) bindings[7]
        );
    this.btnSetWallpaper.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.rvDailySlideShow.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 overlaps every mask tested in executeBindings (0xf, 0xd, 0xe and 0xc), so on its own
        // it runs all bind steps.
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
    // Variable id 4 is viewModel; any other id returns false.
    if (4 == variableId) {
      setViewModel((com.prisanex.ui.slideshow.DailySlideShowViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.prisanex.ui.slideshow.DailySlideShowViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        // 0x4 is part of masks 0xd, 0xe and 0xc, so a new model re-reads both LiveData fields and
        // rebuilds the click listener.
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // localFieldId matches the slot passed to updateLiveDataRegistration: 0 for hasChanges, 1
        // for slideshowImages.
        return onChangeViewModelHasChanges((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
      case 1 :
        return onChangeViewModelSlideshowImages((androidx.lifecycle.MutableLiveData<java.util.List<com.prisanex.ui.slideshow.UnSplashImage>>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelHasChanges(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelHasChanges, int fieldId) {
    // Only fieldId 0, a whole-value change, marks the binding dirty; the return value tells the
    // base class whether to rebind.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelSlideshowImages(androidx.lifecycle.MutableLiveData<java.util.List<com.prisanex.ui.slideshow.UnSplashImage>> ViewModelSlideshowImages, int fieldId) {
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
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.lifecycle.MutableLiveData<java.util.List<com.prisanex.ui.slideshow.UnSplashImage>> viewModelSlideshowImages = null;
    android.view.View.OnClickListener viewModelSetSlideshowAndroidViewViewOnClickListener = null;
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelHasChanges = null;
    com.prisanex.ui.slideshow.DailySlideShowViewModel viewModel = mViewModel;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelHasChanges = false;
    java.util.List<com.prisanex.ui.slideshow.UnSplashImage> viewModelSlideshowImagesValue = null;
    java.lang.Boolean viewModelHasChangesValue = null;

    if ((dirtyFlags & 0xfL) != 0) {
        // 0xd covers hasChanges, viewModel and invalidate. For example, a hasChanges update alone
        // (0x1) passes this test, while 0x1 & 0xe and 0x1 & 0xc are both 0, so only the button's
        // visibility is rebound.
        if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.hasChanges
                    viewModelHasChanges = viewModel.getHasChanges();
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {

                if (viewModel != null) {
                    // read viewModel.slideshowImages
                    viewModelSlideshowImages = viewModel.getSlideshowImages();
                }
        }

        // Both the viewModel bit and the invalidate bit are in 0xc. With a null model the listener
        // stays null, so the button's earlier listener is cleared.
        if ((dirtyFlags & 0xcL) != 0 && viewModel != null) {

                // read viewModel::setSlideshow
                viewModelSetSlideshowAndroidViewViewOnClickListener = (((mViewModelSetSlideshowAndroidViewViewOnClickListener == null) ? (mViewModelSetSlideshowAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelSetSlideshowAndroidViewViewOnClickListener).setValue(viewModel));
        }


        // safeUnbox turns a null hasChanges value into false, so setIsVisible receives false until
        // the model holds true.
        if((dirtyFlags & 0xdL) != 0) {
                // Registering null when there is no model removes the observer from a previous
                // model's LiveData.
                updateLiveDataRegistration(0, viewModelHasChanges);
                if(viewModelHasChanges != null) {
                    // read viewModel.hasChanges.getValue()
                    viewModelHasChangesValue = viewModelHasChanges.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.hasChanges.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelHasChanges = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasChangesValue);
        }
        if((dirtyFlags & 0xeL) != 0) {
                // Same pattern for slideshowImages in slot 1; the list value may be null.
                updateLiveDataRegistration(1, viewModelSlideshowImages);
                if(viewModelSlideshowImages != null) {
                    // read viewModel.slideshowImages.getValue()
                    viewModelSlideshowImagesValue = viewModelSlideshowImages.getValue();
                }
        }
    }
    // batch finished
    if ((dirtyFlags & 0xcL) != 0) {

        // A null listener here removes any listener set on an earlier pass.
        this.btnSetWallpaper.setOnClickListener(viewModelSetSlideshowAndroidViewViewOnClickListener);
    }
    if ((dirtyFlags & 0xdL) != 0) {

        // Receives false whenever there is no view model or hasChanges holds null.
        com.prisanex.utils.BindingUtils.setIsVisible(this.btnSetWallpaper, androidxDatabindingViewDataBindingSafeUnboxViewModelHasChanges);
    }
    if ((dirtyFlags & 0xeL) != 0) {

        // Gets null when there is no model or the LiveData holds no value.
        com.prisanex.utils.BindingUtils.addSlideShowImages(this.rvDailySlideShow, viewModelSlideshowImagesValue);
    }
  }
  // Listener Stub Implementations
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
    private com.prisanex.ui.slideshow.DailySlideShowViewModel value;
    public OnClickListenerImpl setValue(com.prisanex.ui.slideshow.DailySlideShowViewModel value) {
      this.value = value;
      // Returns null for a null model, so the binding installs no listener rather than one whose
      // target is null.
      return value == null ? null : this;}
    @Override
    public void onClick(android.view.View arg0) {
      // value is non-null here, because the binding installs only the instance that setValue
      // returned, and it returns this only for a non-null model.
      this.value.setSlideshow(arg0); 
    }
}
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.hasChanges
      flag 1 (0x2L): viewModel.slideshowImages
      flag 2 (0x4L): viewModel
      flag 3 (0x8L): null
    flag mapping end*/
}
