/*
 * Loads one product's custom fields from the API, builds a row for each field, and writes edits
 * back into those same CustomField objects. A fetch starts when the view is created, again on each
 * setProductId call, and on each retry tap. It runs only while a view exists and a product id is
 * set. Every edit sets the changed flag and hands the whole field list to the listener, so the
 * host always sees current values. The host resets the flag through setCustomFieldChangedValue.
 */
package co.lanritra.app.modules.productedit.custom;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewKt;

import java.util.ArrayList;

import co.lanritra.app.BaseFragment;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.databinding.FragmentCustomFieldBinding;
import co.lanritra.app.databinding.RowCustomFieldNumberBinding;
import co.lanritra.app.databinding.RowCustomFieldStringBinding;
import co.lanritra.app.network.ApiRetrofit;
import co.lanritra.app.network.model.product.CustomField;
import co.lanritra.app.network.model.product.CustomFieldParent;
import kotlin.Unit;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "custom fields" tab of the product edit sheet: the company's custom fields with this
 * product's values, one editable row each (text, number or on/off). Edits are reported to the
 * hosting activity (an OnCustomFieldChangeListener), which asks whether they changed and saves them
 * with the product, then clears that state.
 */
public class CustomFieldFragment extends BaseFragment {

    private FragmentCustomFieldBinding binding;
    /**
     * Set only if the hosting context implements the interface; otherwise it stays null, and edits
     * are kept in the fields but not reported.
     */
    private OnCustomFieldChangeListener onCustomFieldChangeListener;
    private String productId;
    /**
     * Replaced as a whole by each successful load; the listener receives this same list, so later
     * edits change objects it already holds.
     */
    private ArrayList<CustomField> customFields = new ArrayList<>();
    private boolean customFieldChanged = false;

    public static CustomFieldFragment newInstance() {
        return new CustomFieldFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnCustomFieldChangeListener) {
            onCustomFieldChangeListener = (OnCustomFieldChangeListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentCustomFieldBinding.inflate(inflater, container, false);
        binding.textCustomFieldRetry.setOnClickListener(v -> fetchCustomFields());
        // This first fetch returns early if setProductId has not run yet, because productId is
        // still empty; setProductId then starts the real load.
        fetchCustomFields();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled so that late network callbacks, which check binding for null, do nothing once the
        // view is gone.
        binding = null;
    }

    /**
     * Shows the fields of this product; unsaved edits of the previous product are dropped.
     */
    public void setProductId(String productId) {
        this.productId = productId;
        this.customFieldChanged = false;
        // If the view does not exist yet, this returns early and the fetch in onCreateView picks
        // up the stored id.
        fetchCustomFields();
    }

    public boolean isCustomFieldChanged() {
        return customFieldChanged;
    }

    public void setCustomFieldChangedValue(boolean changed) {
        this.customFieldChanged = changed;
    }

    /** Loads the product's fields; an answer for a product no longer shown is dropped. */
    private void fetchCustomFields() {
        if (binding == null || TextUtils.isEmpty(productId)) {
            return;
        }
        // For example, switching from product A to product B while A is loading makes A's answer
        // fail this comparison, so it is ignored.
        final String requestedId = productId;
        showLoading(false);
        // The auth token is fetched first, and the request is enqueued only once the token
        // resolves; if the token cannot be fetched, the retry button is shown.
        FirebaseHelper.getToken().then(token -> {
            ApiRetrofit.getInstance().getApiRepository().getProductCustomFields(token, requestedId).enqueue(new Callback<CustomFieldParent>() {
                @Override
                public void onResponse(@NonNull Call<CustomFieldParent> call, @NonNull Response<CustomFieldParent> response) {
                    if (binding == null || !requestedId.equals(productId)) {
                        return;
                    }
                    if (response.isSuccessful() && response.body() != null) {
                        showFields(response.body().getFields());
                    } else {
                        // A non-2xx answer or an empty body is treated like a network failure, so
                        // the retry button appears.
                        showLoading(true);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CustomFieldParent> call, @NonNull Throwable t) {
                    if (binding != null && requestedId.equals(productId)) {
                        showLoading(true);
                    }
                }
            });
        }).fail(e -> {
            if (binding != null) {
                showLoading(true);
            }
        });
    }

    /** The loader, or after a failure the retry button, in place of the fields. */
    private void showLoading(boolean failed) {
        binding.linearCustomFieldLoading.setVisibility(View.VISIBLE);
        binding.progressCustomField.setVisibility(failed ? View.GONE : View.VISIBLE);
        binding.textCustomFieldRetry.setVisibility(failed ? View.VISIBLE : View.GONE);
        binding.linearCustomFieldContainer.setVisibility(View.GONE);
        binding.textNoCustomFields.setVisibility(View.GONE);
    }

    private void showFields(ArrayList<CustomField> fields) {
        customFields = fields;
        binding.linearCustomFieldLoading.setVisibility(View.GONE);
        binding.linearCustomFieldContainer.setVisibility(View.VISIBLE);
        // Old rows are removed first; otherwise a reload for another product would add its rows
        // after the previous ones.
        binding.linearCustomFieldContainer.removeAllViews();
        binding.textNoCustomFields.setVisibility(fields.isEmpty() ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = LayoutInflater.from(binding.getRoot().getContext());
        for (CustomField field : fields) {
            // NUMBER gets its own row layout. BOOLEAN, any other type and a null type all use the
            // string row, and BOOLEAN shows the switch instead of the text box.
            if ("NUMBER".equals(field.getFieldType())) {
                RowCustomFieldNumberBinding row = RowCustomFieldNumberBinding.inflate(inflater, binding.linearCustomFieldContainer, false);
                row.textFieldName.setText(field.getFieldName());
                watch(row.editFieldValue, field);
                binding.linearCustomFieldContainer.addView(row.getRoot());
            } else {
                RowCustomFieldStringBinding row = RowCustomFieldStringBinding.inflate(inflater, binding.linearCustomFieldContainer, false);
                row.textFieldName.setText(field.getFieldName());
                if ("BOOLEAN".equals(field.getFieldType())) {
                    row.editFieldValue.setVisibility(View.GONE);
                    row.switchFieldValue.setVisibility(View.VISIBLE);
                    // parseBoolean is true only for "true", ignoring case, so a null or any other
                    // stored value shows as unchecked.
                    row.switchFieldValue.setChecked(Boolean.parseBoolean(field.getFieldValue()));
                    // The listener is attached after setChecked, so setting the initial state does
                    // not count as an edit; toggling stores "true" or "false".
                    row.switchFieldValue.setOnCheckedChangeListener((buttonView, isChecked) ->
                            onFieldEdited(field, String.valueOf(isChecked)));
                } else {
                    watch(row.editFieldValue, field);
                }
                binding.linearCustomFieldContainer.addView(row.getRoot());
            }
        }
    }

    /** Shows the field's value in the box and reports what is typed there. */
    private void watch(EditText editText, CustomField field) {
        // setText runs before the watcher is attached, so filling the box with the stored value
        // does not mark the field as changed.
        editText.setText(field.getFieldValue());
        TextViewKt.doAfterTextChanged(editText, text -> {
            onFieldEdited(field, text.toString());
            return Unit.INSTANCE;
        });
    }

    /** An emptied field is sent as null, which clears it. */
    private void onFieldEdited(CustomField field, String value) {
        // For example, deleting every character stores null rather than an empty value; switch
        // edits are always "true" or "false", so they are never null.
        field.setFieldValue(TextUtils.isEmpty(value) ? null : value);
        customFieldChanged = true;
        if (onCustomFieldChangeListener != null) {
            // The whole list is passed, including fields not touched, each carrying its current
            // value.
            onCustomFieldChangeListener.onCustomFieldDataChanged(productId, customFields);
        }
    }

    @Override
    public void onResumeCalled() {
    }
}
