package co.lanritra.app.modules.productedit.custom;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.App;
import co.lanritra.app.BaseFragment;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.databinding.FragmentCustomFieldBinding;
import co.lanritra.app.databinding.RowCustomFieldNumberBinding;
import co.lanritra.app.databinding.RowCustomFieldStringBinding;
import co.lanritra.app.network.model.product.CustomField;
import co.lanritra.app.network.model.product.CustomFieldParent;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * The "custom fields" tab of the product edit sheet: the company's custom fields with this
 * product's values, one editable row each (text, number or on/off). Edits are reported to the
 * hosting activity (an OnCustomFieldChangeListener), which saves them with the product.
 */
public class CustomFieldFragment extends BaseFragment {

    /** Reads a product's custom fields with their values. */
    interface CustomFieldApi {
        @GET("v1/product/custom-fields")
        Call<CustomFieldParent> getProductCustomFields(@Header("authorization") String authorization,
                                                       @Query("productId") String productId);
    }

    private FragmentCustomFieldBinding binding;
    private OnCustomFieldChangeListener onCustomFieldChangeListener;
    private String productId;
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
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchCustomFields();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Shows the fields of this product; unsaved edits of the previous product are dropped.
     */
    public void setProductId(String productId) {
        this.productId = productId;
        this.customFieldChanged = false;
        fetchCustomFields();
    }

    public boolean isCustomFieldChanged() {
        return customFieldChanged;
    }

    public void setCustomFieldChangedValue(boolean changed) {
        this.customFieldChanged = changed;
    }

    private void fetchCustomFields() {
        if (binding == null || TextUtils.isEmpty(productId)) {
            return;
        }
        final String requestedId = productId;
        showLoading(true, false);
        FirebaseHelper.getToken().then(token -> {
            CustomFieldApi api = new Retrofit.Builder()
                    .baseUrl(baseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(CustomFieldApi.class);
            api.getProductCustomFields(token, requestedId).enqueue(new Callback<CustomFieldParent>() {
                @Override
                public void onResponse(@NonNull Call<CustomFieldParent> call, @NonNull Response<CustomFieldParent> response) {
                    CustomFieldParent body = response.body();
                    App.mainHander.post(() -> {
                        if (!requestedId.equals(productId)) {
                            return;
                        }
                        if (response.isSuccessful() && body != null) {
                            showFields(body.getFields() == null ? new ArrayList<>() : body.getFields());
                        } else {
                            showLoading(true, true);
                        }
                    });
                }

                @Override
                public void onFailure(@NonNull Call<CustomFieldParent> call, @NonNull Throwable t) {
                    App.mainHander.post(() -> {
                        if (requestedId.equals(productId)) {
                            showLoading(true, true);
                        }
                    });
                }
            });
        }).fail(e -> App.mainHander.post(() -> showLoading(true, true)));
    }

    private static String baseUrl() {
        String baseUrl = App.getApiBaseUrl();
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    private void showLoading(boolean loading, boolean failed) {
        if (binding == null) {
            return;
        }
        binding.linearCustomFieldLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.progressCustomField.setVisibility(loading && !failed ? View.VISIBLE : View.GONE);
        binding.textCustomFieldRetry.setVisibility(failed ? View.VISIBLE : View.GONE);
        binding.linearCustomFieldContainer.setVisibility(loading ? View.GONE : View.VISIBLE);
        binding.textNoCustomFields.setVisibility(View.GONE);
    }

    private void showFields(ArrayList<CustomField> fields) {
        if (binding == null) {
            return;
        }
        customFields = fields;
        showLoading(false, false);
        binding.linearCustomFieldContainer.removeAllViews();
        binding.textNoCustomFields.setVisibility(fields.isEmpty() ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = LayoutInflater.from(binding.getRoot().getContext());
        for (CustomField field : fields) {
            if ("NUMBER".equals(field.getFieldType())) {
                RowCustomFieldNumberBinding row = RowCustomFieldNumberBinding.inflate(inflater, binding.linearCustomFieldContainer, false);
                row.textFieldName.setText(field.getFieldName());
                row.editFieldValue.setText(field.getFieldValue());
                row.editFieldValue.addTextChangedListener(new FieldWatcher(field));
                binding.linearCustomFieldContainer.addView(row.getRoot());
            } else {
                RowCustomFieldStringBinding row = RowCustomFieldStringBinding.inflate(inflater, binding.linearCustomFieldContainer, false);
                row.textFieldName.setText(field.getFieldName());
                if ("BOOLEAN".equals(field.getFieldType())) {
                    row.editFieldValue.setVisibility(View.GONE);
                    row.switchFieldValue.setVisibility(View.VISIBLE);
                    row.switchFieldValue.setChecked(Boolean.parseBoolean(field.getFieldValue()));
                    row.switchFieldValue.setOnCheckedChangeListener((buttonView, isChecked) ->
                            onFieldEdited(field, String.valueOf(isChecked)));
                } else {
                    row.editFieldValue.setText(field.getFieldValue());
                    row.editFieldValue.addTextChangedListener(new FieldWatcher(field));
                }
                binding.linearCustomFieldContainer.addView(row.getRoot());
            }
        }
    }

    private void onFieldEdited(CustomField field, String value) {
        field.setFieldValue(TextUtils.isEmpty(value) ? null : value);
        customFieldChanged = true;
        if (onCustomFieldChangeListener != null) {
            onCustomFieldChangeListener.onCustomFieldDataChanged(productId, customFields);
        }
    }

    private class FieldWatcher implements TextWatcher {
        private final CustomField field;

        FieldWatcher(CustomField field) {
            this.field = field;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            onFieldEdited(field, s.toString());
        }
    }

    @Override
    public void onResumeCalled() {
    }
}
