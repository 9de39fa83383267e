/*
 * Shows tag labels as chips and leaves the filter state to CatalogueProductsFragment. Each bind
 * reads the fragment's selected and disabled sets by tag title, and each tap hands the title back
 * through onTagSelection before redrawing all chips. setTagsList replaces the labels.
 */
package co.lanritra.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.modules.cataloguedetails.CatalogueProductsFragment;

import java.util.ArrayList;

/**
 * The tag filters above a catalogue's products. A label may carry the tag's product count, as in
 * "SALE(12)". Tapping a tag selects or unselects it as a filter; selected tags are drawn filled,
 * and tags hidden from the catalogue are drawn greyed and can't be selected.
 */
public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagHolder> {

    private final CatalogueProductsFragment fragment;
    private final Catalogue catalogue;
    /**
     * Labels as shown, possibly with a trailing count; the list starts empty, so getItemCount is 0
     * before setTagsList is called.
     */
    private ArrayList<String> tagsList = new ArrayList<>();

    public TagsAdapter(CatalogueProductsFragment fragment, Catalogue catalogue) {
        this.fragment = fragment;
        this.catalogue = catalogue;
    }

    public void setTagsList(ArrayList<String> tagsList) {
        this.tagsList = tagsList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_chip_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagHolder holder, int position) {
        String label = tagsList.get(position);
        // Strips only a count at the very end, so "SALE(12)" becomes "SALE", because the
        // fragment's sets hold bare titles; a label without a count stays as it is.
        String title = label.replaceAll("\\(\\d+\\)$", "");
        holder.textTag.setText(label);
        boolean disabled = fragment.getDisabledTags().contains(title);
        boolean selected = fragment.getSelectedTags().contains(title);
        holder.textTag.setBackgroundResource(selected ? R.drawable.filter_option_selected_bg : R.drawable.filter_option_unselected_bg);
        // Disabled outranks selected for the text colour, so a hidden tag that is still selected
        // keeps the filled background but gets grey text.
        holder.textTag.setTextColor(ContextCompat.getColor(holder.textTag.getContext(),
                disabled ? R.color.contextual_outline_color : selected ? R.color.white : R.color.black));
        holder.itemView.setOnClickListener(disabled ? null : v -> {
            fragment.onTagSelection(title);
            // Redraws every chip, because the selection lives in the fragment and the adapter
            // can't tell which titles changed.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return tagsList.size();
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final TextView textTag;

        TagHolder(View itemView) {
            super(itemView);
            textTag = itemView.findViewById(R.id.text_tag);
        }
    }
}
