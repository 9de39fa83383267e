/*
 * Turns taps on four controls into calls on the host, which must implement
 * OnBulkProductMoreDataChange because onAttach casts the context to it. Every tap first needs an
 * attached host, a catalogue set through setCatalogue and a network connection; otherwise it does
 * nothing or shows a toast. Notes and supplier text are trimmed and sent only when not empty, and
 * the host later calls the reset methods to clear the inputs.
 */
package co.lanritra.app.modules.cataloguedetails.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import co.lanritra.app.BaseFragment;
import co.lanritra.app.Catalogue;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.databinding.FragmentBulkNotesBinding;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.inventory.OnBulkProductMoreDataChange;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;

/**
 * Notes tab of the bulk-edit sheet: sets the private notes or the supplier details of all the
 * selected products, and adds or removes their tax. The work is done by the host activity, which
 * must implement OnBulkProductMoreDataChange.
 */
public class BulkNotesFragment extends BaseFragment implements View.OnClickListener {

    private FragmentBulkNotesBinding binding;
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    private OnBulkProductMoreDataChange onBulkProductMoreDataChange;
    /**
     * Only checked for null before acting; its contents are not read here.
     */
    private Catalogue mCatalogue;

    public static BulkNotesFragment newInstance() {
        BulkNotesFragment fragment = new BulkNotesFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException at attach when the host activity does not implement the
        // interface.
        onBulkProductMoreDataChange = (OnBulkProductMoreDataChange) context;
    }

    @Override
    public void onDetach() {
        onBulkProductMoreDataChange = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentBulkNotesBinding.inflate(inflater, container, false);
        binding.buttonSavePrivateNotes.setOnClickListener(this);
        binding.buttonSaveSupplierDetails.setOnClickListener(this);
        binding.textAddTax.setOnClickListener(this);
        binding.textRemoveTax.setOnClickListener(this);
        return binding.getRoot();
    }

    public void setCatalogue(Catalogue catalogue) {
        mCatalogue = catalogue;
    }

    @Override
    public void onClick(View view) {
        // Taps that come before setCatalogue or after detach are dropped silently, with no
        // message.
        if (onBulkProductMoreDataChange == null || mCatalogue == null) {
            return;
        }
        // Checked before the feature check, so taps made offline never open the upgrade dialog.
        if (!NetworkManager.isNetworkConnected()) {
            Utility.showToast(getString(R.string.please_connect_to_the_internet));
            return;
        }
        int id = view.getId();
        if (id == R.id.button_save_private_notes) {
            // Private notes are a paid feature; without it the upgrade dialog is shown instead.
            if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.PRIVATE_NOTES)) {
                // The dialog is shown only on a live activity, so it is not added to one that is
                // finishing; the framework fragment manager is used here.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    DialogUpgradeToPremium.newInstance(PremiumFeatureName.PRIVATE_NOTES).show(getActivity().getFragmentManager(), "");
                }
                return;
            }
            // Input that is only whitespace trims to empty and is ignored with no message; e.g. "
            // a " is saved as "a".
            String text = binding.editPrivateNotes.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                onBulkProductMoreDataChange.savePrivateNotes(text);
            }
        } else if (id == R.id.button_save_supplier_details) {
            String text = binding.editSupplierDetails.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                onBulkProductMoreDataChange.saveSupplierDetails(text);
            }
        } else if (id == R.id.text_add_tax) {
            onBulkProductMoreDataChange.bulkAddTax();
        } else if (id == R.id.text_remove_tax) {
            onBulkProductMoreDataChange.bulkRemoveTax();
        }
    }

    /**
     * Clears the private notes input after the notes were saved.
     */
    public void resetPrivateNotes() {
        // binding is null before onCreateView, so a reset called that early does nothing.
        if (binding != null) {
            binding.editPrivateNotes.setText("");
        }
    }

    /**
     * Clears the supplier details input after they were saved.
     */
    public void resetSupplierDetails() {
        if (binding != null) {
            binding.editSupplierDetails.setText("");
        }
    }
}
