/*
 * Adapter over a replaceable list of product-viewing wrappers, each bound by ProductViewHolder to
 * an 88 dp square picture and a name. The list is swapped whole through setProductViewingObjects,
 * which redraws every row. The holder is package-visible so other lists can reuse the same row
 * binding.
 */
package co.lanritra.app;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The products a visitor looked at during one open of a showcase, in the order they were looked at,
 * shown as a horizontal strip on the visit's row of the visitor screen.
 */
public class OpenProductViewingEventsAdapter extends RecyclerView.Adapter<OpenProductViewingEventsAdapter.ProductViewHolder> {

    /**
     * One product the visitor looked at.
     */
    public static class ProductViewingObject {
        public Product product;
    }

    private final Activity activity;
    private List<ProductViewingObject> productViewingObjects = new ArrayList<>();

    public OpenProductViewingEventsAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Expects a non-null list, kept as given rather than copied, and every row is redrawn.
     */
    public void setProductViewingObjects(List<ProductViewingObject> productViewingObjects) {
        this.productViewingObjects = productViewingObjects;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_viewing, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        // A wrapper whose product is null still takes a row and is bound blank.
        holder.bind(activity, productViewingObjects.get(position).product);
    }

    @Override
    public int getItemCount() {
        return productViewingObjects.size();
    }

    /**
     * A product's picture and name; also the row of the visitor screen's seen and unseen product
     * lists.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        private final ImageView vImage;
        private final TextView vName;

        ProductViewHolder(View itemView) {
            super(itemView);
            vImage = itemView.findViewById(R.id.image_viewed_product);
            vName = itemView.findViewById(R.id.text_viewed_product_name);
        }

        void bind(Activity activity, Product product) {
            // Both views are cleared because holders are recycled; otherwise a previous product's
            // name and picture would stay on screen.
            if (product == null) {
                vName.setText("");
                vImage.setImageDrawable(null);
                return;
            }
            // A null or empty name falls back to the no-title string.
            vName.setText(TextUtils.isEmpty(product.getName()) ? activity.getString(R.string.no_product_title) : product.getName());
            // The URL is requested at the display size, 88 dp converted to pixels, and the same
            // size is used for resize so centerCrop fills the square exactly.
            String pictureUrl = product.getPictureUrlForSize(App.dpToPx(88), App.dpToPx(88));
            if (TextUtils.isEmpty(pictureUrl)) {
                // The image is cleared rather than left alone, so a recycled row shows no stale
                // picture.
                vImage.setImageDrawable(null);
            } else {
                Picasso.with(activity).load(pictureUrl).resize(App.dpToPx(88), App.dpToPx(88)).centerCrop().into(vImage);
            }
        }
    }
}
