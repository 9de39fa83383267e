/*
 * Declares thirteen typed view fields for the bulk price dialog, together with the static inflate
 * and bind entry points for the dialog_bulk_increase_decrease_pricing layout. The fields are final
 * and set once by the constructor, in the same alphabetical order as the parameters. Each inflate
 * overload ends in inflateInternal with the layout id, and each bind overload ends in the base
 * bind cast to this type. The overloads without a component argument supply DataBindingUtil's
 * default component.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

import com.google.android.material.slider.Slider;

/**
 * Binding for the bulk price change dialog: the increase or decrease choice, the percentage
 * field with its slider, the fixed amount field, and a save button for each.
 */
public abstract class DialogBulkIncreaseDecreasePricingBinding extends ViewDataBinding {
  /**
   * Holds the view with id button_save_price_by_fixed_amount, slot 13 in the subclass's bindings
   * array, although it is the first parameter.
   */
  @NonNull
  public final Button buttonSavePriceByFixedAmount;

  /**
   * Holds button_save_price_by_percentage from slot 10.
   */
  @NonNull
  public final Button buttonSavePriceByPercentage;

  /**
   * Holds edit_percentage from slot 6, laid out between text_increase_decrease_price_by_percent
   * and text_percent_increase_or_decrease.
   */
  @NonNull
  public final EditText editPercentage;

  @NonNull
  public final EditText editPriceByFixedAmount;

  /**
   * Holds radio_button_increase from slot 3.
   */
  @NonNull
  public final RadioButton radioButtonIncrease;

  /**
   * Holds radio_button_toggle_decrease from slot 4.
   */
  @NonNull
  public final RadioButton radioButtonToggleDecrease;

  /**
   * Holds radio_group_increase_decrease from slot 2.
   */
  @NonNull
  public final RadioGroup radioGroupIncreaseDecrease;

  /**
   * A Material Components Slider, held from slot 9, the only view here that is not a platform
   * widget.
   */
  @NonNull
  public final Slider sliderBulkIncreaseDecreasePercent;

  @NonNull
  public final TextView textIncreaseDecreasePriceByFixedAmount;

  @NonNull
  public final TextView textIncreaseDecreasePriceByPercent;

  /**
   * Holds text_percent_above_100 from slot 8.
   */
  @NonNull
  public final TextView textPercentAbove100;

  @NonNull
  public final TextView textPercentIncreaseOrDecrease;

  /**
   * Holds text_product_count from slot 1, the first id in slot order.
   */
  @NonNull
  public final TextView textProductCount;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order;
   * _localFieldCount is how many observables that subclass watches.
   */
  protected DialogBulkIncreaseDecreasePricingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonSavePriceByFixedAmount, Button buttonSavePriceByPercentage,
      EditText editPercentage, EditText editPriceByFixedAmount, RadioButton radioButtonIncrease,
      RadioButton radioButtonToggleDecrease, RadioGroup radioGroupIncreaseDecrease,
      Slider sliderBulkIncreaseDecreasePercent, TextView textIncreaseDecreasePriceByFixedAmount,
      TextView textIncreaseDecreasePriceByPercent, TextView textPercentAbove100,
      TextView textPercentIncreaseOrDecrease, TextView textProductCount) {
    // The base class takes the root and the observable count first; the thirteen views are
    // assigned afterwards.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSavePriceByFixedAmount = buttonSavePriceByFixedAmount;
    this.buttonSavePriceByPercentage = buttonSavePriceByPercentage;
    this.editPercentage = editPercentage;
    this.editPriceByFixedAmount = editPriceByFixedAmount;
    this.radioButtonIncrease = radioButtonIncrease;
    this.radioButtonToggleDecrease = radioButtonToggleDecrease;
    this.radioGroupIncreaseDecrease = radioGroupIncreaseDecrease;
    this.sliderBulkIncreaseDecreasePercent = sliderBulkIncreaseDecreasePercent;
    this.textIncreaseDecreasePriceByFixedAmount = textIncreaseDecreasePriceByFixedAmount;
    this.textIncreaseDecreasePriceByPercent = textIncreaseDecreasePriceByPercent;
    this.textPercentAbove100 = textPercentAbove100;
    this.textPercentIncreaseOrDecrease = textPercentIncreaseOrDecrease;
    this.textProductCount = textProductCount;
  }

  @NonNull
  public static DialogBulkIncreaseDecreasePricingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app has registered one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogBulkIncreaseDecreasePricingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only lends
    // layout parameters and may be null.
    return ViewDataBinding.<DialogBulkIncreaseDecreasePricingBinding>inflateInternal(inflater, R.layout.dialog_bulk_increase_decrease_pricing, root, attachToRoot, component);
  }

  @NonNull
  public static DialogBulkIncreaseDecreasePricingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogBulkIncreaseDecreasePricingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root gets no layout parameters from a container and stays
    // detached.
    return ViewDataBinding.<DialogBulkIncreaseDecreasePricingBinding>inflateInternal(inflater, R.layout.dialog_bulk_increase_decrease_pricing, null, false, component);
  }

  @NonNull
  public static DialogBulkIncreaseDecreasePricingBinding bind(@NonNull View view) {
    // Routes through the deprecated overload with the default component, as the inflate overloads
    // do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogBulkIncreaseDecreasePricingBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated dialog_bulk_increase_decrease_pricing layout, or the cast fails.
    return (DialogBulkIncreaseDecreasePricingBinding)bind(component, view, R.layout.dialog_bulk_increase_decrease_pricing);
  }
}
