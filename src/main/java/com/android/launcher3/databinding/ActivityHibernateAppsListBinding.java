/*
 * Declares the typed view handles and the view-model slot for the hibernate-apps list layout, plus
 * the static entry points that inflate or bind that layout. Callers use one of the inflate
 * overloads or bind. These go through DataBindingUtil with the activity_hibernate_apps_list
 * resource and return the concrete subclass, whose constructor passes every view reference here
 * once. The HibernateAppsViewModel is kept in mViewModel and changes only through the abstract
 * setViewModel, so the subclass decides how a new model triggers a rebind.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovel.launcher.memory_clear.HibernateAppsViewModel;
import com.android.launcher3.R;
import com.google.android.material.appbar.AppBarLayout;

public abstract class ActivityHibernateAppsListBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final RelativeLayout awakenedAppsLayout;

  @NonNull
  public final Button btnHibernateApps;

  @NonNull
  public final LinearLayout emptyAwakenedAppsView;

  @NonNull
  public final Group groupActiveList;

  @NonNull
  public final Group groupShowApps;

  @NonNull
  public final AppCompatImageView ivRefresh;

  @NonNull
  public final TextView labelAwakenedApps;

  @NonNull
  public final RelativeLayout labelHibernatedApps;

  @NonNull
  public final TextView labelSelect;

  /**
   * Holds the binding for the included usage-access layout rather than a plain view. The
   * constructor registers it as a contained binding, so it is handled as part of this layout.
   */
  @NonNull
  public final AllowUsageAccessBinding layoutUsageAccess;

  @NonNull
  public final RecyclerView recyclerViewActiveApps;

  @NonNull
  public final View recyclerViewGap;

  @NonNull
  public final RecyclerView recyclerViewHibernatedApps;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View viewGap;

  /**
   * Marked Bindable so that setViewModel can announce a new model through notifyPropertyChanged.
   * It is null until a model is set, and getViewModel returns it unchanged.
   */
  @Bindable
  protected HibernateAppsViewModel mViewModel;

  protected ActivityHibernateAppsListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, RelativeLayout awakenedAppsLayout, Button btnHibernateApps,
      LinearLayout emptyAwakenedAppsView, Group groupActiveList, Group groupShowApps,
      AppCompatImageView ivRefresh, TextView labelAwakenedApps, RelativeLayout labelHibernatedApps,
      TextView labelSelect, AllowUsageAccessBinding layoutUsageAccess,
      RecyclerView recyclerViewActiveApps, View recyclerViewGap,
      RecyclerView recyclerViewHibernatedApps, NestedScrollView scrollView, Toolbar toolbar,
      View viewGap) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.awakenedAppsLayout = awakenedAppsLayout;
    this.btnHibernateApps = btnHibernateApps;
    this.emptyAwakenedAppsView = emptyAwakenedAppsView;
    this.groupActiveList = groupActiveList;
    this.groupShowApps = groupShowApps;
    this.ivRefresh = ivRefresh;
    this.labelAwakenedApps = labelAwakenedApps;
    this.labelHibernatedApps = labelHibernatedApps;
    this.labelSelect = labelSelect;
    this.layoutUsageAccess = layoutUsageAccess;
    // Marks this binding as the container of the included one, so the include is treated as part
    // of this layout and not as an independent root.
    setContainedBinding(this.layoutUsageAccess);
    this.recyclerViewActiveApps = recyclerViewActiveApps;
    this.recyclerViewGap = recyclerViewGap;
    this.recyclerViewHibernatedApps = recyclerViewHibernatedApps;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.viewGap = viewGap;
  }

  /**
   * Implementations must store the model and schedule a rebind. Passing null clears the model, and
   * the select label's text then becomes null on the next bind.
   */
  public abstract void setViewModel(@Nullable HibernateAppsViewModel viewModel);

  @Nullable
  public HibernateAppsViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the app-wide default binding component. With no parent, the tree is returned detached and
   * its root layout parameters are not applied.
   */
  @NonNull
  public static ActivityHibernateAppsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityHibernateAppsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivityHibernateAppsListBinding>inflate(inflater, R.layout.activity_hibernate_apps_list, null, false, bindingComponent);
  }

  /**
   * With attachToRoot true, the inflated tree is added to root at once. With false, root only
   * supplies layout parameters, and it may be null.
   */
  @NonNull
  public static ActivityHibernateAppsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityHibernateAppsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivityHibernateAppsListBinding>inflate(inflater, R.layout.activity_hibernate_apps_list, root, attachToRoot, bindingComponent);
  }

  /**
   * Builds the binding for a view tree already inflated from this layout, using the default
   * component.
   */
  public static ActivityHibernateAppsListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to the inherited bind helper with this layout's resource id and casts the result to
   * this binding type.
   */
  public static ActivityHibernateAppsListBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityHibernateAppsListBinding)bind(bindingComponent, view, R.layout.activity_hibernate_apps_list);
  }
}
