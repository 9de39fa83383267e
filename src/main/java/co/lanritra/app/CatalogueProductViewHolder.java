/*
 * Binds one catalogue list row to a product, showing either a loading placeholder or the filled-in
 * product row. bindView gets a product ID from the row, looks it up in the ProductManager cache,
 * asks the fragment to load it when it is missing or stale, and passes any cached product to
 * renderViewsForProduct. That method resets the image and progress views, fills in media count,
 * upload state, selection, title, price, discount, description, stock, colour swatches and
 * size/colour text, starts the thumbnail load and wires the click listeners. It then applies
 * edit-mode, failed-upload and in-progress overrides. Selection lives in the shared Catalogue's
 * selectedProductIds, which row and checkbox clicks both read and update, and the later blocks
 * override visibilities and listeners set earlier, so their order matters.
 */
package co.lanritra.app;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.lanritra.app.common.DateUtil;
import co.lanritra.app.models.database.DBVariantMeta;
import co.lanritra.app.modules.cataloguedetails.CatalogueProductsFragment;
import co.lanritra.app.repository.network.product.ProductManager;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Set;

import timber.log.Timber;

/**
 * Row holder for catalogue products; each bind rewrites every view it touches because the same
 * holder is reused for different rows.
 */
public class CatalogueProductViewHolder extends GenericViewHolder<GenericRow> {

    TextView vProductTitle;

    TextView vProductDescription;

    TextView vProductPrice;

    TextView vProductPrice1;

    ImageView vProductImage;

    ProgressBar progressProductImage;

    TextView vProductStockStatus;

    TextView vProductStockStatusPlaceHolder;

    Button vDeleteProductButton;

    LinearLayout vExtrasContainer;

    CheckBox vCheckbox;

    ImageView vReorderHandle;

    TextView vErrorText;

    TextView vTotalPictureCountView;

    FrameLayout vProgressBarContainer;

    ProgressBar vImageUploadProgressBar;

    LinearLayout vItemView;

    LinearLayout linearProductRow;

    LinearLayout linearProductPlaceholder;

    TextView textProductDiscount;

    TextView textProductDiscountInRight;

    ProgressBar apiCallProgress;

    TextView sizeColorText;

    FlexboxLayout flexVariant;

    /**
     * May be null; the product fetch and the reorder-handle checks test it before use.
     */
    CatalogueProductsFragment mFragment;


    /**
     * Receives row clicks, checkbox toggles and long clicks for the bound product.
     */
    OnRowSelectedListener<Product> mRowSelectedListener;
    /**
     * Receives delete button clicks in edit mode.
     */
    OnProductActionsListener<Product> mProductActionsListener;
    /**
     * Shared catalogue state: edit mode, selected product IDs and the stock tag.
     */
    Catalogue mCatalogue;

    /**
     * Looks up every child view once; the upload progress bar is found inside its container, and
     * the root itemView is cast to LinearLayout, so the row layout's root must be one.
     */
    public CatalogueProductViewHolder(final View itemView,
                                      OnRowSelectedListener<Product> rowSelectedListener,
                                      OnProductActionsListener<Product> productActionsListener,
                                      Catalogue catalogue, CatalogueProductsFragment fragment) {
        super(itemView);

        mRowSelectedListener = rowSelectedListener;
        mProductActionsListener = productActionsListener;
        mCatalogue = catalogue;

        vProductTitle = (TextView) itemView.findViewById(R.id.product_title);
        vProductDescription = (TextView) itemView.findViewById(R.id.product_description);
        vProductPrice = (TextView) itemView.findViewById(R.id.product_price);
        vProductPrice1 = (TextView) itemView.findViewById(R.id.product_price_1);
        vProductImage = (ImageView) itemView.findViewById(R.id.product_image);
        progressProductImage = (ProgressBar) itemView.findViewById(R.id.progress_product_image);
        vProductStockStatus = (TextView) itemView.findViewById(R.id.out_of_stock_status);
        vProductStockStatusPlaceHolder = (TextView) itemView.findViewById(R.id.out_of_stock_status_placeholder);
        vDeleteProductButton = (Button) itemView.findViewById(R.id.delete_product_button);
        vExtrasContainer = (LinearLayout) itemView.findViewById(R.id.extras_container);
        vCheckbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        vReorderHandle = (ImageView) itemView.findViewById(R.id.reorder_handle);
        vErrorText = (TextView) itemView.findViewById(R.id.error_text);
        vTotalPictureCountView = (TextView) itemView.findViewById(R.id.total_picture_count_view);
        vProgressBarContainer = (FrameLayout) itemView.findViewById(R.id.progress_bar_container);
        vImageUploadProgressBar = (ProgressBar) vProgressBarContainer.findViewById(R.id.image_upload_progress_bar);
        linearProductRow = (LinearLayout) itemView.findViewById(R.id.linear_product_row);
        linearProductPlaceholder = (LinearLayout) itemView.findViewById(R.id.include_product_placeholder);
        textProductDiscount = (TextView) itemView.findViewById(R.id.text_product_discount);
        textProductDiscountInRight = (TextView) itemView.findViewById(R.id.text_product_discount_in_right);
        apiCallProgress = (ProgressBar) itemView.findViewById(R.id.api_call_progress);
        sizeColorText = (TextView) itemView.findViewById(R.id.size_color);
        flexVariant = (FlexboxLayout) itemView.findViewById(R.id.flex_variant);
        mFragment = fragment;
        vItemView = (LinearLayout) itemView;
    }

    @Override
    public void bindView(GenericRow row) {
        Object productObject = row.getObject();
         if (productObject instanceof String) {
             String productId = (String) productObject;
             // If we get Product ID only, then it means we need to fetch Product from server.
             // Product will be fetched only if one of the following conditions are met
             // 1. Product is null, i.e. it is not in the cache, OR
             // 2. Product is not in the state of CreatingProduct AND
             // 3. Last call to backend for product has been made more than 5000 time units ago, i.e. this
             //    condition avoids concurrent calls for the same product.
             Product product = ProductManager.getInstance().getProductFromCache(productId);
             // Because && binds tighter than ||, this reads: product missing, or (not being
             // created and stale). Example: last call at 1000, current time 6001 gives 6000 <
             // 6001, so a load starts; at 6000 it does not.
             if (mFragment != null && (product == null || !product.isCreatingProduct() && (product.getLastApiCallTime() + 5000 < DateUtil.getInstance().getUnixTime()))) {
                 mFragment.loadProduct(productId);
             }
             // Until the fetched product is cached and the row is bound again, only the
             // placeholder layout is visible.
             if (product != null) {
                 linearProductRow.setVisibility(View.VISIBLE);
                 linearProductPlaceholder.setVisibility(View.GONE);
                 renderViewsForProduct(row, product);
             } else {
                 linearProductRow.setVisibility(View.GONE);
                 linearProductPlaceholder.setVisibility(View.VISIBLE);
             }
        }
        // Usually code shouldn't reach this part where we get product object full object instead
        // of product id
        else if (productObject instanceof Product) {
            renderViewsForProduct(row, (Product) productObject);
            // Logs an error with a stack trace so this path can be noticed; the row is still
            // rendered.
            Timber.e(new Throwable("Shouldn't get called"));
        }
    }

    /**
     * Returns the reorder handle view, whose visibility renderViewsForProduct sets on each bind.
     */
    public View getReorderHandle() {
        return vReorderHandle;
    }

    public void renderViewsForProduct(GenericRow row, Product mProduct) {
        //reset
        {
            // Clears state left from the previous product this holder showed before the new values
            // are applied.
            vTotalPictureCountView.setVisibility(View.GONE);
            vProgressBarContainer.setVisibility(View.VISIBLE);
            progressProductImage.setVisibility(View.VISIBLE);
            vImageUploadProgressBar.setVisibility(View.VISIBLE);
            vErrorText.setVisibility(View.GONE);
        }

        // Pictures are read without a null check, while missing videos count as zero. The badge
        // shows the combined count when there are two or more pictures or any video; 1 picture and
        // 0 videos hides it, 1 picture and 1 video shows "2".
        int picturesCount = mProduct.getPictures().keySet().size();
        int videosCount = mProduct.getVideos() != null ? mProduct.getVideos().keySet().size() : 0;
        int totalPicturesCount = picturesCount + videosCount;
        if (picturesCount >= 2 || videosCount != 0) {
            vTotalPictureCountView.setVisibility(View.VISIBLE);
            vTotalPictureCountView.setText(totalPicturesCount + "");
        } else {
            vTotalPictureCountView.setVisibility(View.GONE);
        }
        Timber.d(mProduct.isPrepared() + " inside viewholder");
        // An unprepared product shows an indeterminate upload spinner; a prepared one hides the
        // container and resets the progress to 0.
        if(!mProduct.isPrepared()) {
            vImageUploadProgressBar.setIndeterminate(true);
            vProgressBarContainer.setVisibility(View.VISIBLE);
        }
        else {
            vProgressBarContainer.setVisibility(View.GONE);
            vImageUploadProgressBar.setProgress(0);
        }

        Set<PendingImage> errorPendingImages = mProduct.getErrorPendingImages();

        // The error text changes only for unprepared products; for prepared ones it stays hidden
        // from the reset above.
        if(!mProduct.isPrepared()) {
            if (errorPendingImages.size() > 0) {
                vErrorText.setVisibility(View.VISIBLE);
                vErrorText.setText(String.format("%s images errored", errorPendingImages.size()));
            } else {
                vErrorText.setVisibility(View.GONE);
            }
        }

        // Selection is read from the shared catalogue, so the checkbox and the darker background
        // stay correct after recycling.
        boolean checked = mCatalogue.selectedProductIds.contains(mProduct.getId());
        vCheckbox.setChecked(checked);
        if (checked) {
            vItemView.setBackgroundColor(vItemView.getContext().getResources().getColor(R.color.new_row_bg_color_darker));
        } else {
            vItemView.setBackgroundColor(vItemView.getContext().getResources().getColor(R.color.row_bg_color));
        }

        // An empty or null name shows the placeholder string; visibility is only set in the
        // non-empty branch.
        if (mProduct.getName() != null && !mProduct.getName().isEmpty()) {
            vProductTitle.setText(mProduct.getName());
            vProductTitle.setVisibility(View.VISIBLE);
        } else {
            vProductTitle.setText(vProductTitle.getContext().getString(R.string.no_product_title));
        }

        // Both price views get the same text here; the edit-mode block below decides which one is
        // visible.
        if (mProduct.getPrice() != null) {
            vProductPrice.setText(mProduct.getFormattedPrice());
            vProductPrice1.setText(mProduct.getFormattedPrice());
            if (!TextUtils.isEmpty(mProduct.getDiscountedPrice())) {
                //strike through price
                vProductPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                vProductPrice1.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                textProductDiscount.setText(mProduct.formatPrice(mProduct.getDiscountedPrice()));
                textProductDiscountInRight.setText(mProduct.formatPrice(mProduct.getDiscountedPrice()));
            } else {
                //remove strike through
                vProductPrice.setPaintFlags(0);
                vProductPrice1.setPaintFlags(0);
                textProductDiscount.setText("");
                textProductDiscountInRight.setText("");
            }
        } else {
            vProductPrice.setText("-");
            vProductPrice1.setText("-");
            //remove strike through
            vProductPrice.setPaintFlags(0);
            vProductPrice1.setPaintFlags(0);
        }

        if (mProduct.getDescription() != null && !mProduct.getDescription().isEmpty()) {
            vProductDescription.setText(mProduct.getDescription());
            vProductDescription.setVisibility(View.VISIBLE);
        } else {
            vProductDescription.setText(vProductDescription.getContext().getString(R.string.no_product_description));
        }

        // Inventory 0 shows the out-of-stock label and inventory above 0 hides it; a negative
        // value leaves the label and the catalogue tag as they were.
        vProductStockStatusPlaceHolder.setVisibility(View.GONE);
        if (mProduct.getInventory() == 0) {
            mCatalogue.setOutOfStockTag();
            vProductStockStatus.setVisibility(View.VISIBLE);
        } else if (mProduct.getInventory() > 0) {
            mCatalogue.setInStockTag();
            vProductStockStatus.setVisibility(View.GONE);
        }

        // Both variant views start hidden, so a product with no colours or sizes shows neither.
        flexVariant.setVisibility(View.GONE);
        sizeColorText.setVisibility(View.GONE);
        ArrayList<DBVariantMeta> productColors = mProduct.getProductOptionsMeta("COLORS");
        ArrayList<DBVariantMeta> productSizes = mProduct.getProductOptionsMeta("SIZES");
        if (!productColors.isEmpty() || !productSizes.isEmpty()) {
            // When colours carry RGB values, each colour is drawn as a small swatch instead of
            // being counted in the text.
            boolean isRgbValueAvailable = mProduct.isRgbValueAvailableInOptionsMeta("COLORS");

            if (isRgbValueAvailable) {
                flexVariant.setVisibility(View.VISIBLE);
                flexVariant.removeAllViews();
                for (DBVariantMeta color: productColors) {
                    // Builds a "#rrggbb" string from the first three RGB entries, each as two
                    // lowercase hex digits; for example 255, 128, 0 gives "#ff8000".
                    String hexColor = String.format("#%02x%02x%02x", color.getRgbValueArrayList().get(0), color.getRgbValueArrayList().get(1), color.getRgbValueArrayList().get(2));

                    // Each swatch is 40 by 10 pixels with 10 right and 15 bottom margin. Its
                    // background must inflate to a GradientDrawable for the cast and colour change
                    // below.
                    View v = new View(mFragment.getActivity());
                    v.setBackgroundResource(R.drawable.rounded_corners);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(40, 10);
                    lp.rightMargin = 10;
                    lp.bottomMargin = 15;
                    v.setLayoutParams(lp);
                    GradientDrawable bgShape = (GradientDrawable)v.getBackground();
                    bgShape.setColor(Color.parseColor(hexColor));
                    flexVariant.addView(v);
                }
            } else {
                flexVariant.setVisibility(View.GONE);
            }

            // The count is passed both to choose the plural form and as the format argument.
            String sizes = sizeColorText.getContext().getResources().getQuantityString(R.plurals.variant_size, productSizes.size(), productSizes.size());
            String colors = sizeColorText.getContext().getResources().getQuantityString(R.plurals.variant_color, productColors.size(), productColors.size());

            // Colours appear in the text only when they have no swatches. Example: 3 sizes and 2
            // colours without RGB give "colours, sizes"; with RGB only the sizes text shows,
            // because swatches already show the colours.
            if (productSizes.size() > 0 && !isRgbValueAvailable && productColors.size() > 0 ) {
                sizeColorText.setVisibility(View.VISIBLE);
                sizeColorText.setText(colors + ", " + sizes);
            } else if (productSizes.size() > 0) {
                sizeColorText.setVisibility(View.VISIBLE);
                sizeColorText.setText(sizes);
            } else if (productColors.size() > 0 && !isRgbValueAvailable) {
                sizeColorText.setVisibility(View.VISIBLE);
                sizeColorText.setText(colors);
            } else {
                sizeColorText.setVisibility(View.GONE);
            }
        }

        // The callback reads isPrepared when the load finishes, so the upload spinner matches the
        // product state at that moment. On either outcome the image spinner is hidden, and on
        // error the image is cleared.
        ImageLoader.getInstance().loadImageThumbnailForImage(null, mProduct, vProductImage, null, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(String imagePath) {
                if(!mProduct.isPrepared()) {
                    vImageUploadProgressBar.setIndeterminate(true);
                    vProgressBarContainer.setVisibility(View.VISIBLE);
                }
                else {
                    vProgressBarContainer.setVisibility(View.GONE);
                    vImageUploadProgressBar.setProgress(0);
                }
                progressProductImage.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                vProductImage.setImageDrawable(null);
                progressProductImage.setVisibility(View.GONE);
            }
        });

        // New listeners are created on each bind so they capture the product now shown by this
        // holder.
        linearProductRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof CheckBox) {
                    return;
                }
                // In edit mode with at least one selection, a row click toggles this product's
                // selection; the row listener is called in every case.
                if (mCatalogue.isEditingModeOn() && mCatalogue.selectedProductIds.size() > 0) {
                    mCatalogue.addOrRemoveSelection(mProduct.getId());
                    vCheckbox.setChecked(mCatalogue.selectedProductIds.contains(mProduct.getId()));
                }
                mRowSelectedListener.onRowClicked(mProduct, vProductImage);
            }
        });

        vCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkbox clicks change selection only in edit mode; outside it the checkbox is
                // hidden below anyway.
                if (mCatalogue.isEditingModeOn()) {
                    mCatalogue.addOrRemoveSelection(mProduct.getId());
                    vCheckbox.setChecked(mCatalogue.selectedProductIds.contains(mProduct.getId()));
                    mRowSelectedListener.onRowClicked(mProduct, vProductImage);
                }
            }
        });

        // Returning true consumes the long press so no ordinary click follows it.
        linearProductRow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mRowSelectedListener.onRowLongClicked(mProduct);
                return true;
            }
        });

        // Edit mode uses vProductPrice1 and textProductDiscount for prices, while normal mode uses
        // vProductPrice and textProductDiscountInRight.
        if (mCatalogue.isEditingModeOn()) {
            vDeleteProductButton.setVisibility(View.VISIBLE);

            // The handle starts hidden when the fragment has selected tags; the check that follows
            // can still hide it for search results.
            if (mFragment != null && mFragment.getSelectedTags().size() > 0) {
                vReorderHandle.setVisibility(View.GONE);
            } else {
                vReorderHandle.setVisibility(View.VISIBLE);
            }

            // This check runs after the selected-tags check above; search result rows hide the
            // handle, and other rows show it only when no tags are selected.
            if(row.getItemViewType() == CatalogueProductsAdapter.RowTypes.PRODUCT_SEARCH_RESULT) {
                vReorderHandle.setVisibility(View.GONE);
            } else if (mFragment == null || mFragment.getSelectedTags().size() == 0) {
                vReorderHandle.setVisibility(View.VISIBLE);
            }

            vProductPrice.setVisibility(View.GONE);
            vProductPrice1.setVisibility(View.VISIBLE);
            textProductDiscountInRight.setVisibility(View.GONE);

            if (TextUtils.isEmpty(mProduct.getDiscountedPrice())) {
                textProductDiscount.setVisibility(View.GONE);
            } else {
                textProductDiscount.setVisibility(View.VISIBLE);
            }

            vDeleteProductButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProductActionsListener.onDeleteButtonClicked(mProduct);
                }
            });

            // Replaces the text set earlier: with no price, edit mode shows the no-price string
            // instead of "-".
            if (mProduct.getPrice() != null) {
                vProductPrice1.setText(mProduct.getFormattedPrice());
            } else {
                vProductPrice1.setText(vProductPrice1.getContext().getString(R.string.no_product_price));
            }

            // In edit mode an empty description is hidden, while normal mode shows the placeholder
            // text set earlier.
            if (mProduct.getDescription() != null && !mProduct.getDescription().isEmpty()) {
                vProductDescription.setVisibility(View.VISIBLE);
            } else {
                vProductDescription.setVisibility(View.GONE);
            }

        } else {
            // Normal mode hides every editing control and shows the struck or plain price in
            // vProductPrice.
            vDeleteProductButton.setVisibility(View.GONE);
            vReorderHandle.setVisibility(View.GONE);
            vProductPrice.setVisibility(View.VISIBLE);
            vProductPrice1.setVisibility(View.GONE);

            if (TextUtils.isEmpty(mProduct.getDiscountedPrice())) {
                textProductDiscountInRight.setVisibility(View.GONE);
            } else {
                textProductDiscountInRight.setVisibility(View.VISIBLE);
            }

            textProductDiscount.setVisibility(View.GONE);
            vProductDescription.setVisibility(View.VISIBLE);

        }
        // Hidden first and shown only in edit mode, so a recycled holder never keeps a checkbox
        // from an earlier edit session.
        vCheckbox.setVisibility(View.GONE);
        if (mCatalogue.isEditingModeOn()) {
            vCheckbox.setVisibility(View.VISIBLE);
        }

        // Runs after the listeners are attached so it can remove them. A product that failed to
        // upload cannot be selected, deleted, reordered or opened.
        if (mProduct.getFailedToUpload()) {
            vCheckbox.setEnabled(false);
            vDeleteProductButton.setVisibility(View.GONE);
            vReorderHandle.setVisibility(View.GONE);
            linearProductRow.setOnClickListener(null);
            linearProductRow.setOnLongClickListener(null);
            vCheckbox.setOnClickListener(null);
        } else {
            // Re-enables the checkbox, which an earlier failed product may have disabled on this
            // reused holder.
            vCheckbox.setEnabled(true);
        }

        // While an API call is running, price, delete and reorder controls are hidden and row
        // clicks are removed; the checkbox listener is left in place.
        if (mProduct.isApiCallInProgress()) {
            vProductPrice.setVisibility(View.GONE);
            vDeleteProductButton.setVisibility(View.GONE);
            vReorderHandle.setVisibility(View.GONE);
            linearProductRow.setOnClickListener(null);
            linearProductRow.setOnLongClickListener(null);
        }
    }

    public void resetViews() {

    }
}
