/*
 * Abstract binding for the crop-image layout, holding final references to its two MaterialButtons,
 * the container, the image view, the progress bar and the zoom hint text. It declares no bound
 * variables, so it serves only as typed view lookup. Each inflate and bind overload ends in a
 * DataBindingUtil call with R.layout.activity_crop_image, which supplies the concrete subclass
 * instance.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;
import com.google.android.material.button.MaterialButton;

public abstract class ActivityCropImageBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnHomeScreen;

  @NonNull
  public final MaterialButton btnLockScreen;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView photoView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView txtZoomMove;

  /**
   * Receives the views already located and cast by the subclass; _localFieldCount is the number of
   * observable fields, which that subclass passes as 0.
   */
  protected ActivityCropImageBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                     MaterialButton btnHomeScreen, MaterialButton btnLockScreen,
                                     ConstraintLayout container, ImageView photoView,
                                     ProgressBar progressBar, TextView txtZoomMove) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnHomeScreen = btnHomeScreen;
    this.btnLockScreen = btnLockScreen;
    this.container = container;
    this.photoView = photoView;
    this.progressBar = progressBar;
    this.txtZoomMove = txtZoomMove;
  }

  @NonNull
  public static ActivityCropImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default component, which can be null, and delegates to the four-argument
    // form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCropImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // attachToRoot true adds the inflated tree to root; false uses root only for layout
    // parameters, and root may be null.
    return (ActivityCropImageBinding)DataBindingUtil.inflate(inflater, R.layout.activity_crop_image, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCropImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCropImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflated with no parent, so the root view gets no parent layout parameters.
    return (ActivityCropImageBinding)DataBindingUtil.inflate(inflater, R.layout.activity_crop_image, null, false, component);
  }

  public static ActivityCropImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityCropImageBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The cast holds only for a view inflated from activity_crop_image.
    return (ActivityCropImageBinding)bind(component, view, R.layout.activity_crop_image);
  }
}
