/*
 * Shows and edits one product's private notes, supplier details, weight and tax inside a host
 * activity, which must implement OnProductExtraDataChangeListener because onAttach casts the
 * context to it. The host first passes ids through setProductId, which loads tax through a
 * TaxManager LiveData and loads the notes from the ProductExtraDataManager cache or a promise.
 * Text watchers forward edits back to the host. Tax work moves the screen among a loader row, an
 * add-tax row and a change-tax row: each async step shows the loader first, then shows the outcome
 * or restores the rows saved before it. Calls that touch the binding need onCreateView to have run
 * first.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import co.lanritra.app.BaseFragment;
import co.lanritra.app.Product;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.analytics.events.ProductExtraDataEvent;
import co.lanritra.app.databinding.FragmentProductNotesBinding;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.models.productextradetails.ProductExtraData;
import co.lanritra.app.models.tax.Tax;
import co.lanritra.app.models.tax.TaxDetails;
import co.lanritra.app.modules.cataloguelabel.EventObserver;
import co.lanritra.app.modules.inventory.OnProductExtraDataChangeListener;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.modules.tax.DialogAddTax;
import co.lanritra.app.modules.tax.DialogApplyTaxOnAllProducts;
import co.lanritra.app.modules.tax.taxlistpopup.OnTaxOptionClickListener;
import co.lanritra.app.modules.tax.taxlistpopup.TaxListPopup;
import co.lanritra.app.modules.tax.taxlistpopup.TaxOption;
import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.company.CompanyRepository;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.network.catalogue.CatalogueProductsWithTaxCount;
import co.lanritra.app.repository.network.tax.TaxesListResponse;
import co.lanritra.app.repository.product.TaxManager;
import co.lanritra.app.repository.productextradetails.ProductExtraDataManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import timber.log.Timber;

/**
 * The fragment is also the click listener, which onViewCreated hands to the data-bound layout, so
 * every tappable view routes through onClick.
 */
public class ProductNotesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Data-binding object for the layout; it is assigned in onCreateView, and every method that
     * touches views relies on that having happened.
     */
    FragmentProductNotesBinding binding;

    /**
     * Shared number formatter for tax percentages; with the default pattern and the separator
     * setting from onCreate, 18.0 prints as "18" and 12.5 prints as "12.5".
     */
    private DecimalFormat format= new DecimalFormat();


    private OnProductExtraDataChangeListener onProductExtraDataChangeListener;

    /**
     * Weight watcher, created once and reused so setWeightTextWatcher can remove the same instance
     * before adding it again.
     */
    private TextWatcher textWatcher;

    private String productId;
    /**
     * The supplier and private-notes watchers are kept in fields so setProductId can detach these
     * exact instances before it rewrites the fields.
     */
    private TextWatcher supplierDetailsWatcher;
    private TextWatcher privateNotesWatcher;
    private String catalogueId;
    /**
     * The LiveData and observer from the last setUpTax call, kept together so the next product's
     * setUpTax can unhook the old observer.
     */
    private LiveData<Resource<TaxDetails>> productTaxLiveData;
    private Observer<Resource<TaxDetails>> productTaxObserver;

    /**
     * The arguments bundle is empty; product and catalogue ids arrive later through setProductId,
     * not through arguments.
     */
    public static ProductNotesFragment newInstance(){
        Bundle args = new Bundle();
        ProductNotesFragment fragment = new ProductNotesFragment();
        fragment.setArguments(args);
        return  fragment;
    }

    /**
     * The formatter is set up here, before any view exists, so it is ready for the first
     * setTaxName.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        format.setDecimalSeparatorAlwaysShown(false);
    }

    /**
     * Only inflates the layout; listeners and unit text are wired in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_product_notes, container, false);

        return binding.getRoot();



    }



    /**
     * Shows the locally stored weight unit at once, then replaces it with the unit from the
     * company repository when that call resolves.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.setListener(this);



        binding.textWeightUnit.setText(SharedPreferencesHelper.getInstance().getShippingWeightUnit());

        CompanyRepository.getInstance().getShippingWeight().then(model -> {
            // The result can arrive after the activity has gone, so it is dropped then rather than
            // written into views.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            binding.textWeightUnit.setText(model.getWeightUnit());
        });

    }

    /**
     * Set by onStop and cleared by the add-tax click; while it is true, the tax-list observer in
     * addTax returns without acting. A list value delivered again after the fragment has stopped,
     * for example when it starts again, therefore does not reopen the popup or dialog until the
     * next click resets the flag.
     */
    boolean apiStateCalled = false;

    /**
     * Rechecks the plan on every resume, so the private-notes field matches a plan that changed
     * while the fragment was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();

        setUpPremiumFeature();

    }

    @Override
    public void onResumeCalled() {

    }

    /**
     * The cast throws ClassCastException if the host activity does not implement the listener
     * interface.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        onProductExtraDataChangeListener = (OnProductExtraDataChangeListener) context;
    }

    @Override
    public void onDetach() {
        onProductExtraDataChangeListener = null;

        super.onDetach();
    }

    /**
     * The private-notes frame is the locked placeholder shown when the plan lacks that feature.
     * The supplier frame only logs an event. The change-tax link opens the popup with removal
     * offered (true), while add-tax first loads the tax list.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.frame_private_notes:
                ProductExtraDataEvent.privateNotesClicked(getActivity());

                lockedProductExtraDataClicked(PremiumFeatureName.PRIVATE_NOTES.ordinal());
                break;
            case R.id.frame_supplier_info:
                ProductExtraDataEvent.supplierDetailsClicked(getActivity());

                break;
            case R.id.text_add_tax:
                apiStateCalled = false;
                addTax(productId);
                break;
            case R.id.text_change_tax:
                showTaxListPopup(binding.textChangeTax, true);
                break;
            default:break;
        }
    }

    /**
     * Clears this product's tax. The current row visibilities are saved first, so a failure can
     * put the screen back exactly as it was.
     */
    private void deleteTax() {

        binding.linearTaxLoader.setVisibility(View.VISIBLE);
        int previousAddTaxVisibility = binding.linearAddTax.getVisibility();
        int previousAdjustTaxVisibility = binding.linearChangeTax.getVisibility();
        binding.linearAddTax.setVisibility(View.GONE);
        binding.linearChangeTax.setVisibility(View.GONE);
        List<String> productIds = new ArrayList<>();

        productIds.add(productId);

        TaxManager.getInstance().removeProductsTax(productIds).then(aBoolean -> {
            // The catalogue's tax-count cache is cleared before the activity check, so it happens
            // even when the screen is already gone.
            TaxManager.getInstance().clearCatalogueProductTaxCountCache(catalogueId);
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            binding.linearTaxLoader.setVisibility(View.GONE);
            binding.linearAddTax.setVisibility(View.VISIBLE);
            binding.linearChangeTax.setVisibility(View.GONE);
        }).fail(e -> {
            // The activity is checked before getString, so a failure that arrives after detach is
            // ignored.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
            binding.linearTaxLoader.setVisibility(View.GONE);
            binding.linearAddTax.setVisibility(previousAddTaxVisibility);
            binding.linearChangeTax.setVisibility(previousAdjustTaxVisibility);
        });
    }

    /**
     * Loads the full tax list and observes it with the fragment's lifecycle. A non-empty list
     * opens the popup anchored on the add-tax text. An empty list opens DialogAddTax to create
     * one. The productId parameter shadows the field with the same value passed from onClick.
     */
    private void addTax(String productId) {

        binding.linearTaxLoader.setVisibility(View.VISIBLE);
        binding.linearAddTax.setVisibility(View.GONE);
        binding.linearChangeTax.setVisibility(View.GONE);

        TaxManager.getInstance().getTaxList(true).observe(this, new EventObserver<Resource<TaxesListResponse>>(resource -> {

            if(resource != null && resource.getStatus() != null){

                // See the field: results delivered after onStop are ignored until the next add-tax
                // click.
                if(apiStateCalled){
                    return null;
                }

                switch (resource.getStatus()){

                    case SUCCESS:

                        // Removal is not offered here (false), unlike the change-tax path, since
                        // this product has no tax yet.
                        if(resource.getData().getTaxes().size() > 0){
                            if(getActivity() != null) {

                                binding.linearTaxLoader.setVisibility(View.GONE);
                                binding.linearAddTax.setVisibility(View.VISIBLE);


                                showTaxListPopup(binding.textAddTax, false);
                            }
                        } else {

                            if(getFragmentManager() != null) {

                                // A dialog under this tag is already showing, so a second one is
                                // not stacked on it.
                                if(getFragmentManager().findFragmentByTag("DialogAddTax") != null){
                                    return null;
                                }

                                // Cancel only restores the add-tax row. Setting a tax wraps the
                                // new tax into a TaxOption and goes through the same apply path as
                                // a popup choice.
                                DialogAddTax dialogAddTax = DialogAddTax.newInstance(new DialogAddTax.OnAddTaxButtonClickListener() {
                                    @Override
                                    public void onCancel() {

                                        binding.linearTaxLoader.setVisibility(View.GONE);
                                        binding.linearAddTax.setVisibility(View.VISIBLE);

                                    }

                                    @Override
                                    public void onSetTax(TaxDetails taxDetails) {

                                        applyTaxOnProduct(new TaxOption(taxDetails.getTaxId(), taxDetails.getTaxType(), taxDetails.getTaxPercentage(), false), productId);


                                    }
                                });

                                // Not cancelable, so the dialog can only be left through its own
                                // buttons, which run one of the callbacks above.
                                dialogAddTax.setCancelable(false);

                                dialogAddTax.show(getFragmentManager(), "DialogAddTax");
                            }
                        }
                        break;
                    // A failed list load returns to the add-tax row so the user can tap again. A
                    // LOADING status has no case, so the loader stays up until another status
                    // arrives.
                    case ERROR:
                        binding.linearAddTax.setVisibility(View.VISIBLE);
                        binding.linearTaxLoader.setVisibility(View.GONE);
                        Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
                        break;
                }
            }

            return null;
        }));

    }

    /**
     * Arms the guard used by addTax; see apiStateCalled.
     */
    @Override
    public void onStop() {
        super.onStop();
        apiStateCalled = true;
    }

    /**
     * Opens the shared tax popup only while the activity is alive. A chosen option is applied to
     * the current product, and the remove action runs deleteTax. isRemoved is forwarded as the
     * popup's flag for offering removal.
     */
    private void showTaxListPopup(View view, boolean isRemoved) {

        if(getActivity() != null && !getActivity().isFinishing()) {
            TaxListPopup.getInstance().show(getActivity(), view, new OnTaxOptionClickListener() {
                @Override
                public void onClick(TaxOption taxOption, int position) {
                    applyTaxOnProduct(taxOption, productId);

                }

                @Override
                public void removeTax() {
                    deleteTax();
                }
            }, isRemoved);
        }
    }

    /**
     * Applies a tax to one product in two chained calls. First it reads how many catalogue
     * products already have a tax, then it adds the tax to this product. If the count read
     * beforehand was 0, this is the catalogue's first taxed product, and the user is offered to
     * apply the tax to all products. The row visibilities are saved first so either failure can
     * restore them.
     */
    final void applyTaxOnProduct(TaxOption taxOption, String productId) {


        int tempLinearAddTaxVisibility = binding.linearAddTax.getVisibility();
        int tempLinearChangeTaxVisibility = binding.linearChangeTax.getVisibility();


        binding.linearTaxLoader.setVisibility(View.VISIBLE);
        binding.linearAddTax.setVisibility(View.GONE);
        binding.linearChangeTax.setVisibility(View.GONE);

        List<String> productIds = new ArrayList<>();

        productIds.add(productId);

        // The count is fetched before the tax is added, so it reflects the catalogue before this
        // change.
        TaxManager.getInstance().getCatalogueProductsWithTaxCount(catalogueId).then(new DoneCallback<CatalogueProductsWithTaxCount>() {
            @Override
            public void onDone(CatalogueProductsWithTaxCount result) {

                TaxManager.getInstance().addTaxOnProducts(productIds, taxOption.getId()).then(new DoneCallback<Tax>() {
                    @Override
                    public void onDone(Tax taxResult) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }


                        // A null count is treated like a non-zero one and goes straight to the
                        // "tax saved" branch. The dialog label is built as type then percent, e.g.
                        // type "VAT" and 18.0 give "VAT 18%".
                        if(result.getProductsWithTax() != null && result.getProductsWithTax() == 0) {
                            if(getFragmentManager() != null) {
                                DialogApplyTaxOnAllProducts dialogApplyTaxOnAllProducts = DialogApplyTaxOnAllProducts.newInstance(catalogueId, String.format("%s %s%%", taxResult.getTaxType(), format.format(taxResult.getTaxPercentage())), new DialogApplyTaxOnAllProducts.OnApplyTaxOnAllProductsButtonListeners() {
                                    @Override
                                    public void onCancel() {
                                        // Marks the fetched result as having one taxed product;
                                        // only this local object is changed. The product's own tax
                                        // is already saved, so the change-tax row is shown.
                                        result.setProductsWithTax(1);
                                        Utility.showToast(getString(R.string.tax_saved));

                                        binding.linearTaxLoader.setVisibility(View.GONE);
                                        binding.linearAddTax.setVisibility(View.GONE);
                                        binding.linearChangeTax.setVisibility(View.VISIBLE);
                                        setTaxName(taxResult.getTaxType(), taxResult.getTaxPercentage());
                                    }

                                    @Override
                                    public void onApply() {



                                        // Whether applying to all products succeeds or fails, the
                                        // change-tax row is shown with this tax, because the
                                        // single-product tax was saved before this call; only the
                                        // toast differs.
                                        TaxManager.getInstance().applyTaxOnAllCatalogueProducts(catalogueId, taxOption.getId()).then(aBoolean -> {

                                            if (getActivity() == null || getActivity().isFinishing()) {
                                                return;
                                            }
                                            Utility.showToast(getString(R.string.tax_saved));

                                            binding.linearTaxLoader.setVisibility(View.GONE);
                                            binding.linearAddTax.setVisibility(View.GONE);
                                            binding.linearChangeTax.setVisibility(View.VISIBLE);
                                            setTaxName(taxResult.getTaxType(), taxResult.getTaxPercentage());
                                        }).fail(e -> {

                                            if (getActivity() == null || getActivity().isFinishing()) {
                                                return;
                                            }
                                            Utility.showToast(getString(R.string.something_went_wrong_please_try_again));

                                            binding.linearTaxLoader.setVisibility(View.GONE);
                                            binding.linearAddTax.setVisibility(View.GONE);
                                            binding.linearChangeTax.setVisibility(View.VISIBLE);
                                            setTaxName(taxResult.getTaxType(), taxResult.getTaxPercentage());

                                        });

                                    }
                                });

                                // Shown without a tag, so, unlike DialogAddTax, a second instance
                                // is not detected.
                                dialogApplyTaxOnAllProducts.show(getFragmentManager(), null);
                            }
                        } else {
                            Utility.showToast(getString(R.string.tax_saved));

                            binding.linearTaxLoader.setVisibility(View.GONE);
                            binding.linearAddTax.setVisibility(View.GONE);
                            binding.linearChangeTax.setVisibility(View.VISIBLE);
                            setTaxName(taxResult.getTaxType(), taxResult.getTaxPercentage());
                        }

                    }
                }).fail(new FailCallback<Exception>() {
                    @Override
                    public void onFail(Exception result) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        Utility.showToast(getString(R.string.something_went_wrong_please_try_again));

                        binding.linearTaxLoader.setVisibility(View.GONE);
                        binding.linearAddTax.setVisibility(tempLinearAddTaxVisibility);
                        binding.linearChangeTax.setVisibility(tempLinearChangeTaxVisibility);

                    }
                });
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                Utility.showToast(getString(R.string.something_went_wrong_please_try_again));

                binding.linearTaxLoader.setVisibility(View.GONE);
                binding.linearAddTax.setVisibility(tempLinearAddTaxVisibility);
                binding.linearChangeTax.setVisibility(tempLinearChangeTaxVisibility);
            }
        });

    }

    /**
     * Percent comes first here, the reverse of the dialog label: 18.0 and "VAT" give "18% VAT".
     */
    private void setTaxName(String taxType, Double taxPercentage) {

        binding.textTaxName.setText(String.format("%s%% %s", format.format(taxPercentage), taxType));
    }

    /**
     * When the plan lacks private notes, the upgrade dialog is opened for the feature whose
     * ordinal was passed in, turned back into the enum through get and valueOf, and shown with the
     * activity's own fragment manager. When the plan allows it, the views are refreshed instead,
     * which covers a plan that changed since the last resume.
     */
    private void lockedProductExtraDataClicked(final int clickedFeatureIndex) {


        if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.PRIVATE_NOTES)) {

            if(getActivity() == null || getActivity().isFinishing()){
                return;
            }

            DialogUpgradeToPremium dialogUpgradeToPremium = DialogUpgradeToPremium.newInstance(PremiumFeatureName.valueOf(PremiumFeatureName.get(clickedFeatureIndex)));
            dialogUpgradeToPremium.show(getActivity().getFragmentManager(), "");
        } else {
            setUpPremiumFeature();
        }
    }

    /**
     * Swaps the locked placeholder frame for the editable notes field when the plan includes
     * private notes, and back otherwise.
     */
    public void setUpPremiumFeature() {

        if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.PRIVATE_NOTES)) {
            binding.framePrivateNotes.setVisibility(View.GONE);
            binding.editPrivateNotes.setVisibility(View.VISIBLE);
        } else {
            binding.framePrivateNotes.setVisibility(View.VISIBLE);
            binding.editPrivateNotes.setVisibility(View.GONE);
        }
    }

    /**
     * Watchers are created once and then reused, so the remove calls in setProductId always detach
     * the same instances. Both read the productId field when the text changes, not when they are
     * built. Supplier edits are forwarded whenever there is a product id. Private-note edits also
     * need the feature to be allowed.
     */
    private void setUpTextWatcher() {

        if(supplierDetailsWatcher == null) {
            supplierDetailsWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {

                    if (!TextUtils.isEmpty(productId)) {
                        onProductExtraDataChangeListener.onSupplierInfoChanged(productId, s.toString());
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            };

        }

        binding.editSupplierInfo.addTextChangedListener(supplierDetailsWatcher);


        if(privateNotesWatcher == null) {
            privateNotesWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {

                    if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.PRIVATE_NOTES) && !TextUtils.isEmpty(productId)) {
                        onProductExtraDataChangeListener.onPrivateNoteChanged(productId, s.toString());
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            };
        }
        binding.editPrivateNotes.addTextChangedListener(privateNotesWatcher);
    }

    /**
     * Removing before adding keeps a single weight watcher on the field however often setProduct
     * runs. Weight changes are forwarded without a product id.
     */
    private void setWeightTextWatcher() {
        if(textWatcher == null){

                textWatcher = new TextWatcher() {
                    public void afterTextChanged(Editable s) {

                        onProductExtraDataChangeListener.onWeightChange(s.toString());
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                };

        }


        binding.editProductWeight.removeTextChangedListener(textWatcher);
        binding.editProductWeight.addTextChangedListener(textWatcher);
    }

    /**
     * Both ids are stored even when productId is empty, but then nothing else happens and the
     * fields keep their old contents. The watchers are detached before the fields are cleared,
     * because they read the already-updated productId: clearing while attached would report empty
     * notes for the new product.
     */
    public void setProductId(String catalogueId, String productId) {

        this.catalogueId = catalogueId;
        this.productId = productId;
        if(TextUtils.isEmpty(productId)){
            return;
        }

        binding.editSupplierInfo.removeTextChangedListener(supplierDetailsWatcher);
        binding.editPrivateNotes.removeTextChangedListener(privateNotesWatcher);

        binding.editSupplierInfo.setText("");
        binding.editPrivateNotes.setText("");
        setUpTax(productId);

        // Cached extra data is used at once. Otherwise it is fetched, and on failure the error is
        // only logged, so the fields stay empty and the watchers stay detached, since setExtraData
        // is what reattaches them.
        if(ProductExtraDataManager.getInstance().getProductExtraData(productId) == null){

            ProductExtraDataManager.getInstance().getProductExtraDataPromise(productId).then(data -> {
                // A result that arrives after detach, or for a product no longer shown, is dropped.
                if (getActivity() == null || !productId.equals(this.productId)) {
                    return;
                }
                setExtraData(data);

            }).fail(Timber::e);

        } else {
            setExtraData(ProductExtraDataManager.getInstance().getProductExtraData(productId));
        }
    }

    /**
     * Shows the loader and hides both tax rows until the new product's first tax value arrives.
     */
    private void setUpTax(String productId) {

        binding.linearTaxLoader.setVisibility(View.VISIBLE);
        binding.linearChangeTax.setVisibility(View.GONE);
        binding.linearAddTax.setVisibility(View.GONE);
        // The previous product's observer is removed first, so only the current product's result
        // writes into the rows.
        if(productTaxLiveData != null){
            productTaxLiveData.removeObserver(productTaxObserver);
        }
        // Observed with the fragment's own lifecycle. Values with no resource or no status are
        // skipped and leave the loader as it was.
        productTaxLiveData = TaxManager.getInstance().getProductTax(productId);
        productTaxLiveData.observe(this, productTaxObserver = new Observer<Resource<TaxDetails>>() {
            @Override
            public void onChanged(Resource<TaxDetails> resource) {

                if(resource != null && resource.getStatus() != null){



                    setTaxData(resource);
                }
            }
        });
    }

    /**
     * All three rows are hidden first, then the status picks one. SUCCESS shows add-tax when there
     * is no data or no tax id, and otherwise the tax name with change-tax. ERROR shows add-tax
     * with a toast. LOADING shows data already present the same way as SUCCESS, or the loader when
     * there is none yet. Any status without a case leaves all rows hidden.
     */
    private void setTaxData(Resource<TaxDetails> resource) {

        binding.linearTaxLoader.setVisibility(View.GONE);
        binding.linearChangeTax.setVisibility(View.GONE);
        binding.linearAddTax.setVisibility(View.GONE);
        switch (resource.getStatus()){

            case SUCCESS:
                binding.linearTaxLoader.setVisibility(View.GONE);
                if(resource.getData() == null || TextUtils.isEmpty(resource.getData().getTaxId())){


                    binding.linearAddTax.setVisibility(View.VISIBLE);
                } else {

                    setTaxName(resource.getData().getTaxType(), resource.getData().getTaxPercentage());
                    binding.linearChangeTax.setVisibility(View.VISIBLE);
                }
                break;
            case ERROR:
                Utility.showToast(getString(R.string.something_went_wrong));
                binding.linearTaxLoader.setVisibility(View.GONE);
                binding.linearAddTax.setVisibility(View.VISIBLE);
                break;
            case LOADING:
                if(resource.getData() != null){
                    binding.linearTaxLoader.setVisibility(View.GONE);
                    if(TextUtils.isEmpty(resource.getData().getTaxId())){


                        binding.linearAddTax.setVisibility(View.VISIBLE);
                    } else {

                        setTaxName(resource.getData().getTaxType(),resource.getData().getTaxPercentage());
                        binding.linearChangeTax.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.linearTaxLoader.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Fills both the editable fields and the read-only texts, then reports the loaded values to
     * the host as the product's current notes. The watchers are attached only after the setText
     * calls, so loading the values is not reported again as edits.
     */
    private void setExtraData(ProductExtraData data) {
        binding.editPrivateNotes.setText(data.getPrivateNotes());
        binding.editSupplierInfo.setText(data.getSupplierDetails());
        binding.textSupplierInfo.setText(data.getSupplierDetails());
        binding.textPrivateNotes.setText(data.getPrivateNotes());
        onProductExtraDataChangeListener.onProductExtraDataChanged(productId, data.getPrivateNotes(), data.getSupplierDetails());
        setUpTextWatcher();

    }

    /**
     * The watcher is attached before the text is set, so the loaded weight itself reaches the
     * host: a weight of "250" leads to onWeightChange("250").
     */
    public void setProduct(Product product) {
        setWeightTextWatcher();
        binding.editProductWeight.setText(product.getWeight());
    }







}
