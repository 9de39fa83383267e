/*
 * Exposes the views of dialog_product_inventory as final fields and holds seven bindable values:
 * the premium flag, the inventory count, the selected inventory state, a click listener, the
 * allow-order and track-inventory flags, and the auto-reduce setting. Callers get an instance
 * through inflate or bind, then push values through the abstract setters. The implementing class
 * decides how each value reaches the views; the getters here only read back what was last stored.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for dialog_product_inventory: the stock state buttons, the tracked quantity with its
 * reduce and increase buttons, and the auto-reduce, show-out-of-stock and allow-order switches,
 * with the variables that drive them.
 */
public abstract class DialogProductInventoryBinding extends ViewDataBinding {
  /**
   * Each view field is final and set only by the constructor below, so callers use these
   * references instead of looking views up by id.
   */
  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final CardView cardColor;

  @NonNull
  public final AppCompatEditText editInventoryQuantity;

  @NonNull
  public final LinearLayout linearAllowOrder;

  @NonNull
  public final LinearLayout linearAllowOrderContainer;

  @NonNull
  public final LinearLayout linearAutoReduceQuantity;

  @NonNull
  public final LinearLayout linearAutoReduceQuantityVisitorConfirm;

  @NonNull
  public final LinearLayout linearAvailableQuantityContainer;

  /**
   * These containers, like every view here, are only exposed. Nothing in this class changes their
   * visibility or contents; callers and the implementing class's binding pass do that.
   */
  @NonNull
  public final LinearLayout linearDataContainer;

  @NonNull
  public final LinearLayout linearErrorContainer;

  @NonNull
  public final LinearLayout linearInStock;

  @NonNull
  public final LinearLayout linearInventoryIncrease;

  @NonNull
  public final LinearLayout linearInventoryQuantity;

  @NonNull
  public final LinearLayout linearInventoryQuantityContainer;

  @NonNull
  public final LinearLayout linearInventoryReduce;

  @NonNull
  public final LinearLayout linearLabelContainer;

  @NonNull
  public final LinearLayout linearLoadingContainer;

  @NonNull
  public final LinearLayout linearOutOfStock;

  @NonNull
  public final LinearLayout linearShowOutOfStock;

  @NonNull
  public final LinearLayout linearShowOutOfStockContainer;

  @NonNull
  public final LinearLayout linearTrackInventory;

  /**
   * The progress bars are plain references too; showing or hiding one beside its control is left
   * to the code that uses the binding.
   */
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

  /**
   * The switches start in whatever state the layout gives them; this class reads and sets none of
   * them.
   */
  @NonNull
  public final SwitchCompat switchAllowOrder;

  @NonNull
  public final SwitchCompat switchAutoReduceQuantity;

  @NonNull
  public final SwitchCompat switchShowOutOfStock;

  @NonNull
  public final TextView textAllowOrderDefault;

  @NonNull
  public final AppCompatTextView textDontTrackQuantity;

  @NonNull
  public final AppCompatTextView textInStock;

  @NonNull
  public final AppCompatTextView textInventoryQuantity;

  @NonNull
  public final TextView textLabel;

  @NonNull
  public final AppCompatTextView textOutOfStock;

  @NonNull
  public final TextView textShowOutOfStockDefault;

  @NonNull
  public final AppCompatTextView textTrackInventory;

  /**
   * A boxed Boolean, so it can be null. It stays null until setIsPremiumCompany stores a value, so
   * readers must handle null apart from false.
   */
  @Bindable
  protected Boolean mIsPremiumCompany;

  /**
   * Long, not long, so an unset count reads as null rather than 0.
   */
  @Bindable
  protected Long mInventoryCount;

  /**
   * A String, not a fixed set of values, so any text can be stored. How it maps onto the in-stock,
   * out-of-stock and tracking views is decided in the binding pass.
   */
  @Bindable
  protected String mInventorySelected;

  /**
   * A single OnClickListener. Every view the binding pass attaches it to shares it, so its handler
   * has to tell the clicked views apart.
   */
  @Bindable
  protected View.OnClickListener mListener;

  /**
   * Boxed like the other flags; null until set.
   */
  @Bindable
  protected Boolean mShowAllowOrder;

  /**
   * Boxed like the other flags; null until set.
   */
  @Bindable
  protected Boolean mTrackInventory;

  /**
   * Held as a String, like mInventorySelected, with no set of allowed values enforced here.
   */
  @Bindable
  protected String mAutoReduceInventory;

  /**
   * The view arguments follow the order the implementing class reads them from its bindings array.
   * Several share a type, so swapping two arguments would still compile but would put views into
   * the wrong fields.
   */
  protected DialogProductInventoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonRetry, CardView cardColor,
      AppCompatEditText editInventoryQuantity, LinearLayout linearAllowOrder,
      LinearLayout linearAllowOrderContainer, LinearLayout linearAutoReduceQuantity,
      LinearLayout linearAutoReduceQuantityVisitorConfirm,
      LinearLayout linearAvailableQuantityContainer, LinearLayout linearDataContainer,
      LinearLayout linearErrorContainer, LinearLayout linearInStock,
      LinearLayout linearInventoryIncrease, LinearLayout linearInventoryQuantity,
      LinearLayout linearInventoryQuantityContainer, LinearLayout linearInventoryReduce,
      LinearLayout linearLabelContainer, LinearLayout linearLoadingContainer,
      LinearLayout linearOutOfStock, LinearLayout linearShowOutOfStock,
      LinearLayout linearShowOutOfStockContainer, LinearLayout linearTrackInventory,
      ProgressBar progressAllowOrder, ProgressBar progressAutoReduceQuantity,
      ProgressBar progressDontTrackInventory, ProgressBar progressInStock,
      ProgressBar progressOutOfStock, ProgressBar progressShowOutOfStock,
      ProgressBar progressTrackInventory, SwitchCompat switchAllowOrder,
      SwitchCompat switchAutoReduceQuantity, SwitchCompat switchShowOutOfStock,
      TextView textAllowOrderDefault, AppCompatTextView textDontTrackQuantity,
      AppCompatTextView textInStock, AppCompatTextView textInventoryQuantity, TextView textLabel,
      AppCompatTextView textOutOfStock, TextView textShowOutOfStockDefault,
      AppCompatTextView textTrackInventory) {
    // _localFieldCount is the number of observable fields the implementing class watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonRetry = buttonRetry;
    this.cardColor = cardColor;
    this.editInventoryQuantity = editInventoryQuantity;
    this.linearAllowOrder = linearAllowOrder;
    this.linearAllowOrderContainer = linearAllowOrderContainer;
    this.linearAutoReduceQuantity = linearAutoReduceQuantity;
    this.linearAutoReduceQuantityVisitorConfirm = linearAutoReduceQuantityVisitorConfirm;
    this.linearAvailableQuantityContainer = linearAvailableQuantityContainer;
    this.linearDataContainer = linearDataContainer;
    this.linearErrorContainer = linearErrorContainer;
    this.linearInStock = linearInStock;
    this.linearInventoryIncrease = linearInventoryIncrease;
    this.linearInventoryQuantity = linearInventoryQuantity;
    this.linearInventoryQuantityContainer = linearInventoryQuantityContainer;
    this.linearInventoryReduce = linearInventoryReduce;
    this.linearLabelContainer = linearLabelContainer;
    this.linearLoadingContainer = linearLoadingContainer;
    this.linearOutOfStock = linearOutOfStock;
    this.linearShowOutOfStock = linearShowOutOfStock;
    this.linearShowOutOfStockContainer = linearShowOutOfStockContainer;
    this.linearTrackInventory = linearTrackInventory;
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
    this.textLabel = textLabel;
    this.textOutOfStock = textOutOfStock;
    this.textShowOutOfStockDefault = textShowOutOfStockDefault;
    this.textTrackInventory = textTrackInventory;
  }

  /**
   * Abstract, so the implementing class can store the value, mark it dirty and request a pass.
   * This class only supplies the field and the getter.
   */
  public abstract void setIsPremiumCompany(@Nullable Boolean isPremiumCompany);

  @Nullable
  public Boolean getIsPremiumCompany() {
    // Returns the last value passed to setIsPremiumCompany, or null if it was never called.
    return mIsPremiumCompany;
  }

  public abstract void setInventoryCount(@Nullable Long inventoryCount);

  @Nullable
  public Long getInventoryCount() {
    // Null until setInventoryCount is called, and null again if it is called with null.
    return mInventoryCount;
  }

  public abstract void setInventorySelected(@Nullable String inventorySelected);

  @Nullable
  public String getInventorySelected() {
    // Returns the stored text exactly as it was set.
    return mInventorySelected;
  }

  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    // Null until a listener is set; views wired to it then get no click handling.
    return mListener;
  }

  public abstract void setShowAllowOrder(@Nullable Boolean showAllowOrder);

  @Nullable
  public Boolean getShowAllowOrder() {
    // Returns the stored flag, which may be null.
    return mShowAllowOrder;
  }

  public abstract void setTrackInventory(@Nullable Boolean trackInventory);

  @Nullable
  public Boolean getTrackInventory() {
    // Returns the stored flag, which may be null.
    return mTrackInventory;
  }

  public abstract void setAutoReduceInventory(@Nullable String autoReduceInventory);

  @Nullable
  public String getAutoReduceInventory() {
    // Returns the stored text exactly as it was set.
    return mAutoReduceInventory;
  }

  @NonNull
  public static DialogProductInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component and forwards.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogProductInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.dialog_product_inventory. The parent gives layout parameters, and the view
    // is attached only when attachToRoot is true.
    return ViewDataBinding.<DialogProductInventoryBinding>inflateInternal(inflater, R.layout.dialog_product_inventory, root, attachToRoot, component);
  }

  @NonNull
  public static DialogProductInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogProductInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and detached, so the root gets no container layout parameters.
    return ViewDataBinding.<DialogProductInventoryBinding>inflateInternal(inflater, R.layout.dialog_product_inventory, null, false, component);
  }

  @NonNull
  public static DialogProductInventoryBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogProductInventoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of dialog_product_inventory, since the library picks the binding
    // class by that layout id before the cast.
    return (DialogProductInventoryBinding)bind(component, view, R.layout.dialog_product_inventory);
  }
}
