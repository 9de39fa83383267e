/*
 * Binds each product row to the shared BulkProductPriceCache, which holds the selected product ids
 * and the custom prices keyed by product id. The fragment decides which row is in edit mode
 * (getSelectedProductId) and whether margins show as percentages. Row changes go to the cache
 * first, then the fragment is told through updateSelectedProductList. Tapping a price makes that
 * row the edited one and rebinds every row.
 */
package co.lanritra.app;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The parent catalogue's products in the resell screen: each can be left out of the copy, shows
 * its price in the reseller's currency and the new price from the margins (BulkProductPriceCache),
 * and can get a price of its own (tap the price). Every product starts selected.
 */
public class ResellProductsAdapter extends RecyclerView.Adapter<ResellProductsAdapter.ProductViewHolder> {

    /**
     * Shows at most two decimals and drops trailing zeros: 12.0 becomes "12" and 12.5 stays
     * "12.5".
     */
    private static final DecimalFormat PRICE_FORMAT = new DecimalFormat("0.##");

    private final List<Product> products;
    private final ResellBulkEditDialogFragment fragment;
    private final String currencyCode;

    public ResellProductsAdapter(Catalogue catalogue, ResellBulkEditDialogFragment fragment, String currencyCode) {
        // Rows come from getProducts(), while the initial selection below is taken from the ids in
        // getProductList().
        this.products = catalogue.getProducts();
        this.fragment = fragment;
        this.currencyCode = currencyCode;
        // Puts every product id into the cache's selection before the first bind, so each checkbox
        // binds as checked. The fragment is then refreshed once.
        for (String productId : catalogue.getProductList().keySet()) {
            BulkProductPriceCache.getInstance().addToSelectedProduct(productId);
        }
        fragment.updateSelectedProductList();
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resell_product, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        holder.bind(products.get(position));
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    private static String symbol() {
        // Falls back to an empty symbol when no default currency is set.
        return Utility.getDefaultCurrency() != null ? Utility.getDefaultCurrency().getSymbol() : "";
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox checkbox;
        private final ImageView image;
        private final TextView name;
        private final TextView originalPrice;
        private final TextView margin;
        private final TextView newPrice;
        private final EditText editNewPrice;
        private Product product;

        /**
         * One watcher per holder; it reads the holder's current product field, so edits always go
         * to the product bound at that moment.
         */
        private final TextWatcher priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                // Empty input and a lone decimal point, which Float.parseFloat would reject, both
                // clear the custom price.
                if (TextUtils.isEmpty(value) || value.equals(".")) {
                    BulkProductPriceCache.getInstance().removeProductValue(product.getId());
                } else {
                    BulkProductPriceCache.getInstance().setProductPrice(product.getId(), Float.parseFloat(value));
                }
                // The margin is recomputed on every keystroke.
                showMargin();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.checkbox_product);
            image = itemView.findViewById(R.id.image_product);
            name = itemView.findViewById(R.id.text_product_name);
            originalPrice = itemView.findViewById(R.id.text_original_price);
            margin = itemView.findViewById(R.id.text_margin);
            newPrice = itemView.findViewById(R.id.text_new_price);
            editNewPrice = itemView.findViewById(R.id.edit_new_price);
        }

        void bind(Product product) {
            this.product = product;
            name.setText(product.getName());
            ImageLoader.getInstance().loadImageThumbnailForImage(null, product, image, null, null);
            image.setOnClickListener(v -> fragment.showEnlargeImageView(product));

            // The old listener is cleared first; otherwise setChecked on a recycled holder would
            // fire it and change the previous product's selection.
            checkbox.setOnCheckedChangeListener(null);
            checkbox.setChecked(BulkProductPriceCache.getInstance().getSelectedProducts().containsKey(product.getId()));
            checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    BulkProductPriceCache.getInstance().addToSelectedProduct(product.getId());
                } else {
                    // Unchecking removes the id from the selection map directly.
                    BulkProductPriceCache.getInstance().getSelectedProducts().remove(product.getId());
                }
                fragment.updateSelectedProductList();
            });

            // A product without a price shows a blank original price.
            if (TextUtils.isEmpty(product.getPrice())) {
                originalPrice.setText("");
            } else {
                originalPrice.setText(symbol() + PRICE_FORMAT.format(product.getConvertedPriceValue(currencyCode)));
            }

            // Null when this product has no custom price in the cache.
            Float price = BulkProductPriceCache.getInstance().getProductsMap().get(product.getId());
            // Detached before setText so filling the field does not write a rounded price back
            // into the cache. It is attached again only on the edited row.
            editNewPrice.removeTextChangedListener(priceWatcher);
            // Only one row edits at a time: the one whose id matches the fragment's selected
            // product.
            boolean editing = product.getId().equals(fragment.getSelectedProductId());
            if (editing) {
                editNewPrice.setText(price != null ? PRICE_FORMAT.format(price) : "");
                editNewPrice.addTextChangedListener(priceWatcher);
            }
            editNewPrice.setVisibility(editing ? View.VISIBLE : View.GONE);
            newPrice.setVisibility(editing ? View.GONE : View.VISIBLE);
            // Without a custom price the text prompts the user to set one.
            newPrice.setText(price != null ? symbol() + PRICE_FORMAT.format(price) : itemView.getContext().getString(R.string.resell_set_price));
            // Selecting this row and rebinding all rows turns the previously edited row back into
            // plain text and shows the field here.
            newPrice.setOnClickListener(v -> {
                fragment.setSelectedProductId(product.getId(), getAdapterPosition());
                notifyDataSetChanged();
            });
            showMargin();
        }

        /**
         * The margin over the original price: a percentage or an amount, as the screen's margin
         * type says.
         */
        private void showMargin() {
            Float price = BulkProductPriceCache.getInstance().getProductsMap().get(product.getId());
            // No margin is shown without both a custom price and an original price.
            if (price == null || TextUtils.isEmpty(product.getPrice())) {
                margin.setText("");
                return;
            }
            float original = product.getConvertedPriceValue(currencyCode);
            if (fragment.isPercentageSelected()) {
                // Leaves the percentage blank for a zero original price, avoiding a division by
                // zero.
                if (original == 0) {
                    margin.setText("");
                } else {
                    // For example, an original price of 100 and a price of 120 give "+20%".
                    margin.setText("+" + PRICE_FORMAT.format((price - original) * 100f / original)
                            + itemView.getContext().getString(R.string.percentage_symbol));
                }
            } else {
                // With the same numbers this shows "+", the symbol and "20".
                margin.setText("+" + symbol() + PRICE_FORMAT.format(price - original));
            }
        }
    }
}
