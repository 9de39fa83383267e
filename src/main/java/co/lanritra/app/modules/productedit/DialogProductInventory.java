/*
 * Shows and edits one product's inventory settings inside a dialog-style fragment. setProductId
 * subscribes to the repository's LiveData for the product. Each result is mapped onto one of three
 * view states, and loadDataInView writes it into the binding and caches the VariantModel that
 * later save callbacks read and update. Count edits from the text field or the increase and reduce
 * rows go through changeInventory into a one-second debounced subject whose observer saves the
 * last value, while in-stock, out-of-stock, tracking and the three switches save directly through
 * their managers. Setting a view's tag to "local" during programmatic updates keeps watchers and
 * switch listeners from saving values the code itself wrote.
 */
package co.lanritra.app.modules.productedit;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import co.lanritra.app.App;
import co.lanritra.app.BaseFragment;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.analytics.events.inventory.InventoryEvent;
import co.lanritra.app.databinding.DialogProductInventoryBinding;
import co.lanritra.app.models.catalogue.CatalogueModel;
import co.lanritra.app.models.inventory.InventoryConfigLevel;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.models.product.VariantModel;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.modules.productedit.variant.ProductVariantsFragment;
import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.inventory.AutoReduceInventoryManager;
import co.lanritra.app.repository.inventory.InventoryManager;
import co.lanritra.app.repository.inventory.InventoryOutOfStockConfigManager;
import co.lanritra.app.repository.inventory.TrackInventoryManager;
import co.lanritra.app.repository.variant.VariantRepository;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public class DialogProductInventory extends BaseFragment implements View.OnClickListener {
    /**
     * Argument keys written by newInstance and read back in onCreate; both must stay in step or
     * the ids arrive as null.
     */
    private static final String KEY_CATALOGUE_ID = "CATALOGUE_ID";
    private static final String KEY_PRODUCT_ID = "PRODUCT_ID";

    private String catalogueId;
    private String productId;

    private DialogProductInventoryBinding binding;

    /**
     * Kept so setProductId can detach the observers of the previous product's LiveData before it
     * subscribes to a new one.
     */
    private LiveData<Resource<VariantModel>> productInventoryLiveData;

    /**
     * Created once by setUpTextWatcher and left attached across product switches; a non-null value
     * means the watcher is already installed.
     */
    private TextWatcher editInventoryTextWatcher;
    /**
     * Receives every count passed to changeInventory. The debounce set up in onCreate forwards a
     * value only after one second with no newer value, so three quick taps on increase from 5 emit
     * 6, 7 and 8, but only 8 reaches the saving observer.
     */
    private PublishSubject<Long> debounceInventoryCountSubject = PublishSubject.create();
    /**
     * Last model delivered by the LiveData, null until the first load; markInStock and
     * markOutOfStock return early while it is null, and the save callbacks read and update it.
     */
    private VariantModel variantModel;

    /**
     * Builds the fragment with its ids stored in the argument bundle, so they survive the
     * framework recreating the fragment.
     */
    public static DialogProductInventory newInstance(String catalogueId, String productId) {
        Bundle args = new Bundle();
        args.putString(KEY_CATALOGUE_ID, catalogueId);
        args.putString(KEY_PRODUCT_ID, productId);

        DialogProductInventory fragment = new DialogProductInventory();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the ids
     * come from the arguments instead.
     */
    public DialogProductInventory() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            catalogueId = getArguments().getString(KEY_CATALOGUE_ID);
            productId = getArguments().getString(KEY_PRODUCT_ID);
        }

        // Subscribed once per fragment instance, before any view exists. Timed debounce runs its
        // timer on RxJava's computation scheduler, so the observer is called from that timer, not
        // from the thread that called onNext.
        debounceInventoryCountSubject.debounce(1, TimeUnit.SECONDS).subscribe(getInventoryUpdateObserver());
    }

    @Override
    public void onResumeCalled() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_product_inventory, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.setListener(this);
        // Drives the premium-only parts of the layout through data binding; refreshed again in
        // onResume.
        binding.setIsPremiumCompany(Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT));

        // Starts loading with the id taken from the arguments; a later setIdForProductInventory
        // call can replace it.
        setProductId(productId);
    }

    /**
     * Skips the reload when the id matches the current one ignoring case, so "AB12" after "ab12"
     * does nothing. When no id is set yet, it always loads.
     */
    public void setIdForProductInventory(String productId) {
        if (!TextUtils.isEmpty(this.productId) && this.productId.equalsIgnoreCase(productId)) {
            return;
        }

        setProductId(productId);
    }

    /**
     * Replaces the product shown. Observers on the old LiveData are removed first so results for
     * the previous product cannot overwrite the views after the switch.
     */
    public void setProductId(String productId) {
        this.productId = productId;

        if (productInventoryLiveData != null) {
            productInventoryLiveData.removeObservers(this);
        }

        productInventoryLiveData = VariantRepository.getInstance().getProductInventory(productId);
        // Status mapping: SUCCESS or LOADING with data shows the data (so cached values appear
        // while a refresh runs), LOADING without data shows the spinner, SUCCESS without data
        // shows the error view, and ERROR always shows the error view even when data is present.
        productInventoryLiveData.observe(this, resource -> {
            if (resource == null) {
                return;
            }

            VariantModel variantModel = resource.getData();
            switch (resource.getStatus()) {
                case SUCCESS:
                    if (variantModel != null) {
                        setState(MODE.DATA_AVAILABLE);
                        loadDataInView(variantModel);
                    } else {
                        setState(MODE.ERROR);
                    }

                    break;
                case LOADING:
                    if (variantModel != null) {
                        setState(MODE.DATA_AVAILABLE);
                        loadDataInView(variantModel);
                    } else {
                        setState(MODE.LOADING);
                    }

                    break;
                case ERROR:
                    setState(MODE.ERROR);
                    break;
            }
        });

        // The text watcher is installed only once, but the switch listeners are set again on each
        // call; setOnCheckedChangeListener replaces the previous listener, so they never stack.
        setUpTextWatcher();
        setUpCheckBoxListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on each resume so the premium flag in the binding follows the plan as it
        // stands now.
        binding.setIsPremiumCompany(Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT));

        // Without a dialog there is no window to size, so only the premium flag is refreshed.
        if (getDialog() == null) {
            return;
        }

        Window window = getDialog().getWindow();
        Point size = new Point();

        if (window != null) {
            window.getWindowManager().getDefaultDisplay().getSize(size);

            // Width is 98 percent of the display, truncated to whole pixels; on a 1080-pixel-wide
            // display that is 1058.4, cast to 1058.
            window.setLayout((int) (size.x * 0.98), WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id; the layout binds this fragment as the listener in
        // onViewCreated.
        switch (v.getId()) {
            case R.id.linear_in_stock:
                // The analytics event is logged before markInStock, so it is sent even when
                // markInStock returns early, has no network or shows the upgrade dialog.
                InventoryEvent.inventoryCountUpdated(
                        DialogProductInventory.class.getSimpleName(),
                        InventoryEvent.InventoryEventType.PRODUCT,
                        1L,
                        1
                );
                markInStock();
                break;
            case R.id.linear_out_of_stock:
                // Does nothing when the count is unknown or already zero, so an out-of-stock
                // product cannot be marked again.
                if (binding.getInventoryCount() == null || binding.getInventoryCount() == 0) {
                    return;
                }

                InventoryEvent.inventoryCountUpdated(
                        DialogProductInventory.class.getSimpleName(),
                        InventoryEvent.InventoryEventType.PRODUCT,
                        0L,
                        1
                );
                markOutOfStock();
                break;
            // Reduce and increase only change the number in the text field through
            // inventoryCountUpdate; the actual save happens later through the debounced subject.
            case R.id.linear_inventory_reduce:
                if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    if (NetworkManager.isNetworkConnected()) {
                        binding.setInventorySelected("reduce");
                        // The delta is added to whatever the field shows, with no lower bound
                        // here, so reducing from 0 passes -1 on to changeInventory.
                        inventoryCountUpdate(-1L);
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                    }
                } else {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    // Upgrade dialogs use the activity's framework fragment manager, while the
                    // reset dialogs below use the support fragment manager.
                    DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
                }
                break;
            case R.id.linear_inventory_increase:
                if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
                    if (NetworkManager.isNetworkConnected()) {
                        binding.setInventorySelected("increase");
                        inventoryCountUpdate(1L);
                    } else {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                    }
                } else {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
                }
                break;
            // Toggling a switch fires its checked listener while the tag is null, so these row
            // taps go through the same save path as tapping the switch itself.
            case R.id.linear_allow_order:
                binding.switchAllowOrder.toggle();
                break;
            case R.id.linear_show_out_of_stock:
                binding.switchShowOutOfStock.toggle();
                break;
            case R.id.linear_auto_reduce_quantity_visitor_confirm:
                binding.switchAutoReduceQuantity.toggle();
                break;
            // Both tracking choices use trackInventory, which shows a progress spinner on the
            // tapped option until the save finishes.
            case R.id.text_dont_track_quantity:
                trackInventory(false);
                break;
            case R.id.linear_track_inventory:
                trackInventory(true);
                break;
            // The reset dialog is only shown while the label reads the reset text, which
            // setAllowOrdersOnOutOfStock sets only when the product has its own value.
            case R.id.text_allow_order_default: {
                DialogResetToDefault dialog = DialogResetToDefault.newInstance(InventoryConfigLevel.PRODUCT);

                if (binding.textAllowOrderDefault.getText().equals(getString(R.string.reset_to_catalogue_default))) {
                    dialog.setOnClickListener(v1 -> {
                        if (v1.getId() != R.id.text_reset) {
                            return;
                        }

                        // Runs only when the reset button of the dialog was the view clicked; any
                        // other click in the dialog is ignored.
                        InventoryEvent.allowOrderOnOosSettingChanged(DialogProductInventory.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT, InventoryEvent.InventoryEventValue.DEFAULT);
                        Utility.showToast(getString(R.string.resetting_to_catalogue_setting));
                        binding.switchAllowOrder.setVisibility(View.GONE);
                        binding.progressAllowOrder.setVisibility(View.VISIBLE);
                        binding.textAllowOrderDefault.setVisibility(View.GONE);

                        // Saving null as the product value lets the success callback show the
                        // catalogue value returned by the save, with the label switched back to
                        // the catalogue-managed text.
                        saveAllowOrderOnOutOfStock(null);
                    });

                    // The listener is attached before this check, but the dialog is only shown
                    // when the activity is still usable and has a fragment manager.
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().getSupportFragmentManager() == null) {
                        return;
                    }

                    dialog.show(getActivity().getSupportFragmentManager(), "");
                }
                break;
            }
            case R.id.text_show_out_of_stock_default: {
                DialogResetToDefault dialog = DialogResetToDefault.newInstance(InventoryConfigLevel.PRODUCT);

                // Same gate as the allow-order row: reset is only offered while the product has
                // its own show-out-of-stock value.
                if (binding.textShowOutOfStockDefault.getText().equals(getString(R.string.reset_to_catalogue_default))) {
                    dialog.setOnClickListener(v1 -> {
                        if (v1.getId() != R.id.text_reset) {
                            return;
                        }

                        InventoryEvent.outOfStockVisibilitySettingChanged(DialogProductInventory.class.getSimpleName(), InventoryEvent.InventoryEventType.PRODUCT, InventoryEvent.InventoryEventValue.DEFAULT);
                        Utility.showToast(getString(R.string.resetting_to_catalogue_setting));
                        binding.switchShowOutOfStock.setVisibility(View.GONE);
                        binding.progressShowOutOfStock.setVisibility(View.VISIBLE);
                        binding.textShowOutOfStockDefault.setVisibility(View.GONE);

                        // Null clears the product value, so setShowOutOfStockProduct later falls
                        // back to the catalogue value from the save result.
                        saveShowOutOfStockVisibility(null);
                    });

                    if (getActivity() == null || getActivity().isFinishing() || getActivity().getSupportFragmentManager() == null) {
                        return;
                    }

                    dialog.show(getActivity().getSupportFragmentManager(), "");
                }
                break;
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The superclass dismiss handling and the parent's dismissedInventoryDialog callback only
        // run when the parent is a ProductVariantsFragment; with any other parent, or none, this
        // method does nothing.
        Fragment fragment = getParentFragment();
        if (fragment instanceof ProductVariantsFragment) {
            super.onDismiss(dialog);
            ((ProductVariantsFragment) fragment).dismissedInventoryDialog();
        }
    }

    /**
     * Saves a count of 1. On success it sets the model, views and binding directly instead of
     * calling changeInventory, so no second debounced save of the same count is queued.
     */
    private void markInStock() {
        if (variantModel == null) {
            return;
        }

        if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
            if (NetworkManager.isNetworkConnected()) {
                binding.progressInStock.setVisibility(View.VISIBLE);
                binding.textInStock.setVisibility(View.GONE);

                InventoryManager.getInstance().saveProductInventory(productId, 1L)
                        .then(aVoid -> {
                            Utility.showToast(getString(R.string.inventory_updated));
                            binding.progressInStock.setVisibility(View.GONE);
                            binding.textInStock.setVisibility(View.VISIBLE);

                            variantModel.setCount(1L);
                            setInventoryCountInView(1L);
                            binding.setInventoryCount(1L);
                        })
                        .fail(e -> {
                            Utility.showToast(e.getMessage());
                            binding.progressInStock.setVisibility(View.GONE);
                            binding.textInStock.setVisibility(View.VISIBLE);
                        });
            } else {
                Utility.showToast(getString(R.string.please_connect_to_the_internet));
            }
        } else {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
        }
    }

    /**
     * Same flow as markInStock with a count of 0; only the out-of-stock label and spinner are
     * swapped during the save.
     */
    private void markOutOfStock() {
        if (variantModel == null) {
            return;
        }

        if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
            if (NetworkManager.isNetworkConnected()) {
                binding.progressOutOfStock.setVisibility(View.VISIBLE);
                binding.textOutOfStock.setVisibility(View.GONE);

                InventoryManager.getInstance().saveProductInventory(productId, 0L)
                        .then(aVoid -> {
                            Utility.showToast(getString(R.string.marked_as_out_of_stock));
                            binding.progressOutOfStock.setVisibility(View.GONE);
                            binding.textOutOfStock.setVisibility(View.VISIBLE);

                            variantModel.setCount(0L);
                            setInventoryCountInView(0L);
                            binding.setInventoryCount(0L);
                        })
                        .fail(e -> {
                            Utility.showToast(e.getMessage());
                            binding.progressOutOfStock.setVisibility(View.GONE);
                            binding.textOutOfStock.setVisibility(View.VISIBLE);
                        });
            } else {
                Utility.showToast(getString(R.string.please_connect_to_the_internet));
            }
        } else {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
        }
    }

    /**
     * Each listener saves only when the switch's tag is null; the setters below tag the switch
     * with "local" around setChecked so values loaded from the model are not saved back. For auto
     * reduce, checked maps to VISITOR and unchecked to COMPANY.
     */
    private void setUpCheckBoxListener() {
        binding.switchAutoReduceQuantity.setOnCheckedChangeListener((compoundButton, b) -> {
            if (binding.switchAutoReduceQuantity.getTag() == null) {
                saveAutoReduceQuantity(b ? InventoryEvent.InventoryEventValue.VISITOR.name() : InventoryEvent.InventoryEventValue.COMPANY.name());
            }
        });

        binding.switchShowOutOfStock.setOnCheckedChangeListener((compoundButton, b) -> {
            if (binding.switchShowOutOfStock.getTag() == null) {
                saveShowOutOfStockVisibility(b);
            }
        });

        binding.switchAllowOrder.setOnCheckedChangeListener((compoundButton, b) -> {
            if (binding.switchAllowOrder.getTag() == null) {
                saveAllowOrderOnOutOfStock(b);
            }
        });
    }

    /**
     * Returns early when a watcher exists, so repeated setProductId calls never attach a second
     * watcher that would save each edit twice.
     */
    public void setUpTextWatcher() {
        if (editInventoryTextWatcher != null) {
            return;
        }

        editInventoryTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The tag is set by setInventoryCountInView while it writes the field. Without
                // this guard that write would call changeInventory, which writes the field again,
                // looping and queueing extra saves.
                if (editable == null || binding.editInventoryQuantity.getTag() != null) {
                    return;
                }

                // A cleared field counts as 0, so deleting the number queues a save of zero after
                // the debounce.
                if (TextUtils.isEmpty(editable)) {
                    changeInventory(0L);
                } else {
                    changeInventory(Long.parseLong(editable.toString()));
                }
            }
        };
        binding.editInventoryQuantity.addTextChangedListener(editInventoryTextWatcher);
    }

    /**
     * The spinner replaces the switch while saving. On failure the switch is redrawn from the
     * model with a null catalogue value, so a product with no own value is shown unchecked rather
     * than following the catalogue.
     */
    private void saveAutoReduceQuantity(String autoReduceValue) {
        if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
            if (NetworkManager.isNetworkConnected()) {
                binding.progressAutoReduceQuantity.setVisibility(View.VISIBLE);
                binding.switchAutoReduceQuantity.setVisibility(View.GONE);

                AutoReduceInventoryManager
                        .getInstance()
                        .setProductAutoReduceInventory(productId, autoReduceValue)
                        .then(aVoid -> {
                            // The model is updated before the activity check, so it stays in step
                            // with the server even when the screen is already finishing.
                            variantModel.setAutoReduceInventory(autoReduceValue);

                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            binding.progressAutoReduceQuantity.setVisibility(View.GONE);
                            binding.switchAutoReduceQuantity.setVisibility(View.VISIBLE);

                        })
                        .fail(e -> {
                            Utility.showToast(e.getMessage());

                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            binding.progressAutoReduceQuantity.setVisibility(View.GONE);
                            binding.switchAutoReduceQuantity.setVisibility(View.VISIBLE);

                            setAutoReduceQuantity(variantModel.getAutoReduceInventory(), null);
                        });
            } else {
                Utility.showToast(getString(R.string.please_connect_to_the_internet));
            }
        } else {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
        }
    }

    /**
     * A null argument clears the product-level setting. On success the save result supplies the
     * catalogue value for the fallback display; on failure the switch is redrawn from the model
     * and its catalogue.
     */
    private void saveShowOutOfStockVisibility(Boolean showOutOfStock) {
        if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
            if (NetworkManager.isNetworkConnected()) {
                binding.progressShowOutOfStock.setVisibility(View.VISIBLE);
                binding.switchShowOutOfStock.setVisibility(View.GONE);

                InventoryOutOfStockConfigManager.getInstance().setProductShowOutOfStock(productId, showOutOfStock)
                        .then(catalogueValue -> {
                            // The model takes the new value first so that later failures elsewhere
                            // revert to what was last saved.
                            variantModel.setShowOutOfStockProduct(showOutOfStock);
                            setShowOutOfStockProduct(showOutOfStock, catalogueValue);
                        })
                        .fail(e -> {
                            Utility.showToast(getString(R.string.something_went_wrong));

                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            setShowOutOfStockProduct(variantModel.getShowOutOfStockProduct(), variantModel.getCatalogueModel().getShowOutOfStockProduct());
                        });
            } else {
                Utility.showToast(getString(R.string.please_connect_to_the_internet));
            }
        } else {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
        }
    }

    /**
     * Same pattern as saveShowOutOfStockVisibility: null resets to the catalogue value, success
     * redraws with the returned catalogue value, and failure redraws from the model.
     */
    private void saveAllowOrderOnOutOfStock(Boolean allowOrder) {
        if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.INVENTORY_MANAGEMENT)) {
            if (NetworkManager.isNetworkConnected()) {
                binding.progressAllowOrder.setVisibility(View.VISIBLE);
                binding.switchAllowOrder.setVisibility(View.GONE);

                InventoryOutOfStockConfigManager.getInstance().setProductAllowOrdersOnOutOfStock("", productId, allowOrder)
                        .then(catalogueValue -> {
                            variantModel.setAllowOrdersOnOutOfStock(allowOrder);
                            setAllowOrdersOnOutOfStock(allowOrder, catalogueValue);
                        })
                        .fail(e -> {
                            Utility.showToast(getString(R.string.something_went_wrong));

                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            setAllowOrdersOnOutOfStock(variantModel.getAllowOrdersOnOutOfStock(), variantModel.getCatalogueModel().getAllowOrdersOnOutOfStock());
                        });
            } else {
                Utility.showToast(getString(R.string.please_connect_to_the_internet));
            }
        } else {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            DialogUpgradeToPremium.newInstance(PremiumFeatureName.INVENTORY_MANAGEMENT).show(getActivity().getFragmentManager(), "");
        }
    }

    /**
     * Caches the model, then fills each section. A row is shown when the product has its own value
     * or a catalogue model exists to fall back on; otherwise it is hidden.
     */
    private void loadDataInView(VariantModel variantModel) {
        this.variantModel = variantModel;

        // The colour array is read as red, green and blue components from its first three entries,
        // so {255, 0, 0} shows a red card; when it is non-empty it must hold at least three
        // entries.
        if (variantModel.getColor() != null && variantModel.getColor().length != 0) {
            binding.cardColor.setVisibility(View.VISIBLE);
            binding.cardColor.setCardBackgroundColor(Color.rgb(variantModel.getColor()[0], variantModel.getColor()[1], variantModel.getColor()[2]));
        } else {
            binding.cardColor.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(variantModel.getLabel())) {
            binding.linearLabelContainer.setVisibility(View.GONE);
        } else {
            binding.linearLabelContainer.setVisibility(View.VISIBLE);
            binding.textLabel.setText(variantModel.getLabel());
        }

        // A null count leaves the current binding count and text untouched, so values from an
        // earlier load stay visible.
        if (variantModel.getCount() != null) {
            binding.setInventoryCount(variantModel.getCount());
            setInventoryCountInView(variantModel.getCount());
        }

        binding.setTrackInventory(variantModel.getTrackInventory());

        CatalogueModel catalogueModel = variantModel.getCatalogueModel();

        // When the product has no own value and there is no catalogue, the row is hidden instead
        // of showing an empty fallback.
        if (variantModel.getShowOutOfStockProduct() != null || catalogueModel != null) {
            binding.linearShowOutOfStockContainer.setVisibility(View.VISIBLE);
            setShowOutOfStockProduct(variantModel.getShowOutOfStockProduct(), catalogueModel != null ? catalogueModel.getShowOutOfStockProduct() : null);
        } else {
            binding.linearShowOutOfStockContainer.setVisibility(View.GONE);
        }

        if (variantModel.getAllowOrdersOnOutOfStock() != null || catalogueModel != null) {
            binding.linearAllowOrderContainer.setVisibility(View.VISIBLE);
            setAllowOrdersOnOutOfStock(variantModel.getAllowOrdersOnOutOfStock(), catalogueModel != null ? catalogueModel.getAllowOrdersOnOutOfStock() : null);
        } else {
            binding.linearAllowOrderContainer.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(variantModel.getAutoReduceInventory()) || catalogueModel != null) {
            binding.linearAutoReduceQuantity.setVisibility(View.VISIBLE);
            setAutoReduceQuantity(variantModel.getAutoReduceInventory(), catalogueModel != null ? catalogueModel.getAutoReduceInventory() : null);
        } else {
            binding.linearAutoReduceQuantity.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty product value wins; an empty one falls back to the catalogue. Checked means
     * VISITOR, so product "" with catalogue "VISITOR" is checked, while product "COMPANY" is
     * unchecked whatever the catalogue says.
     */
    private void setAutoReduceQuantity(String autoReduceQuantity, String catalogueValue) {
        binding.progressAutoReduceQuantity.setVisibility(View.GONE);
        binding.switchAutoReduceQuantity.setVisibility(View.VISIBLE);
        // The tag makes the checked listener skip the save while setChecked runs; it is cleared
        // again right after.
        binding.switchAutoReduceQuantity.setTag("local");

        if (TextUtils.isEmpty(autoReduceQuantity)) {
            binding.switchAutoReduceQuantity.setChecked(InventoryEvent.InventoryEventValue.VISITOR.name().equals(catalogueValue));
        } else {
            binding.switchAutoReduceQuantity.setChecked(autoReduceQuantity.equals(InventoryEvent.InventoryEventValue.VISITOR.name()));
        }
        binding.switchAutoReduceQuantity.setTag(null);
    }

    /**
     * A null product value shows the catalogue value and the catalogue-managed label; otherwise
     * the product value and the reset label. The label text decides whether tapping it opens the
     * reset dialog, and the same value sets showAllowOrder in the binding.
     */
    private void setShowOutOfStockProduct(Boolean productValue, Boolean catalogueValue) {
        binding.progressShowOutOfStock.setVisibility(View.GONE);
        binding.switchShowOutOfStock.setVisibility(View.VISIBLE);
        binding.textShowOutOfStockDefault.setVisibility(View.VISIBLE);
        binding.switchShowOutOfStock.setTag("local");

        if (productValue == null) {
            binding.textShowOutOfStockDefault.setText(getString(R.string.currently_managed_by_catalogue_settings));
            binding.switchShowOutOfStock.setChecked(catalogueValue);
            binding.setShowAllowOrder(catalogueValue);
        } else {
            binding.textShowOutOfStockDefault.setText(getString(R.string.reset_to_catalogue_default));
            binding.switchShowOutOfStock.setChecked(productValue);
            binding.setShowAllowOrder(productValue);
        }

        binding.switchShowOutOfStock.setTag(null);
    }

    /**
     * Unlike the show-out-of-stock row, a null catalogue value is treated as false here through
     * Boolean.TRUE.equals, so the switch shows unchecked.
     */
    private void setAllowOrdersOnOutOfStock(Boolean productValue, Boolean catalogueValue) {
        binding.progressAllowOrder.setVisibility(View.GONE);
        binding.switchAllowOrder.setVisibility(View.VISIBLE);
        binding.textAllowOrderDefault.setVisibility(View.VISIBLE);
        binding.switchAllowOrder.setTag("local");

        if (productValue == null) {
            binding.textAllowOrderDefault.setText(getString(R.string.currently_managed_by_catalogue_settings));
            binding.switchAllowOrder.setChecked(Boolean.TRUE.equals(catalogueValue));
        } else {
            binding.textAllowOrderDefault.setText(getString(R.string.reset_to_catalogue_default));
            binding.switchAllowOrder.setChecked(productValue);
        }

        binding.switchAllowOrder.setTag(null);
    }

    /**
     * Adds the delta to the number shown in the field: "5" with -1 gives 4. An empty field gives 0
     * whatever the delta.
     */
    private void inventoryCountUpdate(Long inventoryUpdateCount) {
        Editable text = binding.editInventoryQuantity.getText();

        if (text == null) {
            return;
        }

        String quantity = text.toString();
        if (TextUtils.isEmpty(quantity)) {
            changeInventory(0);
        } else {
            changeInventory(Long.valueOf(quantity) + inventoryUpdateCount);
        }
    }

    /**
     * Updates the binding and views at once and queues the server save. Every caller therefore
     * also makes a debounced save.
     */
    private void changeInventory(long count) {
        binding.setInventoryCount(count);
        debounceInventoryCountSubject.onNext(count);
        // The views are written last, under the tag guard in setInventoryCountInView, so the text
        // watcher does not fire a second changeInventory for the same count.
        setInventoryCountInView(count);
    }

    /**
     * Writes the count to both the read-only label and the editable field; the editable write is
     * wrapped in the "local" tag so the text watcher ignores it. For 7 both show "7".
     */
    private void setInventoryCountInView(long count) {
        binding.textInventoryQuantity.setText(count + "");

        binding.editInventoryQuantity.setTag("local");
        binding.editInventoryQuantity.setText(count + "");
        binding.editInventoryQuantity.setTag(null);
    }

    /**
     * Hides all three containers first so exactly one is visible after the switch, whatever state
     * came before.
     */
    private void setState(MODE mode) {
        binding.linearLoadingContainer.setVisibility(View.GONE);
        binding.linearErrorContainer.setVisibility(View.GONE);
        binding.linearDataContainer.setVisibility(View.GONE);

        switch (mode) {
            case LOADING:
                binding.linearLoadingContainer.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                binding.linearErrorContainer.setVisibility(View.VISIBLE);
                break;
            case DATA_AVAILABLE:
                binding.linearDataContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Only the tapped option swaps its label for a spinner; the other option stays unchanged.
     */
    private void trackInventory(boolean enableInventory) {
        if (enableInventory) {
            binding.textTrackInventory.setVisibility(View.GONE);
            binding.progressTrackInventory.setVisibility(View.VISIBLE);
        } else {
            binding.textDontTrackQuantity.setVisibility(View.GONE);
            binding.progressDontTrackInventory.setVisibility(View.VISIBLE);
        }

        TrackInventoryManager.getInstance().setProductTrackInventory(productId,enableInventory)
                .then(aVoid -> {
                    // Success sets the count to 1 for both enabling and disabling tracking.
                    // changeInventory also queues a debounced save of 1, and it runs before the
                    // activity check, so that save happens even when the screen is closing.
                    variantModel.setTrackInventory(enableInventory);
                    variantModel.setCount(1L);
                    changeInventory(1L);

                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    // The binding flag that drives the tracking layout changes only after the
                    // server confirms the new setting.
                    binding.setTrackInventory(enableInventory);

                    if (enableInventory) {
                        binding.textTrackInventory.setVisibility(View.VISIBLE);
                        binding.progressTrackInventory.setVisibility(View.GONE);
                    } else {
                        binding.textDontTrackQuantity.setVisibility(View.VISIBLE);
                        binding.progressDontTrackInventory.setVisibility(View.GONE);
                    }
                })
                .fail(e -> {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    if (enableInventory) {
                        binding.textTrackInventory.setVisibility(View.VISIBLE);
                        binding.progressTrackInventory.setVisibility(View.GONE);
                    } else {
                        binding.textDontTrackQuantity.setVisibility(View.VISIBLE);
                        binding.progressDontTrackInventory.setVisibility(View.GONE);
                    }

                    // On failure the tracking flag in the model and binding is left as it was;
                    // only the spinner is reverted and the error message shown.
                    Utility.showToast(e.getMessage());
                });
    }

    /**
     * Receives only the debounced counts. Each one is logged and saved; success updates the model,
     * and failure puts the model's last saved count back into the views.
     */
    private Observer<Long> getInventoryUpdateObserver() {
        return new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Long updatedInventory) {
                // The event records the saved count itself, unlike the in-stock and out-of-stock
                // clicks, which log fixed values of 1 and 0.
                InventoryEvent.inventoryCountUpdated(
                        DialogProductInventory.class.getSimpleName(),
                        InventoryEvent.InventoryEventType.PRODUCT,
                        updatedInventory,
                        1
                );

                InventoryManager.getInstance().saveProductInventory(productId, updatedInventory)
                        .then(aVoid -> {
                            variantModel.setCount(updatedInventory);
                            // The save may end after the user has left this screen.
                            Utility.showToast(App.context.getString(R.string.inventory_updated));
                        })
                        .fail(e -> {
                            Utility.showToast(e.getMessage());

                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            // Restores the last saved count in the views without queueing
                            // another save.
                            binding.setInventoryCount(variantModel.getCount());
                            setInventoryCountInView(variantModel.getCount());
                        });
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * The three view states used by setState, chosen in the LiveData observer from each resource's
     * status and data.
     */
    private enum MODE {
        LOADING, ERROR, DATA_AVAILABLE
    }
}
