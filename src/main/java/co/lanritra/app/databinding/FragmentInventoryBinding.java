/*
 * Declares the thirty views of the inventory settings screen as public final fields, plus eight
 * bindable inputs. The inputs are a click listener, premium and tracking flags, a stock count, two
 * selection strings, an allow-order flag and an inventory configuration model, each with a getter
 * here and an abstract setter that the subclass implements. Callers inflate or bind
 * fragment_inventory through the static factories, then push state through the setters. The
 * subclass turns those values into visibility, selection and text on the fields. Getters return
 * only the last value set, not what the views currently show.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;
import co.lanritra.app.models.inventory.InventoryConfigurationModel;

/**
 * Binding for fragment_inventory: a product's stock state, tracked quantity, auto-reduce choice and
 * out-of-stock switches, with the variables that drive them.
 */
public abstract class FragmentInventoryBinding extends ViewDataBinding {
  /**
   * Shown only for premium companies; otherwise the read-only textInventoryQuantity takes its
   * place.
   */
  @NonNull
  public final AppCompatEditText editInventoryQuantity;

  @NonNull
  public final LinearLayout linearAllowOrder;

  @NonNull
  public final LinearLayout linearAllowOrderContainer;

  @NonNull
  public final LinearLayout linearAutoReduceQuantityVisitorConfirm;

  @NonNull
  public final LinearLayout linearCompanyConfirm;

  @NonNull
  public final LinearLayout linearInStock;

  @NonNull
  public final LinearLayout linearInventoryIncrease;

  @NonNull
  public final LinearLayout linearInventoryReduce;

  @NonNull
  public final LinearLayout linearLabelContainer;

  @NonNull
  public final LinearLayout linearOutOfStock;

  @NonNull
  public final LinearLayout linearShowOutOfStock;

  @NonNull
  public final LinearLayout linearTrackInventory;

  @NonNull
  public final LinearLayout linearVisitorConfirm;

  @NonNull
  public final ProgressBar progressAllowOrder;

  @NonNull
  public final ProgressBar progressAutoReduceQuantity;

  @NonNull
  public final ProgressBar progressDontTrackInventory;

  @NonNull
  public final ProgressBar progressInStock;

  @NonNull
  public final ProgressBar progressOutOfStock;

  @NonNull
  public final ProgressBar progressShowOutOfStock;

  @NonNull
  public final ProgressBar progressTrackInventory;

  @NonNull
  public final SwitchCompat switchAllowOrder;

  @NonNull
  public final SwitchCompat switchAutoReduceQuantity;

  @NonNull
  public final SwitchCompat switchShowOutOfStock;

  /**
   * Its text and click handling come from the bindings. The text stays null until a configuration
   * with an allow-orders entry is set.
   */
  @NonNull
  public final TextView textAllowOrderDefault;

  @NonNull
  public final AppCompatTextView textDontTrackQuantity;

  @NonNull
  public final AppCompatTextView textInStock;

  @NonNull
  public final AppCompatTextView textInventoryQuantity;

  @NonNull
  public final AppCompatTextView textOutOfStock;

  @NonNull
  public final TextView textShowOutOfStockDefault;

  @NonNull
  public final AppCompatTextView textTrackInventory;

  /**
   * One listener serves every clickable row and label, so it must tell clicks apart by the view it
   * receives.
   */
  @Bindable
  protected View.OnClickListener mListener;

  /**
   * Chooses the editable quantity field when true, and the read-only quantity text otherwise, null
   * included.
   */
  @Bindable
  protected Boolean mIsPremiumCompany;

  /**
   * Drives the in-stock or out-of-stock selection and the displayed quantity. Null counts as 0, so
   * it reads as out of stock.
   */
  @Bindable
  protected Long mInventoryCount;

  /**
   * Compared against "increase" and "reduce"; any other value, null included, leaves both rows
   * unselected.
   */
  @Bindable
  protected String mInventorySelected;

  /**
   * Only true shows the allow-order container; null hides it.
   */
  @Bindable
  protected Boolean mShowAllowOrder;

  /**
   * True shows the quantity section and hides the track-inventory row; false or null does the
   * reverse.
   */
  @Bindable
  protected Boolean mTrackInventory;

  /**
   * Matched case-sensitively against "COMPANY" and "VISITOR" to select one of the two confirm
   * rows.
   */
  @Bindable
  protected String mAutoReduceInventory;

  /**
   * Only its allow-orders and out-of-stock visibility entries are read, each for its level, to
   * choose the text of the two default labels.
   */
  @Bindable
  protected InventoryConfigurationModel mInventoryConfigurationModel;

  /**
   * The base receives _localFieldCount untouched; the subclass passes 0 because none of these
   * inputs is observed field by field.
   */
  protected FragmentInventoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText editInventoryQuantity, LinearLayout linearAllowOrder,
      LinearLayout linearAllowOrderContainer, LinearLayout linearAutoReduceQuantityVisitorConfirm,
      LinearLayout linearCompanyConfirm, LinearLayout linearInStock,
      LinearLayout linearInventoryIncrease, LinearLayout linearInventoryReduce,
      LinearLayout linearLabelContainer, LinearLayout linearOutOfStock,
      LinearLayout linearShowOutOfStock, LinearLayout linearTrackInventory,
      LinearLayout linearVisitorConfirm, ProgressBar progressAllowOrder,
      ProgressBar progressAutoReduceQuantity, ProgressBar progressDontTrackInventory,
      ProgressBar progressInStock, ProgressBar progressOutOfStock,
      ProgressBar progressShowOutOfStock, ProgressBar progressTrackInventory,
      SwitchCompat switchAllowOrder, SwitchCompat switchAutoReduceQuantity,
      SwitchCompat switchShowOutOfStock, TextView textAllowOrderDefault,
      AppCompatTextView textDontTrackQuantity, AppCompatTextView textInStock,
      AppCompatTextView textInventoryQuantity, AppCompatTextView textOutOfStock,
      TextView textShowOutOfStockDefault, AppCompatTextView textTrackInventory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editInventoryQuantity = editInventoryQuantity;
    this.linearAllowOrder = linearAllowOrder;
    this.linearAllowOrderContainer = linearAllowOrderContainer;
    this.linearAutoReduceQuantityVisitorConfirm = linearAutoReduceQuantityVisitorConfirm;
    this.linearCompanyConfirm = linearCompanyConfirm;
    this.linearInStock = linearInStock;
    this.linearInventoryIncrease = linearInventoryIncrease;
    this.linearInventoryReduce = linearInventoryReduce;
    this.linearLabelContainer = linearLabelContainer;
    this.linearOutOfStock = linearOutOfStock;
    this.linearShowOutOfStock = linearShowOutOfStock;
    this.linearTrackInventory = linearTrackInventory;
    this.linearVisitorConfirm = linearVisitorConfirm;
    this.progressAllowOrder = progressAllowOrder;
    this.progressAutoReduceQuantity = progressAutoReduceQuantity;
    this.progressDontTrackInventory = progressDontTrackInventory;
    this.progressInStock = progressInStock;
    this.progressOutOfStock = progressOutOfStock;
    this.progressShowOutOfStock = progressShowOutOfStock;
    this.progressTrackInventory = progressTrackInventory;
    this.switchAllowOrder = switchAllowOrder;
    this.switchAutoReduceQuantity = switchAutoReduceQuantity;
    this.switchShowOutOfStock = switchShowOutOfStock;
    this.textAllowOrderDefault = textAllowOrderDefault;
    this.textDontTrackQuantity = textDontTrackQuantity;
    this.textInStock = textInStock;
    this.textInventoryQuantity = textInventoryQuantity;
    this.textOutOfStock = textOutOfStock;
    this.textShowOutOfStockDefault = textShowOutOfStockDefault;
    this.textTrackInventory = textTrackInventory;
  }

  /**
   * The subclass stores the value and schedules a rebind. The views change only when that rebind
   * runs, not during this call.
   */
  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    // Returns the stored value even if the rebind that applies it has not run yet.
    return mListener;
  }

  public abstract void setIsPremiumCompany(@Nullable Boolean isPremiumCompany);

  @Nullable
  public Boolean getIsPremiumCompany() {
    return mIsPremiumCompany;
  }

  public abstract void setInventoryCount(@Nullable Long inventoryCount);

  @Nullable
  public Long getInventoryCount() {
    return mInventoryCount;
  }

  public abstract void setInventorySelected(@Nullable String inventorySelected);

  @Nullable
  public String getInventorySelected() {
    return mInventorySelected;
  }

  public abstract void setShowAllowOrder(@Nullable Boolean showAllowOrder);

  @Nullable
  public Boolean getShowAllowOrder() {
    return mShowAllowOrder;
  }

  public abstract void setTrackInventory(@Nullable Boolean trackInventory);

  @Nullable
  public Boolean getTrackInventory() {
    return mTrackInventory;
  }

  public abstract void setAutoReduceInventory(@Nullable String autoReduceInventory);

  @Nullable
  public String getAutoReduceInventory() {
    return mAutoReduceInventory;
  }

  public abstract void setInventoryConfigurationModel(@Nullable InventoryConfigurationModel inventoryConfigurationModel);

  @Nullable
  public InventoryConfigurationModel getInventoryConfigurationModel() {
    return mInventoryConfigurationModel;
  }

  @NonNull
  public static FragmentInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component registered through DataBindingUtil, or null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the
    // returned root view itself.
    return ViewDataBinding.<FragmentInventoryBinding>inflateInternal(inflater, R.layout.fragment_inventory, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the root view gets no parent-derived layout parameters until it is added
    // to one.
    return ViewDataBinding.<FragmentInventoryBinding>inflateInternal(inflater, R.layout.fragment_inventory, null, false, component);
  }

  @NonNull
  public static FragmentInventoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentInventoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks the binding class the base creates for the view, which is what makes
    // this cast hold.
    return (FragmentInventoryBinding)bind(component, view, R.layout.fragment_inventory);
  }
}
