/*
 * Concrete choose-wallpaper binding that feeds the view model's wallpaper list into the
 * RecyclerView. Setting a view model ORs 0x2 into mDirtyFlags, and a change in its wallpapers
 * LiveData ORs 0x1; each path requests a rebind. executeBindings swaps the flags out under the
 * lock, re-reads the wallpapers holder, and re-registers the observer in slot 0. It then passes
 * the current list, possibly null, to BindingUtils.addWallpapers. The flag bits and slot indices
 * must stay in step with the mapping at the bottom of the class.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;

public class ActivityChooseWallpaperBindingImpl extends ActivityChooseWallpaperBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps view ids to slots in the bindings array. Slots 0 and 1, the root and the wallpaper
    // list, are not listed here; they are filled from their binding tags, which the constructor
    // then clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appBar, 2);
    sViewsWithIds.put(R.id.my_toolbar, 3);
    sViewsWithIds.put(R.id.tvNoInternet, 4);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ActivityChooseWallpaperBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 is the length of the bindings array, one slot for each view index 0 to 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ActivityChooseWallpaperBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the local field count: a single observed LiveData, the wallpapers list, registered
    // in slot 0.
    super(bindingComponent, root, 1
        , (com.google.android.material.appbar.AppBarLayout) bindings[2]
        , (androidx.appcompat.widget.Toolbar) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (android.widget.TextView) bindings[4]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the tags used for binding lookup, so the views carry no leftover tag.
    this.mboundView0.setTag(null);
    this.rveWallpapers.setTag(null);
    setRootTag(root);
    // Forces the first executeBindings to run every bind step.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is the catch-all flag; because each bind step tests against 0x7, this bit alone
        // makes all of them run.
        mDirtyFlags = 0x4L;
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
    // 4 is the variable id this layout uses for viewModel. Any other id returns false so the
    // caller can tell the value was not applied.
    if (4 == variableId) {
      setViewModel((com.prisanex.ui.customwallpaper.ChooseWallpaperViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.prisanex.ui.customwallpaper.ChooseWallpaperViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    // Notifies observers of this binding that the viewModel property changed before queuing the
    // rebind.
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelWallpapers((androidx.lifecycle.MutableLiveData<java.util.List<com.prisanex.ui.slideshow.UnSplashImage>>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelWallpapers(androidx.lifecycle.MutableLiveData<java.util.List<com.prisanex.ui.slideshow.UnSplashImage>> ViewModelWallpapers, int fieldId) {
    // fieldId 0 is a whole-value change of the LiveData. Other ids return false and schedule no
    // rebind.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and clearing the flags in one locked step means a change flagged while binding
      // runs is kept for the next pass rather than lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.lifecycle.MutableLiveData<java.util.List<com.prisanex.ui.slideshow.UnSplashImage>> viewModelWallpapers = null;
    com.prisanex.ui.customwallpaper.ChooseWallpaperViewModel viewModel = mViewModel;
    java.util.List<com.prisanex.ui.slideshow.UnSplashImage> viewModelWallpapersValue = null;

    if ((dirtyFlags & 0x7L) != 0) {



              if (viewModel != null) {
                  // read viewModel.wallpapers
                  viewModelWallpapers = viewModel.getWallpapers();
              }
      // With no view model, null is registered, which drops the observer on a replaced model's
      // list so it no longer triggers rebinds.
      updateLiveDataRegistration(0, viewModelWallpapers);


      if((dirtyFlags & 0x7L) != 0) {
        if(viewModelWallpapers != null) {
          // read viewModel.wallpapers.getValue()
          viewModelWallpapersValue = viewModelWallpapers.getValue();
        }
      }
    }
    // batch finished
    if ((dirtyFlags & 0x7L) != 0) {

      // Runs whenever any flag is set; with a null view model, or a LiveData holding no value, the
      // list passed is null.
      com.prisanex.utils.BindingUtils.addWallpapers(this.rveWallpapers, viewModelWallpapersValue);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.wallpapers
      flag 1 (0x2L): viewModel
      flag 2 (0x4L): null
    flag mapping end*/
}
