/*
 * Edits one product's inventory settings: its stock count, whether stock is tracked, whether it
 * shows when out of stock, whether orders are allowed when out of stock, and which side reduces
 * quantity automatically. setProductId subscribes to LiveData from the inventory manager
 * singletons, and those observers write incoming values into the data binding. User actions go
 * back through promise-style save calls, whose then/fail callbacks hide the progress views again
 * or re-fetch the config. Typed quantities pass through a PublishSubject debounced by one second
 * before they are saved. Boolean guard fields mark programmatic view updates, so the text watcher
 * and switch listeners ignore them rather than saving them back.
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
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import co.lanritra.app.App;
import co.lanritra.app.BaseFragment;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.analytics.events.inventory.InventoryEvent;
import co.lanritra.app.databinding.FragmentInventoryBinding;
import co.lanritra.app.models.inventory.InventoryConfigLevel;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.inventory.AutoReduceInventoryManager;
import co.lanritra.app.repository.inventory.InventoryManager;
import co.lanritra.app.repository.inventory.InventoryOutOfStockConfigManager;
import co.lanritra.app.repository.inventory.TrackInventoryManager;
import co.lanritra.app.repository.productextradetails.ProductInventoryCount;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

/**
 * Layout clicks reach onClick through binding.setListener(this), and onClick dispatches on the
 * view id. Most actions first check the INVENTORY_MANAGEMENT plan feature and then network
 * connectivity, and show an upgrade dialog or a toast instead when either check fails.
 */
public class InventoryFragment extends BaseFragment implements View.OnClickListener  {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String KEY_CATALOGUE_ID = "CATALOGUE_ID";
    private static final String KEY_PRODUCT_ID = "PRODUCT_ID";

    /**
     * Set in onCreateView and null before it, which is why setProductId stops early while there is
     * no view yet.
     */
    private FragmentInventoryBinding binding;
    /**
     * The three observers are kept in fields so a later setProductId call can remove exactly these
     * instances from the previous product's LiveData before it observes the new product.
     */
    private Observer<ProductInventoryCount> productInventoryCountObserver;
    private Observer<Boolean> trackProductInventoryCountObserver;
    private Observer<String> autoReduceInventoryObserver;

    private String catalogueId;
    private String productId;

    /**
     * Receives typed counts from the text watcher. setProductId completes this subject and
     * replaces it, so the field can point to a different subject over the fragment's lifetime.
     */
    private PublishSubject<Long> debounceInventoryCountSubject = PublishSubject.create();

    /**
     * Guard for the quantity text watcher. While it is true, text changes are not saved. It starts
     * as true, so nothing typed is saved until setInventoryValueInView(true, ...) lowers it after
     * the first count is applied.
     */
    private Boolean inventoryUpdatedLocally = true;

    private TextWatcher editInventoryTextWatcher;
    private CompoundButton.OnCheckedChangeListener onShowOutOfStockCheckedChangeListener;
    private CompoundButton.OnCheckedChangeListener onAllowOrderCheckedChangeListener;
    private CompoundButton.OnCheckedChangeListener onAutoReduceQuantityCheckedChangeListener;
    /**
     * Guards for the three switch listeners. Each starts as true so the listeners do nothing until
     * loaded values have been applied. setUpOutOfStockConfig lowers the first two, and
     * autoReduceInventoryObserver lowers the third.
     */
    private boolean outOfStockConfigLocallyUpdated = true;
    private boolean allowOrderLocallyUpdated = true;
    private boolean autoReduceQuantityLocallyUpdated = true;
    /**
     * Non-null only when the plan lacked the feature at view creation. onResume uses that to
     * decide whether to clear the click handler.
     */
    private View.OnClickListener textInventoryQuantityListener;

    public InventoryFragment() {
        // Required empty public constructor
    }

    /**
     * Preferred way to create the fragment. onCreate reads both ids from these arguments, and
     * getArguments() is null if the fragment was built without them.
     */
    public static InventoryFragment newInstance(String catalogueId, String productId) {
        Bundle args = new Bundle();

        args.putString(KEY_CATALOGUE_ID, catalogueId);
        args.putString(KEY_PRODUCT_ID, productId);

        InventoryFragment fragment = new InventoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both ids may be null or empty here. setProductId returns before observing anything when
        // productId is empty.
        this.catalogueId = getArguments().getString(KEY_CATALOGUE_ID);
        this.productId = getArguments().getString(KEY_PRODUCT_ID);

        // This first subscription lasts only until onViewCreated calls setProductId, which
        // completes this subject and subscribes a fresh one.
        debounceInventoryCountSubject.debounce(1, TimeUnit.SECONDS).subscribe(getInventoryUpdateObserver());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned root view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_inventory, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.setListener(this);

        // Attaches the text watcher and the switch listeners. All guards are still true at this
        // point, so the initial view state does not trigger any save.
        setUpTextWatcher();

        binding.linearLabelContainer.setVisibility(View.GONE);

        //set premium
        if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
            // Without the plan feature, a tap on the quantity opens the upgrade dialog. Returning
            // true from the long-click handler consumes long presses.
            textInventoryQuantityListener = v -> showPremiumDialog(PremiumFeatureName.INVENTORY_MANAGEMENT);
            binding.textInventoryQuantity.setOnClickListener(textInventoryQuantityListener);
            binding.textInventoryQuantity.setOnLongClickListener(v -> true);
        }

        // The allow-order row stays hidden until a loaded config reports that out-of-stock
        // products are visible.
        binding.setShowAllowOrder(false);
        // Repeats the call with the ids from onCreate, now that binding exists. The earlier early
        // return in setProductId cannot apply here.
        setProductId(catalogueId, productId);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-checked on every resume so a plan change made on another screen shows up when the
        // user returns.
        binding.setIsPremiumCompany(Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT));


        // Clears the upgrade-dialog click handler once the feature is allowed. The null check
        // limits this to the case where onViewCreated installed that handler.
        if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT) && textInventoryQuantityListener!=null) {
            binding.textInventoryQuantity.setOnClickListener(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResumeCalled() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Turns tracking on. The label is swapped for a progress view, and the flag returned
            // by the manager is written to the binding only after the save succeeds.
            case R.id.linear_track_inventory:
                if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    if (NetworkManager.isNetworkConnected()) {
                        binding.progressTrackInventory.setVisibility(View.VISIBLE);
                        binding.textTrackInventory.setVisibility(View.GONE);
                        InventoryEvent.trackInventorySettingChanged(ProductEditActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT, InventoryEvent.InventoryEventValue.YES);
                        TrackInventoryManager.getInstance().setProductTrackInventory(productId, true)
                            .then(flag -> {
                                // The save can finish after the activity is finishing or gone, so
                                // view updates run only while it is still alive.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    binding.progressTrackInventory.setVisibility(View.GONE);
                                    binding.textTrackInventory.setVisibility(View.VISIBLE);
                                    binding.setTrackInventory(flag);
                                }
                            })
                            .fail(error -> {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    Utility.showToast(error.getMessage());
                                    binding.progressTrackInventory.setVisibility(View.GONE);
                                    binding.textTrackInventory.setVisibility(View.VISIBLE);
                                }
                            });
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
                    }
                }
                break;

            // Mirror of the track-inventory case with false: it turns tracking off and uses its
            // own progress and label views.
            case R.id.text_dont_track_quantity:
                if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    if (NetworkManager.isNetworkConnected()) {
                        binding.progressDontTrackInventory.setVisibility(View.VISIBLE);
                        binding.textDontTrackQuantity.setVisibility(View.GONE);
                        InventoryEvent.trackInventorySettingChanged(ProductEditActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT, InventoryEvent.InventoryEventValue.NO);
                        TrackInventoryManager.getInstance().setProductTrackInventory(productId, false)
                            .then(flag -> {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    binding.progressDontTrackInventory.setVisibility(View.GONE);
                                    binding.textDontTrackQuantity.setVisibility(View.VISIBLE);
                                    binding.setTrackInventory(flag);
                                }
                            })
                            .fail(error -> {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    Utility.showToast(error.getMessage());
                                    binding.progressDontTrackInventory.setVisibility(View.GONE);
                                    binding.textDontTrackQuantity.setVisibility(View.VISIBLE);
                                }
                            });
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
                    }
                }
                break;

            // Acts only when the shown count is known and exactly 0, so tapping in-stock on a
            // product that already has stock does nothing. The event is logged with a count of 1,
            // which matches what markInStock saves.
            case R.id.linear_in_stock:
                if (binding.getInventoryCount() != null && binding.getInventoryCount() == 0L) {
                    InventoryEvent.inventoryCountUpdated(ProductEditActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT, 1L, 1);
                    markInStock();
                }
                break;

            // Acts only when the shown count is known and non-zero. markOutOfStock then saves 0.
            case R.id.linear_out_of_stock:
                if (binding.getInventoryCount() != null && binding.getInventoryCount() != 0L) {
                    InventoryEvent.inventoryCountUpdated(ProductEditActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT, 0L, 1);
                    markOutOfStock();
                }
                break;

            // The button only edits the quantity text. Because inventoryCountUpdate writes with
            // localUpdate false, the text watcher picks up the change and the debounced observer
            // saves it.
            case R.id.linear_inventory_increase:
                if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    if (NetworkManager.isNetworkConnected()) {
                        binding.setInventorySelected("increase");
                        inventoryCountUpdate(1L);
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
                    }
                }
                break;
            // A step of -1. inventoryCountUpdate skips it when the count is 0, so this button
            // stops at zero: 1 becomes 0, and a further tap changes nothing.
            case R.id.linear_inventory_reduce:
                if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    if (NetworkManager.isNetworkConnected()) {
                        binding.setInventorySelected("reduce");
                        inventoryCountUpdate(-1L);
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
                    }
                }
                break;
            // A visible progress view means a save is in flight, and ignoring further taps keeps a
            // second request from starting.
            case R.id.linear_show_out_of_stock:
                if (binding.progressShowOutOfStock.getVisibility() == View.VISIBLE) {
                    return;
                }

                if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    if (NetworkManager.isNetworkConnected()) {
                        binding.switchShowOutOfStock.setVisibility(View.GONE);
                        binding.progressShowOutOfStock.setVisibility(View.VISIBLE);
                        // The requested value is the inverse of the switch's current state. The
                        // switch itself is not toggled here; setUpOutOfStockConfig sets it from
                        // the saved config once the request succeeds.
                        InventoryEvent.outOfStockVisibilitySettingChanged(ProductEditActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT, !binding.switchShowOutOfStock.isChecked()?InventoryEvent.InventoryEventValue.SHOW:InventoryEvent.InventoryEventValue.HIDE);
                        InventoryOutOfStockConfigManager.getInstance().setProductShowOutOfStock(productId, !binding.switchShowOutOfStock.isChecked())
                            .then(saved -> {
                                // Re-fetching restores the switch visibility, sets its state under
                                // the guards and reattaches the listeners.
                                setUpOutOfStockConfig(catalogueId, productId);
                            })
                            .fail(error -> {
                                binding.switchShowOutOfStock.setVisibility(View.VISIBLE);
                                binding.progressShowOutOfStock.setVisibility(View.GONE);
                                Utility.showToast(getString(R.string.something_went_wrong));
                            });
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
                    }
                }
                break;

            // Both reset labels go through resetToDefault, which tells them apart by the view id.
            case R.id.text_show_out_of_stock_default:
                resetToDefault(v.getId());
                break;

            case R.id.text_allow_order_default:
                resetToDefault(v.getId());
                break;

            // Same in-flight guard as the show-out-of-stock row, this time keyed on the
            // allow-order progress view.
            case R.id.linear_allow_order:
                if (binding.progressAllowOrder.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    if (NetworkManager.isNetworkConnected()) {
                        binding.switchAllowOrder.setVisibility(View.GONE);
                        binding.progressAllowOrder.setVisibility(View.VISIBLE);
                        InventoryEvent.allowOrderOnOosSettingChanged(ProductEditActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT, !binding.switchAllowOrder.isChecked()?InventoryEvent.InventoryEventValue.YES:InventoryEvent.InventoryEventValue.NO);
                        // This save needs the company the signed-in user represents. When no user
                        // is returned, the callback returns without sending anything.
                        App.getSelfUser()
                            .then(user -> {
                                if (user == null) return;
                                final String companyId = user.getRepresentingCompanyId();
                                InventoryOutOfStockConfigManager.getInstance().setProductAllowOrdersOnOutOfStock(companyId, productId, !binding.switchAllowOrder.isChecked())
                                    .then(saved -> {
                                        setUpOutOfStockConfig(catalogueId, productId);
                                    })
                                    .fail(error -> {
                                        binding.switchAllowOrder.setVisibility(View.VISIBLE);
                                        binding.progressAllowOrder.setVisibility(View.GONE);
                                        Utility.showToast(getString(R.string.something_went_wrong));
                                    });
                            });
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
                    }
                }
                break;
            // The binding is set to COMPANY before the request is sent. The success callback does
            // nothing further, and a failure only shows the error text.
            case R.id.linear_company_confirm:
                if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    if (NetworkManager.isNetworkConnected()) {
                        binding.setAutoReduceInventory("COMPANY");
                        InventoryEvent.autoReduceQuantitySettingChanged(ProductEditActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT, InventoryEvent.InventoryEventValue.COMPANY);
                        AutoReduceInventoryManager.getInstance().setProductAutoReduceInventory(productId, "COMPANY")
                            .then(flag -> {
                            })
                            .fail(error -> {
                                Utility.showToast(error.getMessage());
                            });
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
                    }
                }
                break;
            // Same as the company case, but with VISITOR.
            case R.id.linear_visitor_confirm:
                if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    if (NetworkManager.isNetworkConnected()) {
                        binding.setAutoReduceInventory("VISITOR");
                        InventoryEvent.autoReduceQuantitySettingChanged(ProductEditActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT, InventoryEvent.InventoryEventValue.VISITOR);
                        AutoReduceInventoryManager.getInstance().setProductAutoReduceInventory(productId, "VISITOR")
                            .then(flag -> {
                            })
                            .fail(error -> {
                                Utility.showToast(error.getMessage());
                            });
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
                    }
                }
                break;
            // A checked switch stands for VISITOR, as the auto-reduce observer and listener show.
            // A tap therefore sends the opposite: checked sends COMPANY, unchecked sends VISITOR.
            // On success the binding takes the value the manager returns.
            case R.id.linear_auto_reduce_quantity_visitor_confirm:
                if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    if (NetworkManager.isNetworkConnected()) {
                        //loading
                        binding.switchAutoReduceQuantity.setVisibility(View.GONE);
                        binding.progressAutoReduceQuantity.setVisibility(View.VISIBLE);
                        InventoryEvent.autoReduceQuantitySettingChanged(ProductEditActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT, !binding.switchAutoReduceQuantity.isChecked()?InventoryEvent.InventoryEventValue.VISITOR:InventoryEvent.InventoryEventValue.COMPANY);
                        AutoReduceInventoryManager.getInstance().setProductAutoReduceInventory(productId, binding.switchAutoReduceQuantity.isChecked()? "COMPANY" : "VISITOR")
                            .then(value -> {

                                binding.progressAutoReduceQuantity.setVisibility(View.GONE);
                                binding.switchAutoReduceQuantity.setVisibility(View.VISIBLE);

                                binding.setAutoReduceInventory(value);
                            })
                            .fail(error -> {
                                binding.switchAutoReduceQuantity.setVisibility(View.VISIBLE);
                                binding.progressAutoReduceQuantity.setVisibility(View.GONE);
                                Utility.showToast(getString(R.string.something_went_wrong));
                            });
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each listener is created only once, when its field is still null, and then attached.
     * setUpOutOfStockConfig calls this method again after every config load to reattach the switch
     * listeners that setProductId detached.
     */
    private void setUpTextWatcher() {
        if (editInventoryTextWatcher == null) {
            editInventoryTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only edits made while the guard is down are saved. Cleared text counts as 0.
                    // Any other text must parse as a long, because Long.valueOf throws
                    // NumberFormatException otherwise. Typing 1 and then 12 within a second emits
                    // only 12 after the debounce.
                    if (editable != null && !inventoryUpdatedLocally) {
                        if (TextUtils.isEmpty(editable)) {
                            debounceInventoryCountSubject.onNext(0L);
                        } else {
                            debounceInventoryCountSubject.onNext(Long.valueOf(editable.toString()));
                        }
                    }
                }
            };
        }

        binding.editInventoryQuantity.addTextChangedListener(editInventoryTextWatcher);

        if (onShowOutOfStockCheckedChangeListener == null) {
            // b is the new checked state. When the feature is allowed and the device is online, b
            // is saved and the config is re-fetched. Otherwise the switch is put back to !b with
            // the guard raised: the listener fires again for that revert, sees the guard and
            // returns. The guard is then lowered again.
            onShowOutOfStockCheckedChangeListener = (compoundButton, b) -> {
                if (!outOfStockConfigLocallyUpdated) {
                    if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                        if (NetworkManager.isNetworkConnected()) {
                            binding.switchShowOutOfStock.setVisibility(View.GONE);
                            binding.progressShowOutOfStock.setVisibility(View.VISIBLE);
                            InventoryOutOfStockConfigManager.getInstance().setProductShowOutOfStock(productId, b)
                                .then(saved -> {
                                    setUpOutOfStockConfig(catalogueId, productId);
                                })
                                .fail(error -> {
                                    binding.switchShowOutOfStock.setVisibility(View.VISIBLE);
                                    binding.progressShowOutOfStock.setVisibility(View.GONE);
                                    Utility.showToast(getString(R.string.something_went_wrong));
                                });
                        } else {
                            Utility.showToast(getString(R.string.please_connect_to_the_internet));
                            // Raising the guard around the revert keeps setChecked from starting
                            // another save through this same listener.
                            outOfStockConfigLocallyUpdated = true;
                            binding.switchShowOutOfStock.setChecked(!b);
                            outOfStockConfigLocallyUpdated = false;
                        }
                    } else {
                        outOfStockConfigLocallyUpdated = true;
                        binding.switchShowOutOfStock.setChecked(!b);
                        outOfStockConfigLocallyUpdated = false;
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
                        }
                    }
                }

            };
        }
        binding.switchShowOutOfStock.setOnCheckedChangeListener(onShowOutOfStockCheckedChangeListener);

        if (onAllowOrderCheckedChangeListener == null) {
            // Same pattern as the show-out-of-stock listener. The save additionally needs the
            // company id of the signed-in user and is skipped when no user is returned.
            onAllowOrderCheckedChangeListener = (compoundButton, b) -> {
                if (!allowOrderLocallyUpdated) {
                    if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                        if (NetworkManager.isNetworkConnected()) {
                            binding.switchAllowOrder.setVisibility(View.GONE);
                            binding.progressAllowOrder.setVisibility(View.VISIBLE);
                            App.getSelfUser()
                                .then(user -> {
                                    if (user == null) return;
                                    final String companyId = user.getRepresentingCompanyId();
                                        InventoryOutOfStockConfigManager.getInstance().setProductAllowOrdersOnOutOfStock(companyId, productId, b)
                                        .then(saved -> {
                                            setUpOutOfStockConfig(catalogueId, productId);
                                        })
                                        .fail(error -> {
                                            binding.switchAllowOrder.setVisibility(View.VISIBLE);
                                            binding.progressAllowOrder.setVisibility(View.GONE);
                                            Utility.showToast(getString(R.string.something_went_wrong));
                                        });
                                });
                        } else {
                            Utility.showToast(getString(R.string.please_connect_to_the_internet));
                            allowOrderLocallyUpdated = true;
                            binding.switchAllowOrder.setChecked(!b);
                            allowOrderLocallyUpdated = false;
                        }
                    } else {
                        allowOrderLocallyUpdated = true;
                        binding.switchAllowOrder.setChecked(!b);
                        allowOrderLocallyUpdated = false;
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
                        }
                    }
                }

            };
        }
        binding.switchAllowOrder.setOnCheckedChangeListener(onAllowOrderCheckedChangeListener);

        if (onAutoReduceQuantityCheckedChangeListener == null) {
            // true maps to VISITOR and false to COMPANY. This matches how
            // autoReduceInventoryObserver sets the switch, where checked means VISITOR.
            onAutoReduceQuantityCheckedChangeListener = (compoundButton, b) -> {
                if (!autoReduceQuantityLocallyUpdated) {
                    if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                        if (NetworkManager.isNetworkConnected()) {
                            binding.switchAutoReduceQuantity.setVisibility(View.GONE);
                            binding.progressAutoReduceQuantity.setVisibility(View.VISIBLE);
                            // The value returned on success is written to the binding, so the row
                            // reflects what the manager reports.
                            AutoReduceInventoryManager.getInstance().setProductAutoReduceInventory(productId, b?"VISITOR":"COMPANY")
                                .then(value -> {
                                    binding.progressAutoReduceQuantity.setVisibility(View.GONE);
                                    binding.switchAutoReduceQuantity.setVisibility(View.VISIBLE);
                                    binding.setAutoReduceInventory(value);
                                })
                                .fail(error -> {
                                    binding.switchAutoReduceQuantity.setVisibility(View.VISIBLE);
                                    binding.progressAutoReduceQuantity.setVisibility(View.GONE);
                                    Utility.showToast(getString(R.string.something_went_wrong));
                                });
                        } else {
                            Utility.showToast(getString(R.string.please_connect_to_the_internet));
                            autoReduceQuantityLocallyUpdated = true;
                            binding.switchAutoReduceQuantity.setChecked(!b);
                            autoReduceQuantityLocallyUpdated = false;
                        }
                    } else {
                        autoReduceQuantityLocallyUpdated = true;
                        binding.switchAutoReduceQuantity.setChecked(!b);
                        autoReduceQuantityLocallyUpdated = false;
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
                        }
                    }
                }

            };
        }
        binding.switchAutoReduceQuantity.setOnCheckedChangeListener(onAutoReduceQuantityCheckedChangeListener);
    }

    /**
     * Can be called again to show another product. It swaps the debounce pipeline and the LiveData
     * observers from the old product to the new one, then reloads the out-of-stock config.
     */
    public void setProductId(String catalogueId, String productId) {
        // Completing the old subject lets debounce deliver a value still waiting to its observer
        // first. That onNext reads this.productId, which still holds the old id because the fields
        // are only overwritten further down.
        debounceInventoryCountSubject.onComplete();
        debounceInventoryCountSubject = PublishSubject.create();
        debounceInventoryCountSubject.debounce(1, TimeUnit.SECONDS).subscribe(getInventoryUpdateObserver());

        // Observers are removed by the old productId before the fields are overwritten below, also
        // while the fragment is not started and they are inactive. The order matters: after the
        // overwrite the old LiveData could no longer be looked up.
        if (this.productId != null && InventoryManager.getInstance().getProductInventory(this.productId).hasObservers()) {
            InventoryManager.getInstance().getProductInventory(this.productId).removeObserver(productInventoryCountObserver);
        }

        if (this.productId != null && TrackInventoryManager.getInstance().getProductTrackInventoryLiveData(this.productId).hasObservers()) {
            TrackInventoryManager.getInstance().getProductTrackInventoryLiveData(this.productId).removeObserver(trackProductInventoryCountObserver);
        }
        if (this.productId != null && AutoReduceInventoryManager.getInstance().getProductAutoReduceInventoryLiveData(this.productId).hasObservers()) {
            AutoReduceInventoryManager.getInstance().getProductAutoReduceInventoryLiveData(this.productId).removeObserver(autoReduceInventoryObserver);
        }

        this.catalogueId = catalogueId;
        this.productId = productId;

        // An empty id leaves the fragment with old observers removed and nothing new observed.
        if (TextUtils.isEmpty(productId)) {
            return;
        }

        // Before onCreateView there are no views to bind. The ids stored above are used again by
        // onViewCreated.
        if (binding == null) {
            return;
        }

        // The switch listeners are detached while the new product loads. setUpOutOfStockConfig
        // reattaches them through setUpTextWatcher once the config has been applied or has failed.
        binding.switchAllowOrder.setOnCheckedChangeListener(null);
        binding.switchShowOutOfStock.setOnCheckedChangeListener(null);
        binding.switchAutoReduceQuantity.setOnCheckedChangeListener(null);
        // Tracking is shown as on and increase as the selected mode until the LiveData observers
        // deliver real values.
        binding.setTrackInventory(true);

        binding.setInventorySelected("increase");

        // Counts from LiveData go through setInventoryValueInView(true, ...), which raises the
        // text guard so writing them into the edit text does not save them back.
        productInventoryCountObserver = productInventoryCount -> {
            if (productInventoryCount != null) {
                Long count = productInventoryCount.getCount();
                setInventoryValueInView(true, count);
            }
        };

        // Null emissions are skipped, leaving the tracking state last written to the binding.
        trackProductInventoryCountObserver = flag -> {
            if (flag != null) {
                binding.setTrackInventory(flag);
            }
        };

        // TextUtils.isEmpty is true for null, so empty or null values leave the switch and
        // progress as they are. A VISITOR value checks the switch, and any other value unchecks
        // it.
        autoReduceInventoryObserver = value -> {
            if (!TextUtils.isEmpty(value)) {

                if (value != null) {
                    // Lowering the guard after setting the switch is also what first arms the
                    // auto-reduce listener.
                    autoReduceQuantityLocallyUpdated = true;
                    binding.switchAutoReduceQuantity.setChecked(value.equals("VISITOR"));
                    autoReduceQuantityLocallyUpdated = false;
                }

                binding.setAutoReduceInventory(value);
                binding.switchAutoReduceQuantity.setVisibility(View.VISIBLE);
                binding.progressAutoReduceQuantity.setVisibility(View.GONE);
            }
        };

        // Observers are registered with the fragment as lifecycle owner, using the instances
        // stored in the fields so the next setProductId call can remove them.
        InventoryManager.getInstance().getProductInventory(productId).observe(this, productInventoryCountObserver);
        TrackInventoryManager.getInstance().getProductTrackInventoryLiveData(productId).observe(this, trackProductInventoryCountObserver);
        AutoReduceInventoryManager.getInstance().getProductAutoReduceInventoryLiveData(productId).observe(this, autoReduceInventoryObserver);

        // Both config switches show progress until setUpOutOfStockConfig has applied the config or
        // failed.
        binding.progressShowOutOfStock.setVisibility(View.VISIBLE);
        binding.switchShowOutOfStock.setVisibility(View.GONE);

        binding.progressAllowOrder.setVisibility(View.VISIBLE);
        binding.switchAllowOrder.setVisibility(View.GONE);

        setUpOutOfStockConfig(catalogueId, productId);
    }

    /**
     * Adds add to the count in the edit text, treating empty text as 0. From 0, only a positive
     * step applies (0 + 1 = 1). From any non-zero count, the step is applied (5 - 1 = 4). A reduce
     * step at 0 is dropped. The new text is written with localUpdate false, so the debounced text
     * watcher saves it.
     */
    private void inventoryCountUpdate(Long add) {
        String countStr = null;
        if (binding.editInventoryQuantity.getText() != null) {
            countStr = binding.editInventoryQuantity.getText().toString();
        }

        if (countStr != null) {
            Long count = Long.valueOf(TextUtils.isEmpty(countStr) ? "0" : countStr);
            if(count==0L && add>0L) {
                setInventoryValueInView(false, count + add);
                // Moves the cursor to the end of the new number so further typing appends to it.
                binding.editInventoryQuantity.setSelection(binding.editInventoryQuantity.getText().length());
            } else if(count!=0L) {
                setInventoryValueInView(false, count + add);
                binding.editInventoryQuantity.setSelection(binding.editInventoryQuantity.getText().length());
            }
        }
    }

    /**
     * Saves a count of 1 directly, without the debounce. The id is copied first so the callback
     * can tell whether the fragment has moved to another product in the meantime.
     */
    private void markInStock() {
        if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
            if (NetworkManager.isNetworkConnected()) {
                binding.progressInStock.setVisibility(View.VISIBLE);
                binding.textInStock.setVisibility(View.GONE);
                final String productId = InventoryFragment.this.productId;
                InventoryManager.getInstance().saveProductInventory(productId, 1L)
                    .then(result -> {
                        Utility.showToast(getString(R.string.inventory_updated));
                        binding.progressInStock.setVisibility(View.GONE);
                        binding.textInStock.setVisibility(View.VISIBLE);
                        // The confirmed count is shown only when the fragment still shows the same
                        // product, so a late reply does not overwrite another product's count.
                        if (productId.equals(InventoryFragment.this.productId)) {
                            setInventoryValueInView(true, 1L);
                        }
                    }).fail(error -> {
                        Utility.showToast(error.getMessage());
                        binding.progressInStock.setVisibility(View.GONE);
                        binding.textInStock.setVisibility(View.VISIBLE);
                    });
            } else {
                Utility.showToast(getString(R.string.please_connect_to_the_internet));
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
            }
        }
    }

    /**
     * Same flow as markInStock, but it saves 0 and resets the out-of-stock progress and label.
     */
    private void markOutOfStock() {
        if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
            if (NetworkManager.isNetworkConnected()) {
                binding.progressOutOfStock.setVisibility(View.VISIBLE);
                binding.textOutOfStock.setVisibility(View.GONE);
                final String productId = InventoryFragment.this.productId;
                InventoryManager.getInstance().saveProductInventory(productId, 0L)
                    .then(result -> {
                        Utility.showToast(getString(R.string.marked_as_out_of_stock));
                        binding.progressOutOfStock.setVisibility(View.GONE);
                        binding.textOutOfStock.setVisibility(View.VISIBLE);
                        if (productId.equals(InventoryFragment.this.productId)) {
                            setInventoryValueInView(true, 0L);
                        }
                    }).fail(error -> {
                        Utility.showToast(error.getMessage());
                        binding.progressOutOfStock.setVisibility(View.GONE);
                        binding.textOutOfStock.setVisibility(View.VISIBLE);
                    });
            } else {
                Utility.showToast(getString(R.string.please_connect_to_the_internet));
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
            }
        }
    }

    /**
     * Each call builds a fresh observer, one per subject subscription. Only onNext does work: it
     * logs the event, saves the count for the current product and shows the confirmed count if
     * that product is still displayed.
     */
    private io.reactivex.Observer<Long> getInventoryUpdateObserver() {
        return new io.reactivex.Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Long count) {
                // Copied at emission time, so the save and the later comparison refer to the
                // product that was shown when the debounce fired.
                final String productId = InventoryFragment.this.productId;
                InventoryEvent.inventoryCountUpdated(ProductEditActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT, count, 1);
                InventoryManager.getInstance().saveProductInventory(productId, count)
                    .then(result -> {
                        Utility.showToast(getString(R.string.inventory_updated));
                        // The in-stock views are reset on both outcomes. The same progress view is
                        // used by markInStock.
                        binding.progressInStock.setVisibility(View.GONE);
                        binding.textInStock.setVisibility(View.VISIBLE);
                        if (productId.equals(InventoryFragment.this.productId)) {
                            setInventoryValueInView(true, count);
                        }
                    }).fail(error -> {
                        Utility.showToast(error.getMessage());
                        binding.progressInStock.setVisibility(View.GONE);
                        binding.textInStock.setVisibility(View.VISIBLE);
                    });
            }

            // Errors and completion are ignored. Completion happens each time setProductId
            // replaces the subject.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }

        };
    }

    /**
     * With localUpdate true, the value is treated as confirmed. The guard is raised around setText
     * so the watcher does not save it, and then lowered, which is also what first enables saving
     * typed text. Both stock buttons' progress views are reset. With localUpdate false, the guard
     * is left as it is, so the watcher saves the new text after the debounce.
     */
    public void setInventoryValueInView(Boolean localUpdate, Long count) {
        if (localUpdate) {
            inventoryUpdatedLocally = true;
            binding.setInventoryCount(count);
            binding.editInventoryQuantity.setText(String.valueOf(count));
            inventoryUpdatedLocally = false;
            binding.textInStock.setVisibility(View.VISIBLE);
            binding.textOutOfStock.setVisibility(View.VISIBLE);
            binding.progressInStock.setVisibility(View.GONE);
            binding.progressOutOfStock.setVisibility(View.GONE);
        } else {
            binding.setInventoryCount(count);
            binding.editInventoryQuantity.setText(String.valueOf(count));
        }
    }

    /**
     * Fetches the effective out-of-stock config for the company, catalogue and product, applies it
     * to both switches with their guards raised, then reattaches the switch listeners. On a
     * failure the switch shows again, with its listener, beside an error toast.
     */
    private void setUpOutOfStockConfig(String catalogueId, String productId) {
        App.getSelfCompany()
            .then(self -> {
                final String companyId = self.getId();
                InventoryOutOfStockConfigManager.getInstance().getInventoryConfig(companyId, catalogueId, productId)
                    .then(config -> {
                        // Both guards are raised so applying the loaded values through setChecked
                        // does not trigger saves in the switch listeners.
                        outOfStockConfigLocallyUpdated = true;
                        allowOrderLocallyUpdated = true;
                        binding.switchShowOutOfStock.setChecked(config.getOutOfStockVisibility().getValue());
                        binding.switchAllowOrder.setChecked(config.getAllowOrdersOnOutOfStock().getValue());
                        binding.switchShowOutOfStock.setVisibility(View.VISIBLE);
                        binding.progressShowOutOfStock.setVisibility(View.GONE);
                        binding.textShowOutOfStockDefault.setVisibility(View.VISIBLE);
                        binding.textAllowOrderDefault.setVisibility(View.VISIBLE);


                        // The allow-order switch and its container are made visible only when
                        // out-of-stock products are shown.
                        if (config.getOutOfStockVisibility().getValue()) {
                            binding.switchAllowOrder.setVisibility(View.VISIBLE);
                            binding.progressAllowOrder.setVisibility(View.GONE);
                            binding.linearAllowOrderContainer.setVisibility(View.VISIBLE);
                        }

                        binding.setShowAllowOrder(config.getOutOfStockVisibility().getValue());

                        // The whole config goes to the binding as well, which the layout can use
                        // beyond the two switch states set above.
                        binding.setInventoryConfigurationModel(config);

                        // Lowering both guards here is what first arms the show-out-of-stock and
                        // allow-order listeners.
                        outOfStockConfigLocallyUpdated = false;
                        allowOrderLocallyUpdated = false;

                        // Reattaches the switch listeners detached in setProductId.
                        setUpTextWatcher();

                    })
                    .fail(error -> {
                        // On failure the guards keep their current values. The listeners are
                        // reattached so the user can retry by toggling.
                        binding.switchShowOutOfStock.setVisibility(View.VISIBLE);
                        binding.progressShowOutOfStock.setVisibility(View.GONE);
                        setUpTextWatcher();
                        Utility.showToast(getString(R.string.something_went_wrong));
                    });
            });
    }

    /**
     * Resets one out-of-stock setting to the level above the product, chosen by the tapped view
     * id. It checks the plan and the network first, then shows a confirmation dialog whose reset
     * button clears the product-level value by saving null and re-fetches the config.
     */
    private void resetToDefault(int id) {

        if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
            showPremiumDialog(PremiumFeatureName.INVENTORY_MANAGEMENT);
            return;
        }

        if(!NetworkManager.isNetworkConnected()) {
            Utility.showToast(getString(R.string.please_connect_to_the_internet));
            return;
        }

        DialogResetToDefault resetToDefaultDialog = DialogResetToDefault.newInstance(InventoryConfigLevel.PRODUCT);
        switch (id) {
            case R.id.text_show_out_of_stock_default:
                // Proceeds only while the label shows the reset_to_catalogue_default string. The
                // comparison is against the label's current text.
                if (!binding.textShowOutOfStockDefault.getText().equals(getString(R.string.reset_to_catalogue_default))) {
                    return;
                }

                resetToDefaultDialog.setOnClickListener(v -> {

                    // The dialog reports clicks on all its views. Only text_reset starts the
                    // reset, and the dialog itself handles anything else.
                    if (v.getId() != R.id.text_reset) {
                        return;
                    }

                    InventoryEvent.outOfStockVisibilitySettingChanged(ProductEditActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT, InventoryEvent.InventoryEventValue.DEFAULT);
                    Utility.showToast(getString(R.string.resetting_to_catalogue_setting));
                    binding.switchShowOutOfStock.setVisibility(View.GONE);
                    binding.progressShowOutOfStock.setVisibility(View.VISIBLE);
                    // The reset label is hidden during the request and shown again if the request
                    // fails. On success the re-fetch in setUpOutOfStockConfig shows it again.
                    binding.textShowOutOfStockDefault.setVisibility(View.GONE);

                    InventoryOutOfStockConfigManager.getInstance()
                        .setProductShowOutOfStock(productId, null)
                        .then(saved -> {
                            setUpOutOfStockConfig(catalogueId, productId);
                        })
                        .fail(error -> {
                            Utility.showToast(getString(R.string.something_went_wrong));
                            binding.switchShowOutOfStock.setVisibility(View.VISIBLE);
                            binding.progressShowOutOfStock.setVisibility(View.GONE);
                            binding.textShowOutOfStockDefault.setVisibility(View.VISIBLE);
                        });
                });

                break;

            case R.id.text_allow_order_default:

                if (!binding.textAllowOrderDefault.getText().equals(getString(R.string.reset_to_catalogue_default))) {
                    return;
                }

                resetToDefaultDialog.setOnClickListener(v -> {

                    if (v.getId() != R.id.text_reset) {
                        return;
                    }

                    InventoryEvent.allowOrderOnOosSettingChanged(ProductEditActivity.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT, InventoryEvent.InventoryEventValue.DEFAULT);
                    Utility.showToast(getString(R.string.resetting_to_catalogue_setting));
                    binding.switchAllowOrder.setVisibility(View.GONE);
                    binding.progressAllowOrder.setVisibility(View.VISIBLE);
                    binding.textAllowOrderDefault.setVisibility(View.GONE);

                    // The allow-order reset takes the company id from App.getSelfCompany, while
                    // the allow-order toggle takes it from the signed-in user.
                    App.getSelfCompany()
                        .then(self -> {
                            InventoryOutOfStockConfigManager.getInstance()
                                .setProductAllowOrdersOnOutOfStock(self.getId(), productId,null)
                                .then(saved -> {
                                    setUpOutOfStockConfig(catalogueId, productId);
                                })
                                .fail(error -> {
                                    Utility.showToast(getString(R.string.something_went_wrong));
                                    binding.switchAllowOrder.setVisibility(View.VISIBLE);
                                    binding.progressAllowOrder.setVisibility(View.GONE);
                                    binding.textAllowOrderDefault.setVisibility(View.VISIBLE);
                                });
                        });
                });

                break;
            // Any other id returns before the dialog is shown.
            default:
                return;
        }

        // The confirmation dialog is shown only while the activity is alive and has a support
        // fragment manager.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity().getSupportFragmentManager() != null) {
            resetToDefaultDialog.show(getActivity().getSupportFragmentManager(), "");
        }
    }

    /**
     * Used by the quantity tap handler and resetToDefault. Like the other upgrade prompts, it does
     * nothing while the activity is finishing or missing.
     */
    private void showPremiumDialog(PremiumFeatureName featureName){
        if (getActivity() != null && !getActivity().isFinishing()) {
            DialogUpgradeToPremium.newInstance(featureName).show(getActivity().getFragmentManager(), "");
        }
    }
}
