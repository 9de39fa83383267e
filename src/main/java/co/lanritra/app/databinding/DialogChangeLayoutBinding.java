/*
 * Declares typed fields for the progress bar, radio group, two radio buttons and save text of the
 * dialog_change_layout layout, plus the static inflate and bind entry points. Each inflate
 * overload ends in inflateInternal with that layout id, and each bind overload ends in the base
 * bind, cast to this type. The overloads without a component argument pass DataBindingUtil's
 * default component.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for dialog_change_layout: the choice of what a catalogue's page opens on (its products
 * or its tags) and the save button.
 */
public abstract class DialogChangeLayoutBinding extends ViewDataBinding {
  /**
   * Holds progress_saving, slot 4 of the subclass's bindings array.
   */
  @NonNull
  public final ProgressBar progressSaving;

  /**
   * Holds radio_group_layout from slot 1.
   */
  @NonNull
  public final RadioGroup radioGroupLayout;

  /**
   * Holds radio_products_first from slot 2.
   */
  @NonNull
  public final RadioButton radioProductsFirst;

  /**
   * Holds radio_tags_first from slot 3.
   */
  @NonNull
  public final RadioButton radioTagsFirst;

  /**
   * Holds text_save from slot 5; it is a TextView, not a Button.
   */
  @NonNull
  public final TextView textSave;

  /**
   * The view parameters are in alphabetical order, and the subclass casts its bindings slots to
   * fit that order; _localFieldCount is passed as 0 because nothing observable is watched.
   */
  protected DialogChangeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar progressSaving, RadioGroup radioGroupLayout, RadioButton radioProductsFirst, RadioButton radioTagsFirst, TextView textSave) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressSaving = progressSaving;
    this.radioGroupLayout = radioGroupLayout;
    this.radioProductsFirst = radioProductsFirst;
    this.radioTagsFirst = radioTagsFirst;
    this.textSave = textSave;
  }

  @NonNull
  public static DialogChangeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app has registered one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogChangeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only lends
    // layout parameters and may be null.
    return ViewDataBinding.<DialogChangeLayoutBinding>inflateInternal(inflater, R.layout.dialog_change_layout, root, attachToRoot, component);
  }

  @NonNull
  public static DialogChangeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogChangeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root carries no layout parameters from a container.
    return ViewDataBinding.<DialogChangeLayoutBinding>inflateInternal(inflater, R.layout.dialog_change_layout, null, false, component);
  }

  @NonNull
  public static DialogChangeLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogChangeLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind chooses the binding class from the layout id, so the cast holds only when view
    // is the root of dialog_change_layout.
    return (DialogChangeLayoutBinding)bind(component, view, R.layout.dialog_change_layout);
  }
}
