/*
 * Loads the user's company asynchronously. The stored address map fills six text fields, and the
 * company id is remembered. Save trims the fields and requires every field except the second
 * address line. It then overwrites the company's address node and, once the write succeeds, passes
 * the reloaded company to the React side. While the write runs, a progress view replaces the save
 * button.
 */
package co.lanritra.app.modules.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.DataManager;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.databinding.ActivityAddressBinding;
import co.lanritra.app.reactmodules.ReactNotifyUpdates;

import java.util.HashMap;
import java.util.Map;

/**
 * The company's postal address (opened from the React settings): shows the stored address and
 * saves the edited one to the company (companies/<id>/address), then tells the React screens the
 * company changed.
 */
public class AddressActivity extends BaseActivity {

    private ActivityAddressBinding binding;
    /**
     * Stays null until the company has loaded, and saveAddress does nothing until then.
     */
    private String companyId;

    public static void beginActivity(Activity activity) {
        // A null activity is ignored instead of failing.
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, AddressActivity.class));
    }

    @Override
    public String getActivityTag() {
        return AddressActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_address);
        binding.imageBack.setOnClickListener(v -> onBackPressed());
        binding.textSave.setOnClickListener(v -> saveAddress());
        App.getSelfCompany().then(company -> {
            if (company == null) {
                return;
            }
            // Both the views and companyId are updated through the main-thread handler, so nothing
            // touches the views from the callback's own thread.
            App.mainHander.post(() -> {
                companyId = company.getId();
                // A missing address, or one not stored as a map, leaves every field empty for the
                // user to fill in.
                if (company.getData("address") instanceof Map) {
                    Map<?, ?> address = (Map<?, ?>) company.getData("address");
                    setText(binding.editAddressLineOne, address.get("addressLineOne"));
                    setText(binding.editAddressLineTwo, address.get("addressLineTwo"));
                    setText(binding.editCity, address.get("city"));
                    setText(binding.editPincode, address.get("pincode"));
                    setText(binding.editState, address.get("state"));
                    setText(binding.editCountry, address.get("country"));
                }
            });
        });
    }

    private static void setText(EditText editText, Object value) {
        // Only String values are shown; anything else, such as a pincode stored as the number
        // 560001, shows as empty.
        editText.setText(value instanceof String ? (String) value : "");
    }

    private static String text(EditText editText) {
        // Trims the text, so "  Pune " is saved as "Pune" and a field holding only spaces counts
        // as empty.
        return editText.getText().toString().trim();
    }

    private void saveAddress() {
        if (companyId == null) {
            return;
        }
        HashMap<String, Object> address = new HashMap<>();
        address.put("addressLineOne", text(binding.editAddressLineOne));
        address.put("addressLineTwo", text(binding.editAddressLineTwo));
        address.put("city", text(binding.editCity));
        address.put("pincode", text(binding.editPincode));
        address.put("state", text(binding.editState));
        address.put("country", text(binding.editCountry));
        // addressLineTwo is left out of this loop, so it may be empty. The first empty required
        // field shows a toast and stops before anything is written.
        for (String key : new String[]{"addressLineOne", "city", "pincode", "state", "country"}) {
            if (TextUtils.isEmpty((String) address.get(key))) {
                Utility.showToast(getString(R.string.please_fill_in_all_address_fields));
                return;
            }
        }
        // Hiding the save button while the write runs keeps a second tap from starting another
        // write.
        binding.progressSave.setVisibility(View.VISIBLE);
        binding.textSave.setVisibility(View.GONE);
        // setValue replaces the whole address node with exactly these six keys, so any other keys
        // stored under it are removed.
        DataManager.getFirebaseRef().child("companies").child(companyId).child("address")
                .setValue(address)
                .addOnSuccessListener(aVoid -> {
                    // The company is fetched again to give React the saved address; the toast and
                    // finish do not wait for that fetch.
                    App.getSelfCompany().then(company -> { ReactNotifyUpdates.getInstance().setCompanyData(company); });
                    Utility.showToast(getString(R.string.saved_successfully));
                    finish();
                })
                .addOnFailureListener(e -> {
                    // On failure the button comes back so the user can try again with the same
                    // input.
                    binding.progressSave.setVisibility(View.GONE);
                    binding.textSave.setVisibility(View.VISIBLE);
                    Utility.showToast(getString(R.string.something_went_wrong));
                });
    }
}
