/*
 * Declares the typed view holder for the calculator layout. It keeps final references to an icon,
 * the enclosing ConstraintLayout and a text view, plus a bindable text value that implementing
 * classes copy into the text view. Every inflate overload ends in DataBindingUtil.inflate with
 * R.layout.layout_calculator. The bind overloads wrap a view that is already inflated. Each
 * overload uses the default DataBindingComponent when none is given.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.R;

public abstract class LayoutCalculatorBinding extends ViewDataBinding {
  @NonNull
  public final ImageView calculatorIcon;

  @NonNull
  public final ConstraintLayout layoutTextCalculator;

  @NonNull
  public final TextView textViewTextCalculator;

  /**
   * Read back by getPassedText. The implementing class writes it in setPassedText, which also
   * schedules the rebind that copies it into the views.
   */
  @Bindable
  protected String mPassedText;

  protected LayoutCalculatorBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView calculatorIcon, ConstraintLayout layoutTextCalculator,
      TextView textViewTextCalculator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calculatorIcon = calculatorIcon;
    this.layoutTextCalculator = layoutTextCalculator;
    this.textViewTextCalculator = textViewTextCalculator;
  }

  /**
   * Implementations store the value in mPassedText and request a rebind so the text view catches
   * up.
   */
  public abstract void setPassedText(@Nullable String passedText);

  @Nullable
  public String getPassedText() {
    return mPassedText;
  }

  @NonNull
  public static LayoutCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot false, root only supplies layout parameters, and the inflated view is not
    // added to it.
    return DataBindingUtil.<LayoutCalculatorBinding>inflate(inflater, R.layout.layout_calculator, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With a null parent and false, the caller must add the returned root view to a container
    // itself.
    return DataBindingUtil.<LayoutCalculatorBinding>inflate(inflater, R.layout.layout_calculator, null, false, component);
  }

  public static LayoutCalculatorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static LayoutCalculatorBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The cast relies on the view having come from layout_calculator.
    return (LayoutCalculatorBinding) ViewDataBinding.bind(component, view, R.layout.layout_calculator);
  }
}
