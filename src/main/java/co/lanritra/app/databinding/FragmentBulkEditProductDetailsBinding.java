/*
 * Abstract holder for twenty-three typed views of the bulk product details layout: two custom
 * input rows, price and weight fields with their save buttons, the discount row, and two tag lists
 * with their loading and retry views. Every static factory resolves to inflateInternal or bind
 * with R.layout.fragment_bulk_edit_product_details, so what comes back is the concrete subclass
 * that casts the views and passes them to the constructor. The layout declares no bindable
 * variables, so callers drive each view directly through these public fields.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.ProductFieldRowView;
import co.lanritra.app.R;

/**
 * Binding for fragment_bulk_edit_product_details: the title, price, weight and description inputs
 * shared by the selected products, the offer discount row, the bulk price change link and the
 * product tags.
 */
public abstract class FragmentBulkEditProductDetailsBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonSavePrice;

  @NonNull
  public final Button buttonSaveWeight;

  @NonNull
  public final Button buttonTagsRetry;

  /**
   * ProductFieldRowView is a custom view type that titleInput shares, so swapping the two
   * constructor arguments would go unnoticed by the compiler.
   */
  @NonNull
  public final ProductFieldRowView descriptionInput;

  @NonNull
  public final LinearLayout editButtonLayout;

  @NonNull
  public final EditText editPriceInput;

  @NonNull
  public final EditText editWeightInput;

  @NonNull
  public final ImageView imageOfferDiscount;

  @NonNull
  public final LinearLayout linearAddTags;

  @NonNull
  public final LinearLayout linearInputContainer;

  @NonNull
  public final LinearLayout linearOfferDiscount;

  @NonNull
  public final LinearLayout linearTags;

  @NonNull
  public final LinearLayout linearTagsLoading;

  /**
   * Both tag lists are plain RecyclerViews. The binding sets no adapter on either, so the caller
   * must supply one for each.
   */
  @NonNull
  public final RecyclerView otherTagsRecyclerView;

  @NonNull
  public final ProgressBar progressTagsLoading;

  @NonNull
  public final RelativeLayout relativeProductTags;

  @NonNull
  public final RecyclerView tagsRecyclerView;

  @NonNull
  public final TextView textBulkIncreaseDecreasePricing;

  @NonNull
  public final TextView textOfferDiscount;

  @NonNull
  public final TextView textPriceCurrencyLabel;

  @NonNull
  public final TextView textRemoveDiscount;

  @NonNull
  public final ProductFieldRowView titleInput;

  @NonNull
  public final TextView tvTags;

  /**
   * Arguments arrive in alphabetical field order rather than layout order, and the subclass takes
   * them from mapped slots; for example, buttonSavePrice comes from slot 5 and tvTags from slot
   * 15. Six LinearLayouts, five TextViews, three Buttons and two EditTexts share types, so any
   * change here must be mirrored in the subclass's super call, or views get wired to the wrong
   * fields without any error.
   */
  protected FragmentBulkEditProductDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonSavePrice, Button buttonSaveWeight, Button buttonTagsRetry,
      ProductFieldRowView descriptionInput, LinearLayout editButtonLayout, EditText editPriceInput,
      EditText editWeightInput, ImageView imageOfferDiscount, LinearLayout linearAddTags,
      LinearLayout linearInputContainer, LinearLayout linearOfferDiscount, LinearLayout linearTags,
      LinearLayout linearTagsLoading, RecyclerView otherTagsRecyclerView,
      ProgressBar progressTagsLoading, RelativeLayout relativeProductTags,
      RecyclerView tagsRecyclerView, TextView textBulkIncreaseDecreasePricing,
      TextView textOfferDiscount, TextView textPriceCurrencyLabel, TextView textRemoveDiscount,
      ProductFieldRowView titleInput, TextView tvTags) {
    // The local field count is whatever the subclass passes. It passes 0, so no observable field
    // is tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSavePrice = buttonSavePrice;
    this.buttonSaveWeight = buttonSaveWeight;
    this.buttonTagsRetry = buttonTagsRetry;
    this.descriptionInput = descriptionInput;
    this.editButtonLayout = editButtonLayout;
    this.editPriceInput = editPriceInput;
    this.editWeightInput = editWeightInput;
    this.imageOfferDiscount = imageOfferDiscount;
    this.linearAddTags = linearAddTags;
    this.linearInputContainer = linearInputContainer;
    this.linearOfferDiscount = linearOfferDiscount;
    this.linearTags = linearTags;
    this.linearTagsLoading = linearTagsLoading;
    this.otherTagsRecyclerView = otherTagsRecyclerView;
    this.progressTagsLoading = progressTagsLoading;
    this.relativeProductTags = relativeProductTags;
    this.tagsRecyclerView = tagsRecyclerView;
    this.textBulkIncreaseDecreasePricing = textBulkIncreaseDecreasePricing;
    this.textOfferDiscount = textOfferDiscount;
    this.textPriceCurrencyLabel = textPriceCurrencyLabel;
    this.textRemoveDiscount = textRemoveDiscount;
    this.titleInput = titleInput;
    this.tvTags = tvTags;
  }

  @NonNull
  public static FragmentBulkEditProductDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless the app has installed one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentBulkEditProductDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentBulkEditProductDetailsBinding>inflateInternal(inflater, R.layout.fragment_bulk_edit_product_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBulkEditProductDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the inflater cannot apply the root's layout_ attributes, so the
    // container the root is later added to decides its size.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentBulkEditProductDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached root, so the caller must add getRoot() to a
    // container.
    return ViewDataBinding.<FragmentBulkEditProductDetailsBinding>inflateInternal(inflater, R.layout.fragment_bulk_edit_product_details, null, false, component);
  }

  @NonNull
  public static FragmentBulkEditProductDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentBulkEditProductDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view's tree having been inflated from this layout.
    return (FragmentBulkEditProductDetailsBinding)bind(component, view, R.layout.fragment_bulk_edit_product_details);
  }
}
