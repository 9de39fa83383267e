/*
 * Reads the catalogue's home layout once from the realtime database path
 * catalogue-experiments/<id>/homeLayout and saves the seller's choice through CatalogueManager.
 * onCreateView preselects products and switches to tags only if the stored value arrives as TAGS.
 * save swaps the save text for a progress spinner until the request ends. The binding is shared
 * with these asynchronous callbacks and cleared in onDestroyView, so each callback checks the
 * binding or isAdded before it touches a view.
 */
package co.lanritra.app.modules.cataloguedetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import co.lanritra.app.DataManager;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.databinding.DialogChangeLayoutBinding;
import co.lanritra.app.repository.catalogue.CatalogueManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Lets the seller choose what the catalogue's page opens on: its products (the default) or its
 * tags. The current choice is read from the catalogue's experiments and saved back there.
 */
public class ChangeLayoutDialogFragment extends DialogFragment {

    private static final String KEY_CATALOGUE_ID = "catalogue_id";
    /**
     * The home layout that opens on the tags; no value means the products.
     */
    static final String HOME_LAYOUT_TAGS = "TAGS";

    private DialogChangeLayoutBinding binding;
    private String catalogueId;

    public static ChangeLayoutDialogFragment newInstance(String catalogueId) {
        Bundle args = new Bundle();
        args.putString(KEY_CATALOGUE_ID, catalogueId);
        ChangeLayoutDialogFragment fragment = new ChangeLayoutDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The id is in the arguments only when the fragment is built through newInstance.
        catalogueId = getArguments().getString(KEY_CATALOGUE_ID);
        binding = DialogChangeLayoutBinding.inflate(inflater, container, false);
        // Products stays checked until the stored value arrives, and also when the read fails or
        // finds nothing.
        binding.radioProductsFirst.setChecked(true);
        DataManager.getFirebaseRef().child(String.format("catalogue-experiments/%s/homeLayout", catalogueId))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The read can finish after the view is destroyed, when binding is null.
                        // Any stored value other than exactly TAGS, including none, keeps
                        // products.
                        if (binding != null && HOME_LAYOUT_TAGS.equals(dataSnapshot.getValue())) {
                            binding.radioTagsFirst.setChecked(true);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
        binding.textSave.setOnClickListener(v -> save());
        return binding.getRoot();
    }

    private void save() {
        // Only a tags choice passes a value; a products choice passes null.
        String homeLayout = binding.radioTagsFirst.isChecked() ? HOME_LAYOUT_TAGS : null;
        // Hiding the save text while the request runs stops a second tap from starting another
        // save. The text returns only on failure, because success dismisses the dialog.
        binding.progressSaving.setVisibility(View.VISIBLE);
        binding.textSave.setVisibility(View.GONE);
        CatalogueManager.getInstance().setHomeLayout(catalogueId, homeLayout)
                .then(result -> {
                    // The fragment may be detached by the time the request ends. getString and
                    // dismiss need it attached, so a late result is dropped.
                    if (!isAdded()) {
                        return;
                    }
                    Utility.showToast(getString(R.string.layout_changed));
                    dismiss();
                })
                .fail(e -> {
                    if (!isAdded()) {
                        return;
                    }
                    // Brings the save button back so the seller can try again.
                    binding.progressSaving.setVisibility(View.GONE);
                    binding.textSave.setVisibility(View.VISIBLE);
                    Utility.showToast(getString(R.string.something_went_wrong));
                });
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass call so that a late database callback sees null instead of
        // a view tree that is gone.
        binding = null;
        super.onDestroyView();
    }
}
