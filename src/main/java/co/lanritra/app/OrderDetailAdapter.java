/*
 * Turns a stored order into rows, one map per ordered product, and builds an Order over the same
 * maps so each row holder can compute line-item and product totals. prepareData must run before
 * the list is shown, because it fills the rows and sets the Order that the holders receive. Each
 * call rebuilds everything from the stored order.
 */
package co.lanritra.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.RealmModels.RealmLineItem;
import co.lanritra.app.RealmModels.RealmOrder;
import co.lanritra.app.RealmModels.RealmOrderProduct;
import co.lanritra.app.RealmModels.RealmSelectedProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The products of an order in its details dialog, one row per ordered product with its line
 * items, in the shape of the order node (orders/{id}/selectedProducts/{productId}).
 */
public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailViewHolder> {

    private final RealmOrder realmOrder;
    private final Activity activity;
    private final List<GenericRow<HashMap<String, Object>, Void>> rows = new ArrayList<>();
    /**
     * Null until prepareData runs; then handed to every holder for computing its amounts.
     */
    private Order order;

    public OrderDetailAdapter(RealmOrder realmOrder, Activity activity, OrderDetailsFragment fragment) {
        this.realmOrder = realmOrder;
        this.activity = activity;
    }

    /**
     * Builds the rows from the order's products: from the order node's own data when the order
     * carries it, else from its stored products.
     */
    public void prepareData() {
        rows.clear();
        HashMap<String, Object> selectedProducts = new HashMap<>();
        if (realmOrder.selectedProducts != null) {
            // The order as read from its node: its products as they are there.
            for (Object value : realmOrder.selectedProducts.values()) {
                // Entries that are not HashMaps get no row, though the Order built below still
                // sees the whole map.
                if (value instanceof HashMap) {
                    // These rows get timestamp 0, since the node's maps carry no time of their own
                    // here.
                    rows.add(new GenericRow<>((HashMap<String, Object>) value, 0, null));
                }
            }
            // The Order wraps the stored map itself, so its totals read the same data the rows
            // show.
            order = new Order(new HashMap<>(java.util.Collections.singletonMap("selectedProducts", (Object) realmOrder.selectedProducts)));
            notifyDataSetChanged();
            return;
        }
        for (RealmSelectedProduct realmSelectedProduct : realmOrder.getRealmSelectedProducts()) {
            RealmOrderProduct realmProduct = realmSelectedProduct.getProduct();
            // A selected product whose stored product is missing gets neither a row nor an entry
            // in the Order.
            if (realmProduct == null) {
                continue;
            }
            HashMap<String, Object> product = new HashMap<>();
            product.put("id", realmProduct.id);
            product.put("name", realmProduct.name == null ? "" : realmProduct.name);
            // A missing price is stored as text that Order cannot parse as a number, so that
            // product shows no total.
            product.put("price", realmProduct.price == null ? "" : realmProduct.price);
            product.put("pictureUrl", realmProduct.pictureUrl);

            HashMap<String, Object> lineItems = new HashMap<>();
            // The product's quantity is the sum of its line items' quantities, counting missing
            // ones as 0, so lines of 2 and 3 give 5.
            double quantity = 0;
            for (RealmLineItem realmLineItem : realmSelectedProduct.getRealmLineItems()) {
                HashMap<String, Object> lineItem = new HashMap<>();
                lineItem.put("quantity", realmLineItem.quantity);
                quantity += realmLineItem.quantity == null ? 0 : realmLineItem.quantity;
                if (realmLineItem.variants != null) {
                    try {
                        // Variants are stored as JSON text; text that fails to parse is logged and
                        // the line item is kept without variants.
                        lineItem.put("variants", toMap(new JSONObject(realmLineItem.variants)));
                    } catch (JSONException e) {
                        Timber.e(e);
                    }
                }
                // Keyed by line item id, so Order can find this product through any of its line
                // item ids.
                lineItems.put(realmLineItem.id, lineItem);
            }

            HashMap<String, Object> selectedProduct = new HashMap<>();
            selectedProduct.put("product", product);
            selectedProduct.put("lineItems", lineItems);
            selectedProduct.put("quantity", quantity);
            // Keyed by product id, matching the node's selectedProducts layout; two selected
            // products with the same product id keep only the last.
            selectedProducts.put(realmProduct.id, selectedProduct);
            // Rows follow the stored order of selected products and keep each one's timestamp,
            // with no sorting here.
            rows.add(new GenericRow<>(selectedProduct, realmSelectedProduct.getTimestamp(), null));
        }
        HashMap<String, Object> orderData = new HashMap<>();
        orderData.put("selectedProducts", selectedProducts);
        order = new Order(orderData);
        notifyDataSetChanged();
    }

    private static HashMap<String, Object> toMap(JSONObject jsonObject) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        for (java.util.Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            // Only nested objects are converted, so JSON arrays stay as JSONArray values.
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
        }
        return map;
    }

    @NonNull
    @Override
    public OrderDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_row_layout, parent, false);
        return new OrderDetailViewHolder(view, activity, order);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderDetailViewHolder holder, int position) {
        // Reassigned on each bind so that recycled holders use the Order from the latest
        // prepareData.
        holder.mOrder = order;
        holder.bindView(rows.get(position));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
