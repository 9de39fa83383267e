/*
 * Binds one product entry of an order into a list row: product name, unit price, total quantity
 * across line items, the order's amount for that product, a thumbnail, and one sub-row per line
 * item with its variant details. bindView reads the entry map's "product", "quantity" and
 * "lineItems" keys and leaves every total and multiplier to the Order given to the constructor, so
 * each holder always renders against that one order. populateLineItems rebuilds the line-item
 * container on every bind, so a recycled row never keeps the previous product's children. Amounts
 * are prefixed with the currency symbol of DataManager.selfCompany, which must be set before any
 * bind.
 */
package co.lanritra.app;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailViewHolder extends GenericViewHolder<GenericRow<HashMap<String, Object>, Void>> {
    View itemView;
    TextView vProductTitle;
    TextView vOrderDetail;
    TextView vAmount;
    ImageView vProductImageView;
    LinearLayout vLineItemsContainer;
    TextView vTotalOrderQuantity;
    Activity activity;
    /**
     * Source of per-product and per-line-item totals and of line-item multipliers; every bind uses
     * this same order.
     */
    Order mOrder;

    public OrderDetailViewHolder(View itemView, Activity activity, Order order) {
        super(itemView);
        vProductTitle = (TextView) itemView.findViewById(R.id.product_title);
        vOrderDetail = (TextView) itemView.findViewById(R.id.order_detail);
        vAmount = (TextView) itemView.findViewById(R.id.total_amount);
        vProductImageView = (ImageView) itemView.findViewById(R.id.product_image_view);
        vLineItemsContainer = (LinearLayout) itemView.findViewById(R.id.line_items_container);
        vTotalOrderQuantity = (TextView) itemView.findViewById(R.id.total_quantity);
        this.itemView = itemView;
        this.activity = activity;
        this.mOrder = order;
    }

    @Override
    public void bindView(GenericRow<HashMap<String, Object>, Void> object) {

        HashMap<String, Object> selectedProduct = object.getObject();

        // The entry must hold a "product" map; it is read with no null check, so a missing product
        // fails the whole bind.
        final HashMap<String, Object> product = (HashMap<String, Object>) selectedProduct.get("product");

        // An absent or empty name falls back to a placeholder so the title is never blank.
        String productTitle = product.get("name") != null ? product.get("name").toString() : null;

        if (productTitle == null || productTitle.isEmpty())
            productTitle = "No product name";

        vProductTitle.setText(productTitle);

        String currencySymbol = DataManager.selfCompany.getCurrency().getSymbol();

        // Price stays null when the key is missing, empty or not a number; parse failures are
        // reported and logged rather than thrown, and later lines print "--" for the unknown
        // price.
        Float price = null;
        if (product.containsKey("price") && !product.get("price").toString().isEmpty()){
            try{
                price = Float.parseFloat(product.get("price") + "");
            }catch (Exception e){
                ErrorHandler.getInstance().sendErrorReport(e);
                Log.d("PRICE IS NOT FLOAT", e.toString());
            }
        }

        String orderDetail = "";
        // The price line appears only when the entry carries a quantity; with symbol "$" and price
        // 12.5 it reads "Price : $12.5", otherwise "Price --".
        if (selectedProduct.get("quantity") != null){
            orderDetail = "Price --";
            if (price != null){
                orderDetail = "Price : " + (currencySymbol + price);
            }
        }
        vOrderDetail.setText(orderDetail);

        // Hidden first so a recycled row does not keep the last product's label; it is shown only
        // for a nonzero total, and any exception while summing leaves it hidden.
        vTotalOrderQuantity.setVisibility(View.GONE);
        try {
            int totalQuantityFromLineItems = getTotalQuantityFromLineItems(selectedProduct);
            if (totalQuantityFromLineItems != 0) {
                vTotalOrderQuantity.setVisibility(View.VISIBLE);
                vTotalOrderQuantity.setText("Total Qty : " + totalQuantityFromLineItems);
            }
        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
        }
        // The order computes the amount by product id; a null result is shown as "--".
        Float amount = mOrder.getTotalAmountForProduct((String) product.get("id"));

        String amountForProduct = "--";
        if (amount != null){
            amountForProduct = currencySymbol + amount;
        }

        vAmount.setText(amountForProduct);

        // Built by concatenation, so a missing pictureUrl becomes the text "null" and falls
        // through to the local-file branch.
        String url = product.get("pictureUrl") + "";
        String imageUrl;
        // HTTPS URLs containing the marker segment are rebuilt from the part after it on a fixed
        // image host with a 130x130 crop query; other HTTPS URLs load as-is, and anything else is
        // treated as a local file path.
        if (URLUtil.isHttpsUrl(url) && url.split("quicksales").length > 1) {
            imageUrl = "http://images.example" + url.split("quicksales")[1] + "?crop=entropy&fit=crop&h=130&w=130";
        }
        else if (URLUtil.isHttpsUrl(url)) {
            imageUrl = url;
        }
        else {
            imageUrl = "file:///" + url;
        }
        // The image is resized to an 80dp square, center-cropped into that square, and rounded.
        Picasso.with(App.context).load(imageUrl).resize(App.dpToPx(80), App.dpToPx(80))
                .transform(new RoundedTransformation(imageUrl))
                .centerCrop().into(vProductImageView);

        vProductImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap opens the raw pictureUrl, not the rewritten thumbnail URL, and does
                // nothing when the key is absent.
                if (product.containsKey("pictureUrl")){
                    String imageUrl = (String) product.get("pictureUrl");
                    ImageActivity.beginActivity(activity, imageUrl);
                }
            }
        });

        populateLineItems(selectedProduct);

    }

    /**
     * Adds one row per line item that has variants, showing unit price, quantity, multiplier, each
     * variant and the line total taken from mOrder.
     */
    public void populateLineItems(HashMap<String, Object> selectedProduct){
        // Clears rows left from an earlier bind of this recycled holder.
        vLineItemsContainer.removeAllViews();

        HashMap<String, Object> lineItems = (HashMap<String, Object>) selectedProduct.get("lineItems");
        HashMap<String, Object> product = (HashMap<String, Object>) selectedProduct.get("product");

        final String currencySymbol = DataManager.selfCompany.getCurrency().getSymbol();

        // Same price parsing as bindView, but only NumberFormatException is caught and nothing is
        // reported.
        Float price = null;
        if (product.containsKey("price") && !product.get("price").toString().isEmpty()){
            try{
                price = Float.parseFloat(product.get("price") + "");
            }catch (NumberFormatException e){
                Log.d("PRICE IS NOT FLOAT", e.toString());
            }
        }

        if (lineItems != null && lineItems.keySet().size() > 0){

            Set<String> lineItemIds = lineItems.keySet();

            for (Iterator<String> iterator = lineItemIds.iterator(); iterator.hasNext(); ) {
                String lineItemId = iterator.next();
                RelativeLayout lineItemRow = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.line_item_row, null);
                LinearLayout vProductDetailsContainer = (LinearLayout) lineItemRow.findViewById(R.id.variant_details_container);

                HashMap<String, Object> lineItemHashmap = (HashMap<String, Object>) lineItems.get(lineItemId);
                // A null or empty line-item map yields an empty JSONObject, so has("variants") is
                // false and the item is skipped.
                JSONObject lineItem = new JSONObject();
                if (lineItemHashmap != null && lineItemHashmap.keySet().size() > 0){
                    lineItem = new JSONObject(lineItemHashmap);
                }


                if (lineItem.has("variants")){
                    try {
                        //variant details linear layout
                        Double lineItemQuantity = lineItem.getDouble("quantity");
                        // With symbol "$", price 12.5, quantity 2 and multiplier 3 this reads
                        // "($12.5 x 2.0 x 3 no. s)"; without a price the price term is dropped.
                        String unitDetails = price != null ? ("(" + currencySymbol + price) + " x " + lineItemQuantity + " x " + mOrder.getLineItemMultiplier(lineItemId) + " no. s)" : "(" + lineItemQuantity + " x " + mOrder.getLineItemMultiplier(lineItemId) + " no. s)";
                        TextView lineItemsRowTextView = new TextView(activity);
                        lineItemsRowTextView.setText(unitDetails);
                        vProductDetailsContainer.addView(lineItemsRowTextView);

                        JSONObject variants = lineItem.getJSONObject("variants");
                        // One text line is added per variant type, in the JSON object's key order.
                        Iterator variantTypes = variants.keys();
                        while (variantTypes.hasNext()){
                            String variantType = (String) variantTypes.next();
                            vProductDetailsContainer.addView(getTextViewForVariant(variantType, variants.getJSONObject(variantType)));
                        }

                        TextView vDetail = new TextView(activity);
                        vDetail.setText("Quantity : " + lineItemQuantity);
                        vProductDetailsContainer.addView(vDetail);

                        TextView vTotal = (TextView) lineItemRow.findViewById(R.id.variant_total);

                        // A null total is shown as "--".
                        Float total = mOrder.getTotalAmountForLineItemId(lineItemId);

                        String totalAmountForLineItem = "--";
                        if (total != null){
                            totalAmountForLineItem = currencySymbol + mOrder.getTotalAmountForLineItemId(lineItemId);
                        }

                        vTotal.setText(totalAmountForLineItem);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    lineItemRow.findViewById(R.id.border).setVisibility(View.VISIBLE);
                    // The divider is hidden on the row built when the iterator has no further
                    // items.
                    if (!iterator.hasNext()){
                        lineItemRow.findViewById(R.id.border).setVisibility(View.INVISIBLE);
                    }
                    vLineItemsContainer.addView(lineItemRow);
                }
            }
        }
    }

    /**
     * Builds "Type : value value " from the type name and the keys of its values object, each
     * passed through Utility.decode; the text keeps a trailing space.
     */
    public TextView getTextViewForVariant(String variantName, JSONObject variantValues){
        TextView vRowTextView = new TextView(activity);
        Iterator valueNames = variantValues.keys();
        String textString = Utility.decode(variantName) + " : ";
        while (valueNames.hasNext()){
            String valueName = (String) valueNames.next();
            textString += Utility.decode(valueName) + " ";
        }
        vRowTextView.setText(textString);
        return vRowTextView;
    }

    /**
     * Sums quantity times the order's multiplier over all line items; returns 1 when there are no
     * line items, so the caller then shows "Total Qty : 1".
     */
    public int getTotalQuantityFromLineItems(HashMap<String, Object> selectedProduct){

        int totalQuantity = 1;
        HashMap<String, Object> lineItems = (HashMap<String, Object>) selectedProduct.get("lineItems");

        if (lineItems != null && lineItems.keySet().size() > 0){
            // Reset to 0 only once line items exist; items without "quantity" add nothing.
            totalQuantity = 0;

            Set<String> lineItemIds = lineItems.keySet();

            for (Iterator<String> iterator = lineItemIds.iterator(); iterator.hasNext(); ) {
                String lineItemKey = iterator.next();
                HashMap<String, Object> lineItem = (HashMap<String, Object>) lineItems.get(lineItemKey);
                JSONObject lineItemJSONObject = new JSONObject();
                if (lineItem != null && lineItem.keySet().size() > 0){
                    lineItemJSONObject = new JSONObject(lineItem);
                }

                if (lineItemJSONObject.has("quantity")){
                    try {
                        Double lineItemQuantity = lineItemJSONObject.getDouble("quantity");
                        int lineItemMultiplier = mOrder.getLineItemMultiplier(lineItemKey);
                        // The compound assignment truncates to int after adding, so 0 + 1.5 x 3 =
                        // 4.5 gives 4; items of 2 x 3 and 1 x 1 give 7.
                        totalQuantity += lineItemQuantity * lineItemMultiplier;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSON error resets the running total to 1 and the loop goes on adding
                        // later items onto it.
                        totalQuantity = 1;
                    }
                }
            }
        }

        return totalQuantity;
    }

}
