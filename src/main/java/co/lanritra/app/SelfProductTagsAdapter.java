/*
 * Shows each tag's title in a chip by position. The list is held by reference, not copied, and
 * setTagsList swaps it and rebinds every chip. A null list counts as empty.
 */
package co.lanritra.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The tags the product has, as chips in one row (read only; they are edited in ProductTagsDialog).
 */
public class SelfProductTagsAdapter extends RecyclerView.Adapter<SelfProductTagsAdapter.TagHolder> {

    private final LayoutInflater inflater;
    private SetArrayList<Tag> tags;

    public SelfProductTagsAdapter(Context context, SetArrayList<Tag> tags) {
        this.inflater = LayoutInflater.from(context);
        this.tags = tags;
    }

    /**
     * Takes the caller's list object and redraws all chips, since no finer change notification is
     * sent.
     */
    public void setTagsList(SetArrayList<Tag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagHolder(inflater.inflate(R.layout.item_tag_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagHolder holder, int position) {
        // Uses the inherited positional get(int), not the key lookup.
        holder.title.setText(tags.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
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
