/*
 * Declares the view references of the product-details editing screen and the static factories that
 * create them. The inflate overloads inflate fragment_edit_product_details and return its binding,
 * while bind wraps a view already inflated from that layout. The overloads without a component
 * pass DataBindingUtil.getDefaultComponent() to the deprecated ones that take it as Object. A
 * generated subclass maps the layout's views and hands them to the protected constructor, which
 * stores each one in a public final field. No binding variables exist, so anything shown in these
 * views is set through the fields rather than by the binding.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.EditProductImagesRowView;
import co.lanritra.app.PriceFieldRowView;
import co.lanritra.app.ProductFieldRowView;
import co.lanritra.app.R;

/**
 * Binding for fragment_edit_product_details: the product's title, SKU, price, set, discount,
 * minimum order quantity, description, tags and pictures rows. It declares no variables.
 */
public abstract class FragmentEditProductDetailsBinding extends ViewDataBinding {
  /**
   * Every field is public, final and assigned exactly once in the constructor. The annotation
   * declares each one non-null for the binding's whole life.
   */
  @NonNull
  public final ProductFieldRowView descriptionInput;

  /**
   * A plain EditText, unlike the row views used for title, SKU and description, so its text is
   * read and written directly on the widget.
   */
  @NonNull
  public final EditText discountInput;

  @NonNull
  public final LinearLayout editButtonLayout;

  /**
   * Along with linearEditMoq, linearLoadingMoq, linearDataContainerMoq, progressMoq,
   * progressSavingMoq, textRetryMoq and textResetToDefaultMoq, it makes up the MOQ views. The
   * binding sets the state of none of them.
   */
  @NonNull
  public final EditText editMoq;

  @NonNull
  public final ImageView imageDiscountClose;

  @NonNull
  public final ImageView imageOfferDiscount;

  @NonNull
  public final ImageView ivAddTag;

  @NonNull
  public final LinearLayout linearAddTags;

  @NonNull
  public final LinearLayout linearDataContainerMoq;

  @NonNull
  public final LinearLayout linearDiscountPriceContainer;

  @NonNull
  public final LinearLayout linearEditMoq;

  @NonNull
  public final LinearLayout linearLoadingMoq;

  @NonNull
  public final LinearLayout linearOfferDiscount;

  @NonNull
  public final LinearLayout linearPriceOptionContainer;

  @NonNull
  public final LinearLayout linearProductPriceContainer;

  /**
   * Typed CardView despite its linear prefix, so only CardView and View methods apply to it.
   */
  @NonNull
  public final CardView linearProductType;

  @NonNull
  public final LinearLayout linearSetContainer;

  @NonNull
  public final LinearLayout linearShowDiscount;

  @NonNull
  public final LinearLayout linearTags;

  /**
   * A custom row view type. The binding only holds the reference and sets nothing on it.
   */
  @NonNull
  public final EditProductImagesRowView morePictures;

  /**
   * The binding attaches no adapter or layout manager to this list or to tagsRecyclerView. Both
   * lists show no items until code sets these.
   */
  @NonNull
  public final RecyclerView otherTagsRecyclerView;

  /**
   * priceInput and setPriceInput share the PriceFieldRowView type. Title, SKU, description, set
   * name and set quantity use ProductFieldRowView.
   */
  @NonNull
  public final PriceFieldRowView priceInput;

  @NonNull
  public final FrameLayout productEditContainer;

  @NonNull
  public final ProgressBar progressMoq;

  @NonNull
  public final ProgressBar progressSavingMoq;

  @NonNull
  public final RelativeLayout relativeDiscountContainer;

  @NonNull
  public final RelativeLayout relativeDiscountedPriceContainer;

  @NonNull
  public final RelativeLayout relativeProductPriceContainer;

  @NonNull
  public final RelativeLayout relativeProductTags;

  @NonNull
  public final ProductFieldRowView setNameInput;

  @NonNull
  public final PriceFieldRowView setPriceInput;

  @NonNull
  public final ProductFieldRowView setQuantityInput;

  @NonNull
  public final ProductFieldRowView skuInput;

  /**
   * The binding sets no entries or adapter on the spinner, so it stays empty until code supplies
   * them.
   */
  @NonNull
  public final AppCompatSpinner spinnerProductType;

  @NonNull
  public final RecyclerView tagsRecyclerView;

  @NonNull
  public final TextView textCurrencyDiscount;

  @NonNull
  public final TextView textDiscountPercent;

  @NonNull
  public final TextView textEditMoq;

  @NonNull
  public final TextView textManage;

  @NonNull
  public final TextView textMoq;

  @NonNull
  public final TextView textOfferDiscount;

  @NonNull
  public final TextView textProductType;

  @NonNull
  public final TextView textQuantityType;

  @NonNull
  public final AppCompatTextView textResetToDefaultMoq;

  @NonNull
  public final AppCompatTextView textRetryMoq;

  @NonNull
  public final TextView textViewAddTags;

  @NonNull
  public final TextView textWhatIsSet;

  @NonNull
  public final ProductFieldRowView titleInput;

  @NonNull
  public final TextView tvEditTags;

  @NonNull
  public final TextView tvOrganizeYourProduct;

  @NonNull
  public final TextView tvTags;

  /**
   * Parameters follow the alphabetical field order, and the subclass passes them positionally from
   * its bindings array. Adding or renaming a field therefore shifts every parameter after it.
   * _localFieldCount tells ViewDataBinding how many observable fields to track.
   */
  protected FragmentEditProductDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProductFieldRowView descriptionInput, EditText discountInput,
      LinearLayout editButtonLayout, EditText editMoq, ImageView imageDiscountClose,
      ImageView imageOfferDiscount, ImageView ivAddTag, LinearLayout linearAddTags,
      LinearLayout linearDataContainerMoq, LinearLayout linearDiscountPriceContainer,
      LinearLayout linearEditMoq, LinearLayout linearLoadingMoq, LinearLayout linearOfferDiscount,
      LinearLayout linearPriceOptionContainer, LinearLayout linearProductPriceContainer,
      CardView linearProductType, LinearLayout linearSetContainer, LinearLayout linearShowDiscount,
      LinearLayout linearTags, EditProductImagesRowView morePictures,
      RecyclerView otherTagsRecyclerView, PriceFieldRowView priceInput,
      FrameLayout productEditContainer, ProgressBar progressMoq, ProgressBar progressSavingMoq,
      RelativeLayout relativeDiscountContainer, RelativeLayout relativeDiscountedPriceContainer,
      RelativeLayout relativeProductPriceContainer, RelativeLayout relativeProductTags,
      ProductFieldRowView setNameInput, PriceFieldRowView setPriceInput,
      ProductFieldRowView setQuantityInput, ProductFieldRowView skuInput,
      AppCompatSpinner spinnerProductType, RecyclerView tagsRecyclerView,
      TextView textCurrencyDiscount, TextView textDiscountPercent, TextView textEditMoq,
      TextView textManage, TextView textMoq, TextView textOfferDiscount, TextView textProductType,
      TextView textQuantityType, AppCompatTextView textResetToDefaultMoq,
      AppCompatTextView textRetryMoq, TextView textViewAddTags, TextView textWhatIsSet,
      ProductFieldRowView titleInput, TextView tvEditTags, TextView tvOrganizeYourProduct,
      TextView tvTags) {
    super(_bindingComponent, _root, _localFieldCount);
    // Stores the views exactly as given, with no null checks.
    this.descriptionInput = descriptionInput;
    this.discountInput = discountInput;
    this.editButtonLayout = editButtonLayout;
    this.editMoq = editMoq;
    this.imageDiscountClose = imageDiscountClose;
    this.imageOfferDiscount = imageOfferDiscount;
    this.ivAddTag = ivAddTag;
    this.linearAddTags = linearAddTags;
    this.linearDataContainerMoq = linearDataContainerMoq;
    this.linearDiscountPriceContainer = linearDiscountPriceContainer;
    this.linearEditMoq = linearEditMoq;
    this.linearLoadingMoq = linearLoadingMoq;
    this.linearOfferDiscount = linearOfferDiscount;
    this.linearPriceOptionContainer = linearPriceOptionContainer;
    this.linearProductPriceContainer = linearProductPriceContainer;
    this.linearProductType = linearProductType;
    this.linearSetContainer = linearSetContainer;
    this.linearShowDiscount = linearShowDiscount;
    this.linearTags = linearTags;
    this.morePictures = morePictures;
    this.otherTagsRecyclerView = otherTagsRecyclerView;
    this.priceInput = priceInput;
    this.productEditContainer = productEditContainer;
    this.progressMoq = progressMoq;
    this.progressSavingMoq = progressSavingMoq;
    this.relativeDiscountContainer = relativeDiscountContainer;
    this.relativeDiscountedPriceContainer = relativeDiscountedPriceContainer;
    this.relativeProductPriceContainer = relativeProductPriceContainer;
    this.relativeProductTags = relativeProductTags;
    this.setNameInput = setNameInput;
    this.setPriceInput = setPriceInput;
    this.setQuantityInput = setQuantityInput;
    this.skuInput = skuInput;
    this.spinnerProductType = spinnerProductType;
    this.tagsRecyclerView = tagsRecyclerView;
    this.textCurrencyDiscount = textCurrencyDiscount;
    this.textDiscountPercent = textDiscountPercent;
    this.textEditMoq = textEditMoq;
    this.textManage = textManage;
    this.textMoq = textMoq;
    this.textOfferDiscount = textOfferDiscount;
    this.textProductType = textProductType;
    this.textQuantityType = textQuantityType;
    this.textResetToDefaultMoq = textResetToDefaultMoq;
    this.textRetryMoq = textRetryMoq;
    this.textViewAddTags = textViewAddTags;
    this.textWhatIsSet = textWhatIsSet;
    this.titleInput = titleInput;
    this.tvEditTags = tvEditTags;
    this.tvOrganizeYourProduct = tvOrganizeYourProduct;
    this.tvTags = tvTags;
  }

  /**
   * A convenience overload that uses the default component kept by DataBindingUtil, which is null
   * unless one has been set.
   */
  @NonNull
  public static FragmentEditProductDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentEditProductDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding. With attachToRoot true the view
    // is added to root; with false, root only supplies layout parameters.
    return ViewDataBinding.<FragmentEditProductDetailsBinding>inflateInternal(inflater, R.layout.fragment_edit_product_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEditProductDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentEditProductDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view gets no container layout parameters and stays detached.
    return ViewDataBinding.<FragmentEditProductDetailsBinding>inflateInternal(inflater, R.layout.fragment_edit_product_details, null, false, component);
  }

  /**
   * For a view that was already inflated from fragment_edit_product_details.
   */
  @NonNull
  public static FragmentEditProductDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentEditProductDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the layout id maps to this binding class.
    return (FragmentEditProductDetailsBinding)bind(component, view, R.layout.fragment_edit_product_details);
  }
}
