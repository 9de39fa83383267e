/*
 * Lets the user add one tag to a set of products, or remove one, while showing a local list of
 * tags. The list is copied from the arguments when the view is built. Each add or delete goes
 * first to the host listener and is then applied to the local copy, so the list shows what was
 * asked for, not what the host confirmed. Adding is gated on the current plan allowing product
 * tags.
 */
package co.lanritra.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;

import java.util.ArrayList;

/**
 * Adds a tag to all the selected products, or removes one of the tags they carry. The tags are
 * listed as they were when the dialog opened and follow the changes made here; the host activity,
 * which must implement DialogListener, does the work.
 */
public class BulkProductTagsDialog extends DialogFragment {

    private static final String KEY_TAGS = "tags";
    private static final String KEY_PRODUCT_IDS = "product_ids";
    private static final String KEY_CATALOGUE_ID = "catalogue_id";

    /**
     * Adds or removes a tag on the selected products.
     */
    public interface DialogListener {
        void addTag(String tag);

        void deleteTag(String tag);
    }

    /**
     * Set only when the attaching context implements DialogListener; otherwise it stays null and
     * each add or delete changes only the shown list.
     */
    private DialogListener listener;
    /**
     * Working copy that the adapter reads by position, so it must be filled before the adapter is
     * attached, as onCreateView does.
     */
    private ArrayList<String> tags;
    private SelectedTagsAdapter tagsAdapter;

    /**
     * The tags list handed in is never changed by the dialog, because onCreateView works on a copy
     * of it.
     */
    public static BulkProductTagsDialog newInstance(ArrayList<String> tags, SetArrayList<String> selectedProductIds, String catalogueId) {
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_TAGS, tags);
        args.putStringArrayList(KEY_PRODUCT_IDS, new ArrayList<>(selectedProductIds));
        args.putString(KEY_CATALOGUE_ID, catalogueId);
        BulkProductTagsDialog dialog = new BulkProductTagsDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof DialogListener) {
            listener = (DialogListener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bulk_product_tags, container, false);
        // Copied so adds and removes here leave the argument list alone; a newly built view starts
        // again from the tags passed at creation.
        tags = new ArrayList<>(getArguments().getStringArrayList(KEY_TAGS));
        EditText editTagName = view.findViewById(R.id.edit_tag_name);
        RecyclerView recyclerTags = view.findViewById(R.id.recycler_tags);
        recyclerTags.setLayoutManager(new LinearLayoutManager(getContext()));
        tagsAdapter = new SelectedTagsAdapter();
        recyclerTags.setAdapter(tagsAdapter);

        view.findViewById(R.id.text_add_tag).setOnClickListener(v -> {
            // Trimmed so input of only spaces counts as empty and is ignored; e.g. '  sale '
            // becomes 'sale'.
            String tag = editTagName.getText().toString().trim();
            if (TextUtils.isEmpty(tag)) {
                return;
            }
            // Tags are a paid feature; without it the upgrade dialog is shown instead.
            if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.PRODUCT_TAGS)) {
                DialogUpgradeToPremium.newInstance(PremiumFeatureName.PRODUCT_TAGS).show(requireActivity().getFragmentManager(), "");
                return;
            }
            // The host is told even when the tag is already listed; only the local list skips
            // duplicates.
            if (listener != null) {
                listener.addTag(tag);
            }
            if (!tags.contains(tag)) {
                tags.add(tag);
                tagsAdapter.notifyDataSetChanged();
            }
            // Cleared only after a tag was handled; empty input and the upgrade path leave the
            // field as typed.
            editTagName.setText("");
        });
        // Done only closes the dialog; every change has already gone to the host as it happened.
        view.findViewById(R.id.text_done).setOnClickListener(v -> dismiss());
        return view;
    }

    /**
     * Reads the dialog's tags list directly and keeps no copy, so every change to that list needs
     * a notify call.
     */
    private class SelectedTagsAdapter extends RecyclerView.Adapter<SelectedTagsAdapter.TagHolder> {

        @NonNull
        @Override
        public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TagHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bulk_product_tag, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TagHolder holder, int position) {
            String tag = tags.get(position);
            holder.title.setText(tag);
            // The tag is captured when the row is bound, so the click removes that tag by value.
            // notifyDataSetChanged then rebinds every row, so the captured values stay current.
            holder.delete.setOnClickListener(v -> {
                if (listener != null) {
                    listener.deleteTag(tag);
                }
                // Removes the first equal entry; tags added here are never duplicated, because
                // adding skips tags already present.
                tags.remove(tag);
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        class TagHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final View delete;

            TagHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.text_tag_title);
                delete = itemView.findViewById(R.id.image_delete_tag);
            }
        }
    }
}
