/*
 * Shows a panel of inventory options and applies the tapped one to the products currently selected
 * in the hosting CatalogueDetailActivity. Every tap goes through onClick. It first checks that the
 * plan allows inventory management and shows the upgrade dialog if not, then checks connectivity
 * and shows a toast if offline. After that it logs an analytics event in most cases, restyles the
 * tapped group through one of the private *Selected helpers, and passes the value to a setter on
 * the host activity. The track-inventory option and the two "default" options open a dialog first
 * and apply only when the user confirms. setDefaultState puts every group back to its unselected
 * look. Every helper dereferences binding, so none may run before onCreateView.
 */
package co.lanritra.app.modules.cataloguedetails.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import co.lanritra.app.BaseFragment;
import co.lanritra.app.Catalogue;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.analytics.events.inventory.InventoryEvent;
import co.lanritra.app.databinding.FragmentBulkInventoryBinding;
import co.lanritra.app.models.inventory.InventoryConfigLevel;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.cataloguedetails.DialogBulkInventoryFragment;
import co.lanritra.app.modules.inventory.OnBulkProductMoreDataChange;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.modules.productedit.DialogResetToDefault;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;

/**
 * The fragment expects its host to be a CatalogueDetailActivity: click handlers cast getActivity()
 * to that type. onAttach also requires the host to implement OnBulkProductMoreDataChange.
 */
public class BulkInventoryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in onCreateView and null before it. Every styling helper and setDefaultState
     * dereferences it without a null check.
     */
    FragmentBulkInventoryBinding binding;
    /**
     * Assigned in onAttach by casting the attaching Context.
     */
    private OnBulkProductMoreDataChange onBulkProductMoreDataChange;

    /**
     * Replaced on each setCatalogue call, and null until the first one.
     */
    private Catalogue mCatalogue;

    /**
     * Takes no parameters and attaches an empty Bundle, so nothing is read back from the
     * arguments.
     */
    public static BulkInventoryFragment newInstance() {
        Bundle args = new Bundle();

        BulkInventoryFragment fragment = new BulkInventoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_bulk_inventory, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout routes clicks on its option rows to this fragment's onClick. Without this
        // call, taps on the options do nothing.
        binding.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Left empty, so this fragment does no refresh work on that callback.
     */
    @Override
    public void onResumeCalled() {

    }

    @Override
    public void onAttach(Context context) {
        // The cast runs before super.onAttach. A host that does not implement
        // OnBulkProductMoreDataChange fails here with a ClassCastException at attach time.
        onBulkProductMoreDataChange = (OnBulkProductMoreDataChange) context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onClick(View view) {
        // Ids not listed here fall through with no effect. Inside a case, the offline "return"
        // ends onClick just as "break" does, because nothing follows the switch.
        switch (view.getId()) {

            case R.id.linear_in_stock:
                // Each case starts with the same plan gate. When it fails, only the upgrade dialog
                // appears and nothing is changed or logged.
                if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    showPremiumDialog(PremiumFeatureName.INVENTORY_MANAGEMENT);
                } else {
                    if (NetworkManager.isNetworkConnected()) {
                        // The UI is restyled before the host is told. Choosing in stock also
                        // reveals the available-quantity and in-stock settings containers.
                        stockAvailabilitySelected(true);
                        if (getActivity() != null) {//available qty will be 1 by default
                            ((CatalogueDetailActivity) getActivity()).setInventoryQuantityForSelectedProducts((long) 1);
                        }
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                        return;
                    }
                }
                break;

            case R.id.linear_out_of_stock:
                if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    showPremiumDialog(PremiumFeatureName.INVENTORY_MANAGEMENT);
                } else {
                    if (NetworkManager.isNetworkConnected()) {
                        // stockAvailabilitySelected(false) hides the in-stock settings and
                        // available-quantity containers. The host then gets quantity 0.
                        stockAvailabilitySelected(false);
                        if (getActivity() != null) {//available qty will be 0 by default
                            ((CatalogueDetailActivity) getActivity()).setInventoryQuantityForSelectedProducts((long) 0);
                        }
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                        return;
                    }
                }
                break;

            case R.id.linear_track_inventory:
                if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    showPremiumDialog(PremiumFeatureName.INVENTORY_MANAGEMENT);
                } else {
                    if (NetworkManager.isNetworkConnected()) {
                        // The event is logged when the dialog opens, before the user confirms, so
                        // a cancelled dialog still produces a YES event.
                        InventoryEvent.trackInventorySettingChanged(CatalogueDetailActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT_BULK, InventoryEvent.InventoryEventValue.YES);
                        // Checking isFinishing keeps the dialog from being shown on an activity
                        // that is already closing.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            DialogBulkInventoryFragment fragment = DialogBulkInventoryFragment.newInstance();
                            fragment.setOnClickListener((View v) -> {
                                // Any click from the dialog other than text_cancel counts as a
                                // confirmation. The tag is cast to Long, so a tag of another type
                                // throws ClassCastException and a null tag passes null as the
                                // quantity. The quantity is set on the host before the tracking
                                // flag.
                                if (v.getId() != R.id.text_cancel) {
                                    // the entered quantity is passed in the view's tag
                                    Long quantity = (Long) v.getTag();
                                    ((CatalogueDetailActivity) getActivity()).setInventoryQuantityForSelectedProducts(quantity);
                                    ((CatalogueDetailActivity) getActivity()).setTrackInventoryForSelectedProducts(true);
                                    // The track-inventory group is restyled only after
                                    // confirmation, which also reveals the auto-reduce options.
                                    trackInventorySelected(true);
                                }
                            });
                            // Shown through the activity's support fragment manager with no tag.
                            fragment.show(getActivity().getSupportFragmentManager(), null);
                        }
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                        return;
                    }
                }
                break;

            case R.id.linear_dont_track_quantity:
                if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    showPremiumDialog(PremiumFeatureName.INVENTORY_MANAGEMENT);
                } else {
                    if (NetworkManager.isNetworkConnected()) {
                        InventoryEvent.trackInventorySettingChanged(CatalogueDetailActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT_BULK, InventoryEvent.InventoryEventValue.NO);
                        // Unlike tracking, this applies at once with no dialog and hides the
                        // auto-reduce options.
                        trackInventorySelected(false);
                        if (getActivity() != null) {
                            ((CatalogueDetailActivity) getActivity()).setTrackInventoryForSelectedProducts(false);
                        }
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                        return;
                    }
                }
                break;

            case R.id.linear_out_of_stock_show:
                if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    showPremiumDialog(PremiumFeatureName.INVENTORY_MANAGEMENT);
                } else {
                    if (NetworkManager.isNetworkConnected()) {
                        InventoryEvent.outOfStockVisibilitySettingChanged(CatalogueDetailActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT_BULK, InventoryEvent.InventoryEventValue.SHOW);
                        // The literal must match a case in outOfStockVisibilitySelected, otherwise
                        // every option in the group is left unselected.
                        outOfStockVisibilitySelected("SHOW");
                        if (getActivity() != null) {
                            ((CatalogueDetailActivity) getActivity()).setOutOfStockVisibilityForSelectedProducts(true);
                        }
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                        return;
                    }
                }
                break;

            case R.id.linear_out_of_stock_hide:
                if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    showPremiumDialog(PremiumFeatureName.INVENTORY_MANAGEMENT);
                } else {
                    if (NetworkManager.isNetworkConnected()) {
                        InventoryEvent.outOfStockVisibilitySettingChanged(CatalogueDetailActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT_BULK, InventoryEvent.InventoryEventValue.HIDE);
                        outOfStockVisibilitySelected("HIDE");
                        if (getActivity() != null) {
                            ((CatalogueDetailActivity) getActivity()).setOutOfStockVisibilityForSelectedProducts(false);
                        }
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                        return;
                    }
                }
                break;

            case R.id.linear_out_of_stock_default:
                if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    showPremiumDialog(PremiumFeatureName.INVENTORY_MANAGEMENT);
                } else {
                    // The work is deferred until the user confirms in the reset dialog.
                    // Connectivity is therefore checked at confirmation time, not at tap time.
                    Runnable resetToDefaultRunnable = () -> {
                        if (NetworkManager.isNetworkConnected()) {
                            InventoryEvent.outOfStockVisibilitySettingChanged(CatalogueDetailActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT_BULK, InventoryEvent.InventoryEventValue.DEFAULT);
                            // The host receives null here, where Show and Hide pass true and
                            // false.
                            outOfStockVisibilitySelected("DEFAULT");
                            if (getActivity() != null) {
                                ((CatalogueDetailActivity) getActivity()).setOutOfStockVisibilityForSelectedProducts(null);
                            }
                        } else {
                            // No return is needed inside the lambda, because the toast is its last
                            // statement.
                            Utility.showToast(getString(R.string.please_connect_to_the_internet));
                        }
                    };
                    // The dialog is created at the PRODUCT config level, matching the per-product
                    // bulk context of this panel.
                    DialogResetToDefault resetToDefaultDialog = DialogResetToDefault.newInstance(InventoryConfigLevel.PRODUCT);
                    resetToDefaultDialog.setOnClickListener(view1 -> {
                        int id = view1.getId();
                        // Only the text_reset button runs the reset. Any other click from the
                        // dialog does nothing here.
                        if (id == R.id.text_reset) {
                            resetToDefaultRunnable.run();
                        }
                    });
                    // getFragmentManager is null while the fragment is detached. The dialog is
                    // then not shown and the tap has no effect. This path uses the fragment's own
                    // manager, while track inventory uses the activity's.
                    if (getFragmentManager() != null) {
                        resetToDefaultDialog.show(getFragmentManager(), null);
                    }
                }
                break;

            case R.id.linear_visitor_confirm:
                if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    showPremiumDialog(PremiumFeatureName.INVENTORY_MANAGEMENT);
                } else {
                    if (NetworkManager.isNetworkConnected()) {
                        InventoryEvent.autoReduceQuantitySettingChanged(CatalogueDetailActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT_BULK, InventoryEvent.InventoryEventValue.VISITOR);
                        // The same "VISITOR" literal drives the UI highlight and the value sent to
                        // the host, so both must stay in step.
                        autoReduceQuantitySelected("VISITOR");
                        if (getActivity() != null) {
                            ((CatalogueDetailActivity) getActivity()).setAutoReduceInventoryForSelectedProducts("VISITOR");
                        }
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                        return;
                    }
                }
                break;

            case R.id.linear_company_confirm:
                if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    showPremiumDialog(PremiumFeatureName.INVENTORY_MANAGEMENT);
                } else {
                    if (NetworkManager.isNetworkConnected()) {
                        InventoryEvent.autoReduceQuantitySettingChanged(CatalogueDetailActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT_BULK, InventoryEvent.InventoryEventValue.COMPANY);
                        // The same pattern applies with "COMPANY"; choosing one auto-reduce option
                        // clears the other's highlight.
                        autoReduceQuantitySelected("COMPANY");
                        if (getActivity() != null) {
                            ((CatalogueDetailActivity) getActivity()).setAutoReduceInventoryForSelectedProducts("COMPANY");
                        }
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                        return;
                    }
                }
                break;

            case R.id.linear_allow_order_yes:
                if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    showPremiumDialog(PremiumFeatureName.INVENTORY_MANAGEMENT);
                } else {
                    if (NetworkManager.isNetworkConnected()) {
                        InventoryEvent.allowOrderOnOosSettingChanged(CatalogueDetailActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT_BULK, InventoryEvent.InventoryEventValue.YES);
                        // The "YES" option maps to true on the host; "NO" maps to false and
                        // reset-to-default maps to null.
                        allowOrderSelected("YES");
                        if (getActivity() != null) {
                            ((CatalogueDetailActivity) getActivity()).setAllowOrderForSelectedProducts(true);
                        }
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                        return;
                    }
                }
                break;

            case R.id.linear_allow_order_default:
                if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    showPremiumDialog(PremiumFeatureName.INVENTORY_MANAGEMENT);
                } else {
                    // Same confirm-then-apply flow as the out-of-stock default option: nothing is
                    // logged or changed unless text_reset is clicked.
                    Runnable resetToDefaultRunnable = () -> {
                        if (NetworkManager.isNetworkConnected()) {
                            InventoryEvent.allowOrderOnOosSettingChanged(CatalogueDetailActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT_BULK, InventoryEvent.InventoryEventValue.DEFAULT);
                            // The host receives null to mean "use the default" for allowing orders
                            // when out of stock.
                            allowOrderSelected("DEFAULT");
                            if (getActivity() != null) {
                                ((CatalogueDetailActivity) getActivity()).setAllowOrderForSelectedProducts(null);
                            }
                        } else {
                            Utility.showToast(getString(R.string.please_connect_to_the_internet));
                        }
                    };
                    // The same PRODUCT-level reset dialog is used for both default options.
                    DialogResetToDefault resetToDefaultDialog = DialogResetToDefault.newInstance(InventoryConfigLevel.PRODUCT);
                    resetToDefaultDialog.setOnClickListener(view1 -> {
                        int id = view1.getId();
                        if (id == R.id.text_reset) {
                            resetToDefaultRunnable.run();
                        }
                    });
                    // With no fragment manager, the reset dialog is skipped silently.
                    if (getFragmentManager() != null) {
                        resetToDefaultDialog.show(getFragmentManager(), null);
                    }
                }
                break;

            case R.id.linear_allow_order_no:
                if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    showPremiumDialog(PremiumFeatureName.INVENTORY_MANAGEMENT);
                } else {
                    if (NetworkManager.isNetworkConnected()) {
                        InventoryEvent.allowOrderOnOosSettingChanged(CatalogueDetailActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT_BULK, InventoryEvent.InventoryEventValue.NO);
                        // The "NO" literal must match the case in allowOrderSelected for the
                        // highlight to appear.
                        allowOrderSelected("NO");
                        if (getActivity() != null) {
                            ((CatalogueDetailActivity) getActivity()).setAllowOrderForSelectedProducts(false);
                        }
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                        return;
                    }
                }
                break;
        }
    }

    /**
     * Stores the reference only; nothing else is updated here.
     */
    public void setCatalogue(Catalogue catalogue) {
        mCatalogue = catalogue;
    }

    /**
     * Returns early when there is no live activity, but does not check binding, so it must be
     * called after the view exists. The visibility of linearInStockSettingsContainer is not
     * changed here, so it keeps whatever stockAvailabilitySelected last set.
     */
    public void setDefaultState() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Both stock options return to a grey border with black text and no fill. The
        // available-quantity container is hidden until in stock is chosen again.
        binding.linearOutOfStock.setBackgroundResource(R.drawable.bulk_inventory_grey_border);
        binding.linearInStock.setBackgroundResource(R.drawable.bulk_inventory_grey_border);
        binding.textOutOfStock.setBackgroundResource(0);
        binding.textOutOfStock.setTextColor(ContextCompat.getColor(binding.textOutOfStock.getContext(), R.color.black));
        binding.textInStock.setBackgroundResource(0);
        binding.textInStock.setTextColor(ContextCompat.getColor(binding.textInStock.getContext(), R.color.black));
        binding.linearAvailableQuantityContainer.setVisibility(View.GONE);

        // Both tracking options are made visible and unhighlighted.
        binding.textTrackInventory.setVisibility(View.VISIBLE);
        binding.textDontTrackQuantity.setVisibility(View.VISIBLE);
        binding.linearTrackInventory.setBackgroundResource(R.drawable.bulk_inventory_grey_border);
        binding.textTrackInventory.setBackgroundResource(0);
        binding.textTrackInventory.setTextColor(ContextCompat.getColor(binding.textTrackInventory.getContext(), R.color.black));
        binding.linearDontTrackQuantity.setBackgroundResource(R.drawable.bulk_inventory_grey_border);
        binding.textDontTrackQuantity.setBackgroundResource(0);
        binding.textDontTrackQuantity.setTextColor(ContextCompat.getColor(binding.textDontTrackQuantity.getContext(), R.color.black));
        // The auto-reduce group stays hidden until tracking is chosen. Its option borders are
        // reset so a later reveal starts unselected.
        binding.linearAutoReduceQuantity.setVisibility(View.GONE);
        binding.linearVisitorConfirm.setBackgroundResource(R.drawable.inventory_in_stock_border);
        binding.textVisitorConfirm.setTextColor(ContextCompat.getColor(binding.textVisitorConfirm.getContext(), R.color.black));
        binding.linearCompanyConfirm.setBackgroundResource(R.drawable.inventory_in_stock_border);
        binding.textCompanyConfirm.setTextColor(ContextCompat.getColor(binding.textCompanyConfirm.getContext(), R.color.black));
        // The out-of-stock visibility group stays visible in the default state, with all three
        // options unhighlighted.
        binding.linearShowOutOfStockContainer.setVisibility(View.VISIBLE);
        binding.linearOutOfStockShow.setBackgroundResource(R.drawable.inventory_in_stock_border);
        binding.textOutOfStockShow.setTextColor(ContextCompat.getColor(binding.textOutOfStockShow.getContext(), R.color.black));
        binding.linearOutOfStockHide.setBackgroundResource(R.drawable.inventory_in_stock_border);
        binding.textOutOfStockHide.setTextColor(ContextCompat.getColor(binding.textOutOfStockHide.getContext(), R.color.black));
        binding.linearOutOfStockDefault.setBackgroundResource(R.drawable.inventory_in_stock_border);
        binding.textOutOfStockDefault.setTextColor(ContextCompat.getColor(binding.textOutOfStockDefault.getContext(), R.color.black));

        // The allow-order group is likewise visible, with Yes, No and Default all unhighlighted.
        binding.linearAllowOrderContainer.setVisibility(View.VISIBLE);
        binding.linearAllowOrderYes.setBackgroundResource(R.drawable.inventory_in_stock_border);
        binding.textAllowOrderYes.setTextColor(ContextCompat.getColor(binding.textAllowOrderYes.getContext(), R.color.black));
        binding.linearAllowOrderNo.setBackgroundResource(R.drawable.inventory_in_stock_border);
        binding.textAllowOrderNo.setTextColor(ContextCompat.getColor(binding.textAllowOrderNo.getContext(), R.color.black));
        binding.linearAllowOrderDefault.setBackgroundResource(R.drawable.inventory_in_stock_border);
        binding.textAllowOrderDefault.setTextColor(ContextCompat.getColor(binding.textAllowOrderDefault.getContext(), R.color.black));

        // The selection highlight lives on the text views' backgrounds, so setting them to 0
        // removes any earlier choice in the three-way groups.
        binding.textOutOfStockShow.setBackgroundResource(0);
        binding.textOutOfStockHide.setBackgroundResource(0);
        binding.textOutOfStockDefault.setBackgroundResource(0);


        binding.textOutOfStockShow.setTextColor(ContextCompat.getColor(binding.textVisitorConfirm.getContext(), R.color.black));
        binding.textOutOfStockHide.setTextColor(ContextCompat.getColor(binding.textCompanyConfirm.getContext(), R.color.black));

        binding.textAllowOrderYes.setBackgroundResource(0);
        binding.textAllowOrderNo.setBackgroundResource(0);
        binding.textAllowOrderDefault.setBackgroundResource(0);

        binding.textAllowOrderYes.setTextColor(ContextCompat.getColor(binding.textVisitorConfirm.getContext(), R.color.black));
        binding.textAllowOrderNo.setTextColor(ContextCompat.getColor(binding.textCompanyConfirm.getContext(), R.color.black));

        // The auto-reduce texts are cleared the same way, so no visitor or company choice survives
        // a reset.
        binding.textVisitorConfirm.setBackgroundResource(0);
        binding.textCompanyConfirm.setBackgroundResource(0);
        binding.textVisitorConfirm.setTextColor(ContextCompat.getColor(binding.textVisitorConfirm.getContext(), R.color.black));
        binding.textCompanyConfirm.setTextColor(ContextCompat.getColor(binding.textCompanyConfirm.getContext(), R.color.black));
    }

    /**
     * Both option borders switch to their colored variants. The chosen text gets a filled
     * background with white text, and the other gets no fill with a tinted color. The Boolean is
     * unboxed, so a null argument would throw NullPointerException; the callers shown pass only
     * true or false.
     */
    private void stockAvailabilitySelected(Boolean inStock) {
        binding.linearOutOfStock.setBackgroundResource(R.drawable.inventory_out_of_stock_border);
        binding.linearInStock.setBackgroundResource(R.drawable.inventory_in_stock_border);
        if (inStock) {
            binding.textInStock.setBackgroundResource(R.drawable.inventory_in_stock_selected_bg);
            binding.textInStock.setTextColor(ContextCompat.getColor(binding.textOutOfStock.getContext(), R.color.white));
            binding.textOutOfStock.setBackgroundResource(0);
            binding.textOutOfStock.setTextColor(ContextCompat.getColor(binding.textOutOfStock.getContext(), R.color.inventoryOutOfStock));
            // Choosing in stock reveals the in-stock settings. The else branch hides them again,
            // so the two branches always leave them in opposite states.
            binding.linearInStockSettingsContainer.setVisibility(View.VISIBLE);

            // show available quantity container
            binding.linearAvailableQuantityContainer.setVisibility(View.VISIBLE);

        } else {
            binding.textInStock.setBackgroundResource(0);
            binding.textInStock.setTextColor(ContextCompat.getColor(binding.textOutOfStock.getContext(), R.color.dark_primary));
            binding.textOutOfStock.setBackgroundResource(R.drawable.inventory_out_of_stock_selected_bg);
            binding.textOutOfStock.setTextColor(ContextCompat.getColor(binding.textOutOfStock.getContext(), R.color.white));
            binding.linearInStockSettingsContainer.setVisibility(View.GONE);

            // hide available quantity container
            binding.linearAvailableQuantityContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same two-option styling as stockAvailabilitySelected. The tracking choice also
     * controls whether the auto-reduce options are visible.
     */
    private void trackInventorySelected(boolean trackInventory) {
        binding.linearDontTrackQuantity.setBackgroundResource(R.drawable.inventory_out_of_stock_border);
        binding.linearTrackInventory.setBackgroundResource(R.drawable.inventory_in_stock_border);
        if (trackInventory) {
            binding.textTrackInventory.setBackgroundResource(R.drawable.inventory_in_stock_selected_bg);
            binding.textTrackInventory.setTextColor(ContextCompat.getColor(binding.textTrackInventory.getContext(), R.color.white));

            binding.textDontTrackQuantity.setBackgroundResource(0);
            binding.textDontTrackQuantity.setTextColor(ContextCompat.getColor(binding.textDontTrackQuantity.getContext(), R.color.inventoryOutOfStock));

            //auto reduce container
            binding.linearAutoReduceQuantity.setVisibility(View.VISIBLE);

        } else {
            binding.textTrackInventory.setBackgroundResource(0);
            // When not tracking, the track text returns to dark_primary while the don't-track text
            // takes the filled highlight.
            binding.textTrackInventory.setTextColor(ContextCompat.getColor(binding.linearDontTrackQuantity.getContext(), R.color.dark_primary));
            binding.textDontTrackQuantity.setBackgroundResource(R.drawable.inventory_out_of_stock_selected_bg);
            binding.textDontTrackQuantity.setTextColor(ContextCompat.getColor(binding.textDontTrackQuantity.getContext(), R.color.white));

            //auto reduce container
            binding.linearAutoReduceQuantity.setVisibility(View.GONE);

        }
    }

    /**
     * Both options are cleared before one is highlighted, so exactly one is selected for "VISITOR"
     * or "COMPANY" and none for any other string. A null argument would throw NullPointerException
     * at the string switch.
     */
    private void autoReduceQuantitySelected(String autoReduceQuantity) {
        //resetting all background & text colors
        binding.textVisitorConfirm.setBackgroundResource(0);
        binding.textCompanyConfirm.setBackgroundResource(0);
        binding.textVisitorConfirm.setTextColor(ContextCompat.getColor(binding.textVisitorConfirm.getContext(), R.color.black));
        binding.textCompanyConfirm.setTextColor(ContextCompat.getColor(binding.textCompanyConfirm.getContext(), R.color.black));
        // For example, after "VISITOR" then "COMPANY", only the company text keeps the filled
        // background, because the reset runs first on each call.
        switch (autoReduceQuantity) {
            case "VISITOR":
                binding.textVisitorConfirm.setBackgroundResource(R.drawable.inventory_in_stock_selected_bg);
                binding.textVisitorConfirm.setTextColor(ContextCompat.getColor(binding.textVisitorConfirm.getContext(), R.color.white));
                break;
            case "COMPANY":
                binding.textCompanyConfirm.setBackgroundResource(R.drawable.inventory_in_stock_selected_bg);
                binding.textCompanyConfirm.setTextColor(ContextCompat.getColor(binding.textCompanyConfirm.getContext(), R.color.white));
                break;
        }
    }

    /**
     * Works like autoReduceQuantitySelected over three options: all three are reset to no fill and
     * black, then the matching one is highlighted. An unmatched string leaves the group with
     * nothing selected.
     */
    private void outOfStockVisibilitySelected(String outOfStockVisibility) {
        //resetting all background & text colors
        binding.textOutOfStockShow.setBackgroundResource(0);
        binding.textOutOfStockHide.setBackgroundResource(0);
        binding.textOutOfStockDefault.setBackgroundResource(0);

        binding.textOutOfStockShow.setTextColor(ContextCompat.getColor(binding.textVisitorConfirm.getContext(), R.color.black));
        binding.textOutOfStockHide.setTextColor(ContextCompat.getColor(binding.textCompanyConfirm.getContext(), R.color.black));
        binding.textOutOfStockDefault.setTextColor(ContextCompat.getColor(binding.textOutOfStockDefault.getContext(), R.color.black));

        switch (outOfStockVisibility) {
            case "SHOW":
                binding.textOutOfStockShow.setBackgroundResource(R.drawable.inventory_in_stock_selected_bg);
                binding.textOutOfStockShow.setTextColor(ContextCompat.getColor(binding.textVisitorConfirm.getContext(), R.color.white));
                break;
            case "HIDE":
                binding.textOutOfStockHide.setBackgroundResource(R.drawable.inventory_in_stock_selected_bg);
                binding.textOutOfStockHide.setTextColor(ContextCompat.getColor(binding.textCompanyConfirm.getContext(), R.color.white));
                break;
            // The "DEFAULT" highlight marks that the products fall back to the default visibility,
            // which onClick sends to the host as null.
            case "DEFAULT":
                binding.textOutOfStockDefault.setBackgroundResource(R.drawable.inventory_in_stock_selected_bg);
                binding.textOutOfStockDefault.setTextColor(ContextCompat.getColor(binding.textCompanyConfirm.getContext(), R.color.white));
                break;
        }
    }

    /**
     * Resets Yes, No and Default, then highlights the one named by the argument. The literals must
     * match those passed from onClick.
     */
    private void allowOrderSelected(String allowOrder) {
        //resetting all background & text colors
        binding.textAllowOrderYes.setBackgroundResource(0);
        binding.textAllowOrderNo.setBackgroundResource(0);
        binding.textAllowOrderDefault.setBackgroundResource(0);

        binding.textAllowOrderYes.setTextColor(ContextCompat.getColor(binding.textVisitorConfirm.getContext(), R.color.black));
        binding.textAllowOrderNo.setTextColor(ContextCompat.getColor(binding.textCompanyConfirm.getContext(), R.color.black));
        binding.textAllowOrderDefault.setTextColor(ContextCompat.getColor(binding.textAllowOrderDefault.getContext(), R.color.black));

        switch (allowOrder) {
            case "YES":
                binding.textAllowOrderYes.setBackgroundResource(R.drawable.inventory_in_stock_selected_bg);
                binding.textAllowOrderYes.setTextColor(ContextCompat.getColor(binding.textAllowOrderYes.getContext(), R.color.white));
                break;
            case "NO":
                binding.textAllowOrderNo.setBackgroundResource(R.drawable.inventory_in_stock_selected_bg);
                binding.textAllowOrderNo.setTextColor(ContextCompat.getColor(binding.textAllowOrderNo.getContext(), R.color.white));
                break;
            // The Default highlight corresponds to the host receiving null after the reset dialog
            // is confirmed.
            case "DEFAULT":
                binding.textAllowOrderDefault.setBackgroundResource(R.drawable.inventory_in_stock_selected_bg);
                binding.textAllowOrderDefault.setTextColor(ContextCompat.getColor(binding.textAllowOrderDefault.getContext(), R.color.white));
                break;
        }
    }

    /**
     * The dialog is built before the guard, but it is shown only while the activity is alive and
     * not finishing. It is shown through the activity's getFragmentManager with an empty tag.
     */
    private void showPremiumDialog(PremiumFeatureName premiumFeatureName) {
        DialogUpgradeToPremium upgradeToPremium = DialogUpgradeToPremium.newInstance(premiumFeatureName);
        if (getActivity() != null && !getActivity().isFinishing()) {
            upgradeToPremium.show(getActivity().getFragmentManager(), "");
        }
    }

}
