/*
 * Feeds a list of products to a RecyclerView, one row per product, reusing the view holder and
 * item_product_viewing layout of OpenProductViewingEventsAdapter. The visitor activity is passed
 * into each bind so rows can reach it.
 */
package co.lanritra.app;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The catalogue's products a visitor has not looked at yet (the "products not seen" strip of the
 * visitor screen).
 */
public class UnseenProductViewingEventsAdapter extends RecyclerView.Adapter<OpenProductViewingEventsAdapter.ProductViewHolder> {

    private final VisitorsDetailActivity activity;
    /**
     * Starts empty so getItemCount returns 0 before any data arrives.
     */
    private ArrayList<Product> unseenProducts = new ArrayList<>();

    public UnseenProductViewingEventsAdapter(VisitorsDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row; later changes to that
     * list show up only after another notify.
     */
    public void setUnseenProducts(ArrayList<Product> unseenProducts) {
        this.unseenProducts = unseenProducts;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OpenProductViewingEventsAdapter.ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so layout params resolve.
        return new OpenProductViewingEventsAdapter.ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_viewing, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OpenProductViewingEventsAdapter.ProductViewHolder holder, int position) {
        holder.bind(activity, unseenProducts.get(position));
    }

    @Override
    public int getItemCount() {
        return unseenProducts.size();
    }
}
