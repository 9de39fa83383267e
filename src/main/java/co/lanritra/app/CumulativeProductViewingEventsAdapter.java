/*
 * RecyclerView adapter that reuses OpenProductViewingEventsAdapter's ProductViewHolder and the
 * item_product_viewing layout to show a collated list of viewing events, binding only each event's
 * product. setCollatedProductViewingEvents replaces the whole list and redraws every row. The list
 * starts empty, so the strip shows nothing until the activity sets it.
 */
package co.lanritra.app;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Every product a visitor has looked at over all their opens, the most recently looked at first
 * (the "products seen" strip of the visitor screen).
 */
public class CumulativeProductViewingEventsAdapter extends RecyclerView.Adapter<OpenProductViewingEventsAdapter.ProductViewHolder> {

    private final VisitorsDetailActivity activity;
    private SetArrayList<OpenProductViewingEventsAdapter.ProductViewingObject> collatedProductViewingEvents = new SetArrayList<>();

    public CumulativeProductViewingEventsAdapter(VisitorsDetailActivity activity) {
        this.activity = activity;
    }

    public void setCollatedProductViewingEvents(SetArrayList<OpenProductViewingEventsAdapter.ProductViewingObject> collatedProductViewingEvents) {
        // Kept by reference, not copied; if the list is changed later without calling this method
        // again, the rows are not refreshed.
        this.collatedProductViewingEvents = collatedProductViewingEvents;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OpenProductViewingEventsAdapter.ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OpenProductViewingEventsAdapter.ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_viewing, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OpenProductViewingEventsAdapter.ProductViewHolder holder, int position) {
        // Only the event's product is bound; the event's other data is not shown in this row.
        holder.bind(activity, collatedProductViewingEvents.get(position).product);
    }

    @Override
    public int getItemCount() {
        return collatedProductViewingEvents.size();
    }
}
