/*
 * Binds a replaceable tag list to chip rows prefixed with a plus sign. Taps are forwarded to a
 * framework AdapterView listener even though there is no AdapterView. The handler reads the
 * holder's position at tap time, so it stays correct after rows move.
 */
package co.lanritra.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The catalogue's tags that the product (or the selected products) do not have yet, as chips in
 * one row. Tapping a chip is reported to the listener with its position, which adds the tag.
 */
public class OtherTagsAdapter extends RecyclerView.Adapter<OtherTagsAdapter.TagHolder> {

    private final LayoutInflater inflater;
    private final AdapterView.OnItemClickListener onItemClickListener;
    private SetArrayList<Tag> tags;

    public OtherTagsAdapter(Context context, SetArrayList<Tag> tags, AdapterView.OnItemClickListener onItemClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.tags = tags;
        this.onItemClickListener = onItemClickListener;
    }

    public void setTagsList(SetArrayList<Tag> tags) {
        this.tags = tags;
        // Redraws all chips, and the list is kept as given.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagHolder(inflater.inflate(R.layout.item_tag_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagHolder holder, int position) {
        Tag tag = tags.get(position);
        holder.title.setText("+ " + tag.getTitle());
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, not captured at bind, and a tap is ignored while
            // the row has no position.
            int adapterPosition = holder.getAdapterPosition();
            if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                // There is no AdapterView, so parent is null and the position also serves as the
                // id.
                onItemClickListener.onItemClick(null, v, adapterPosition, adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no chips instead of failing.
        return tags == null ? 0 : tags.size();
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TagHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_tag_title);
        }
    }
}
