/*
 * Drives the product's MOQ through one loop. setProduct (or view creation) calls fetchMoq, which
 * gets an auth token, asks the API for the product's MOQ and level, and posts the answer to the
 * main thread, where setMoqResult fills the box. Whichever of setProduct and onCreateView runs
 * second triggers the load that succeeds, since fetchMoq needs both the views and a product id.
 * moqValue is the baseline that isMoqChanged and the reset label compare against. The edit box's
 * tag marks text written by code, so the text watcher reports only user edits to the host. Reset
 * sends a null product MOQ and then fetches again to learn the level now in force.
 */
package co.lanritra.app.modules.productedit;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.App;
import co.lanritra.app.BaseFragment;
import co.lanritra.app.Product;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.common.NumberFormatter;
import co.lanritra.app.databinding.FragmentEditProductDetailsBinding;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.repository.experiments.MinimumOrderQuantityManager;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.network.experiments.MinimumOrderQuantityRes;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "basic info" tab of the product edit sheet. Its views (title, price, discount, set, tags,
 * media ...) are driven by ProductEditActivity through getViews(); this fragment itself runs the
 * product type choices and the minimum order quantity (MOQ) row: it loads the MOQ in force for
 * the product, lets it be edited or reset to the catalogue's, and reports edits through
 * OnProductMoqChangeListener. The hosting activity saves it.
 */
public class EditProductDetailsFragment extends BaseFragment {

    public interface OnProductEditListener {
        void onProductChanged();
    }

    /**
     * Null outside the view lifecycle. Network callbacks can land after onDestroyView, so every
     * view-touching method checks it first.
     */
    private FragmentEditProductDetailsBinding binding;
    private OnProductEditListener onProductEditListener;
    /**
     * Set only when the host context implements the interface; otherwise MOQ edits are not
     * reported to anyone.
     */
    private OnProductMoqChangeListener onProductMoqChangeListener;
    private IOnCustomFieldClickListener onCustomFieldClickListener;
    private Product product;
    /**
     * The MOQ in force when it was last loaded or saved, with its level; null until loaded.
     */
    private MinimumOrderQuantityManager.MinimumOrderQuantityValue moqValue;

    public static EditProductDetailsFragment newInstance() {
        return new EditProductDetailsFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnProductMoqChangeListener) {
            onProductMoqChangeListener = (OnProductMoqChangeListener) context;
        }
        if (context instanceof IOnCustomFieldClickListener) {
            onCustomFieldClickListener = (IOnCustomFieldClickListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentEditProductDetailsBinding.inflate(inflater, container, false);

        ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(inflater.getContext(),
                R.array.product_type, android.R.layout.simple_spinner_item);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spinnerProductType.setAdapter(typeAdapter);
        // Tapping anywhere on the row opens the spinner's choices.
        binding.linearProductType.setOnClickListener(v -> binding.spinnerProductType.performClick());

        binding.textManage.setText(R.string.custom_fields);
        binding.textManage.setOnClickListener(v -> {
            if (onCustomFieldClickListener != null) {
                onCustomFieldClickListener.onManageCustomFieldClick();
            }
        });

        // May find no product yet, in which case fetchMoq returns early and the later setProduct
        // call does the load.
        setUpMoqViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    public FragmentEditProductDetailsBinding getViews() {
        return binding;
    }

    public void setOnProductEditListener(OnProductEditListener onProductEditListener) {
        this.onProductEditListener = onProductEditListener;
    }

    public void setProduct(Product product) {
        this.product = product;
        // Reloads for the new product; stale answers for an earlier product are dropped by the id
        // checks in setMoqResult and onMoqFailed.
        fetchMoq();
    }

    /**
     * Records a MOQ the host has just saved for the product.
     */
    public void setProductMoqValue(Long moq) {
        // Marked as product level even when moq is null, so the reset label offers a reset until
        // the next fetch says otherwise.
        moqValue = new MinimumOrderQuantityManager.MinimumOrderQuantityValue(MinimumOrderQuantityManager.Type.PRODUCT, moq);
        if (binding != null) {
            showMoqResetLabel();
        }
    }

    /**
     * True while the MOQ box is shown and holds another value than the one in force.
     */
    public boolean isMoqChanged() {
        // Returns false before the first load, without views, or while the loader hides the row or
        // the box is not visible.
        if (binding == null || moqValue == null || binding.linearEditMoq.getVisibility() != View.VISIBLE
                || binding.editMoq.getVisibility() != View.VISIBLE) {
            return false;
        }
        Long current = NumberFormatter.toLong(binding.editMoq.getText().toString());
        // When the typed text reads as no number, it counts as changed only if a value is in
        // force. Otherwise the numbers are compared: "5" against 5 is unchanged, "7" against 5 or
        // "5" against null is changed.
        return current == null ? moqValue.getValue() != null : !current.equals(moqValue.getValue());
    }

    /**
     * Labels the MOQ with "piece(s)" or "set(s)" after the product type chosen, e.g. "5 sets".
     */
    public void setQuantityType() {
        if (binding == null) {
            return;
        }
        Long moq = NumberFormatter.toLong(binding.editMoq.getText().toString());
        if (moq == null) {
            binding.textQuantityType.setText("");
        } else if (binding.spinnerProductType.getSelectedItemPosition() == 1) {
            binding.textQuantityType.setText(Utility.getCountString(moq, getString(R.string.set).toLowerCase(Locale.getDefault()), getString(R.string.sets)));
        } else {
            binding.textQuantityType.setText(Utility.getCountString(moq, getString(R.string.piece), getString(R.string.pieces)));
        }
    }

    private void setUpMoqViews() {
        binding.textMoq.setText(R.string.minimum_order_quantity);
        binding.textEditMoq.setText(R.string.edit);
        // Starts read-only; it becomes editable through the Edit link (if the plan allows) or when
        // the loaded MOQ is set on the product.
        binding.editMoq.setEnabled(false);
        binding.textEditMoq.setOnClickListener(v -> {
            // Plans without the MOQ feature get the upgrade dialog, and the box stays disabled.
            if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.MINIMUM_ORDER_QUANTITY)) {
                showUpgradeDialog();
                return;
            }
            binding.editMoq.setEnabled(true);
            binding.editMoq.requestFocus();
            binding.textEditMoq.setVisibility(View.GONE);
            Utility.showKeyboard(binding.editMoq);
        });
        binding.editMoq.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs before the tag check, so the "pieces/sets" label also follows text that
                // code writes.
                setQuantityType();
                // Text written by code (tag set) is not an edit.
                if (binding.editMoq.getTag() != null) {
                    return;
                }
                // Typing can turn the label into the reset option through isMoqChanged, even when
                // the MOQ in force comes from the catalogue or company.
                showMoqResetLabel();
                if (onProductMoqChangeListener != null) {
                    // Passes the raw text, which may be empty or not a number, to the host.
                    onProductMoqChangeListener.onMoqChange(s.toString());
                }
            }
        });
        binding.textResetToDefaultMoq.setOnClickListener(v -> resetMoqToCatalogueDefault());
        binding.textRetryMoq.setOnClickListener(v -> fetchMoq());
        // Shows the spinner until the first answer arrives.
        showMoqLoader(true, false);
        fetchMoq();
    }

    /**
     * "Reset to catalogue default" while the product sets its own MOQ (or one is being typed),
     * otherwise the level the MOQ comes from.
     */
    private void showMoqResetLabel() {
        if (moqValue == null) {
            return;
        }
        // Any typed difference counts like a product-level MOQ, because a typed value would become
        // one when saved.
        if (moqValue.getType() == MinimumOrderQuantityManager.Type.PRODUCT || isMoqChanged()) {
            binding.textResetToDefaultMoq.setText(R.string.reset_to_catalogue_default);
        } else if (moqValue.getType() == MinimumOrderQuantityManager.Type.CATALOGUE) {
            binding.textResetToDefaultMoq.setText(R.string.currently_managed_by_catalogue_settings);
        } else {
            binding.textResetToDefaultMoq.setText(R.string.currently_managed_by_company_settings);
        }
    }

    private void resetMoqToCatalogueDefault() {
        // The label doubles as state: a tap does nothing unless the label currently reads as the
        // reset option, so tapping the "managed by" texts is ignored.
        if (product == null || moqValue == null
                || !getString(R.string.reset_to_catalogue_default).contentEquals(binding.textResetToDefaultMoq.getText())) {
            return;
        }
        if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.MINIMUM_ORDER_QUANTITY)) {
            showUpgradeDialog();
            return;
        }
        DialogResetToDefault dialog = DialogResetToDefault.newInstance("PRODUCT_MOQ");
        dialog.setOnClickListener(view -> {
            // Only the dialog's reset button continues; other clicks in the dialog do nothing
            // here.
            if (view.getId() != R.id.text_reset) {
                return;
            }
            showMoqLoader(true, false);
            final String productId = product.getId();
            // A null value removes the product's own MOQ. The follow-up fetch then reads back
            // which level (catalogue or company) applies.
            MinimumOrderQuantityManager.getInstance().setMinimumOrderQuantity("PRODUCT", productId, null)
                    .then(saved -> {
                        if (onProductEditListener != null) {
                            onProductEditListener.onProductChanged();
                        }
                        App.mainHander.post(this::fetchMoq);
                    })
                    .fail(e -> App.mainHander.post(() -> {
                        // On failure the loader is hidden and the earlier value and label are
                        // shown again unchanged.
                        showMoqLoader(false, false);
                        Utility.showToast(App.context.getString(R.string.something_went_wrong));
                    }));
        });
        dialog.show(getChildFragmentManager(), "");
    }

    /**
     * Loads the MOQ in force for the product and the level it is set at.
     */
    private void fetchMoq() {
        // No load without views or a product id; the later setProduct or onCreateView call covers
        // the missing part.
        if (binding == null || product == null || TextUtils.isEmpty(product.getId())) {
            return;
        }
        final String productId = product.getId();
        showMoqLoader(true, false);
        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                .getMinimumOrderQuantity(token, "PRODUCT", productId, "android", 518)
                .enqueue(new Callback<MinimumOrderQuantityRes>() {
                    @Override
                    public void onResponse(@NonNull Call<MinimumOrderQuantityRes> call, @NonNull Response<MinimumOrderQuantityRes> response) {
                        MinimumOrderQuantityRes body = response.body();
                        if (!response.isSuccessful() || body == null) {
                            onMoqFailed(productId);
                            return;
                        }
                        MinimumOrderQuantityManager.Type type;
                        try {
                            // A missing or unknown level string makes valueOf throw, and the catch
                            // files the value as COMPANY level.
                            type = MinimumOrderQuantityManager.Type.valueOf(body.getLevel());
                        } catch (Exception e) {
                            type = MinimumOrderQuantityManager.Type.COMPANY;
                        }
                        MinimumOrderQuantityManager.MinimumOrderQuantityValue value =
                                new MinimumOrderQuantityManager.MinimumOrderQuantityValue(type, body.getValue());
                        App.mainHander.post(() -> setMoqResult(productId, value));
                    }

                    @Override
                    public void onFailure(@NonNull Call<MinimumOrderQuantityRes> call, @NonNull Throwable t) {
                        onMoqFailed(productId);
                    }
                });
        }).fail(e -> onMoqFailed(productId));
    }

    private void onMoqFailed(String productId) {
        App.mainHander.post(() -> {
            // A failure for a product that has since been replaced is ignored. Otherwise the
            // loader row stays with the retry link in place of the spinner.
            if (product != null && productId.equals(product.getId())) {
                showMoqLoader(true, true);
            }
        });
    }

    private void setMoqResult(String productId, MinimumOrderQuantityManager.MinimumOrderQuantityValue value) {
        // Drops answers that arrive after the views are gone or for a product other than the
        // current one.
        if (binding == null || product == null || !productId.equals(product.getId())) {
            return;
        }
        moqValue = value;
        showMoqLoader(false, false);
        // The tag must be set before setText and cleared after it, so the watcher skips this
        // write: no change is reported and the reset label is not recomputed from it.
        binding.editMoq.setTag("local");
        binding.editMoq.setText(value.getValue() == null ? "" : String.valueOf(value.getValue()));
        binding.editMoq.setTag(null);
        binding.editMoq.setHint(R.string.not_set);
        // A product-level MOQ is editable at once and hides the Edit link; a catalogue or company
        // MOQ needs Edit first.
        binding.editMoq.setEnabled(value.getType() == MinimumOrderQuantityManager.Type.PRODUCT);
        binding.textEditMoq.setVisibility(value.getType() == MinimumOrderQuantityManager.Type.PRODUCT ? View.GONE : View.VISIBLE);
        showMoqResetLabel();
        setQuantityType();
    }

    /**
     * Three states: (true, false) shows the spinner, (true, true) shows the retry link without the
     * spinner, and (false, any) shows the data row.
     */
    private void showMoqLoader(boolean loading, boolean failed) {
        if (binding == null) {
            return;
        }
        binding.linearLoadingMoq.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.progressMoq.setVisibility(loading && !failed ? View.VISIBLE : View.GONE);
        binding.textRetryMoq.setVisibility(failed ? View.VISIBLE : View.GONE);
        binding.linearDataContainerMoq.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    private void showUpgradeDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Shown through the activity's framework fragment manager, and only while the activity
            // is not finishing.
            DialogUpgradeToPremium.newInstance(PremiumFeatureName.MINIMUM_ORDER_QUANTITY).show(getActivity().getFragmentManager(), "");
        }
    }

    @Override
    public void onResumeCalled() {
    }
}
