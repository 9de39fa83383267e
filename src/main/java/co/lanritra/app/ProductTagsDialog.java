/*
 * Lets the user view, add, delete and drag-reorder the tags of one product in a catalogue, from a
 * dialog. onCreateView reads the catalogue and product IDs from the arguments. It loads the
 * catalogue, then observes the product, and fills productTagList, the adapter and a drag helper
 * from it. It wires the input bar and a picker of catalogue tags the product lacks, and updateUI
 * keeps both in step. A reorder only sets tagsOrderChanged, and the order is saved on demand, on
 * dismiss, or before the next add or delete, which waits for that save. Results go to the host
 * through DialogListener, or through an EventBus TagEvent when the activity is gone.
 */
package co.lanritra.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.eventbus.TagEvent;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.network.product.ProductManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

/**
 * Its onStartDrag override passes drag requests from rows to mItemTouchHelper, which exists only
 * once the product has loaded.
 */
public class ProductTagsDialog extends AppCompatDialogFragment implements OnStartDragListener {

    ItemTouchHelper mItemTouchHelper;
    RecyclerView vAddTagsList;
    /**
     * Picker entries that updateUI rebuilds: one per catalogue tag the product does not have yet,
     * with the title used as both fields.
     */
    List<Item> items = new ArrayList<>();
    ImageView vAddTag;
    EditText vTagTitle;
    NestedScrollView vNestedScrollView;
    /**
     * Every rejected or failed add calls addingTagToProduct(title, false), undoing the true its
     * click handler set before addTag ran.
     */
    CollectionPicker collectionPicker;
    private TextView textDisableEdittext;
    Product product;
    private LinearLayout vBottomBar, vTagEmptyLayout, vTagsCollectionLayout;
    private TextView vAddNewTag, vAddNewTagText;
    private ImageView vInfo;
    ProductTagsAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    Catalogue catalogue;
    String productId, catalogueId;
    ProductReorderCallback mProductReorderCallback;
    private ImageView imageSaveTagOrder;
    private ProgressBar progressSaveTagOrder, progressAddingTag;
    private DialogListener dialogListener;
    /**
     * Set by a picker tap so that a successful add skips the scroll-to-bottom and refocus. The
     * success handler clears it again.
     */
    private boolean isTagAddedFromOtherProduct;

    /*responsible for creating a new instance of this dialog class*/
    public static ProductTagsDialog newInstance(String catalogueId, String productId) {
        Bundle bundle = new Bundle();
        ProductTagsDialog productTagsDialog = new ProductTagsDialog();
        bundle.putString("catalogue_id", catalogueId);
        bundle.putString("product_id", productId);
        productTagsDialog.setArguments(bundle);
        return productTagsDialog;
    }

    /**
     * Tags keyed by title. get(title) drives the duplicate check in addTag and the existence check
     * in deleteTag, and the adapter receives this same list through setTagList.
     */
    private SetArrayList<Tag> productTagList = new SetArrayList<>();

    /**
     * Keeps the default dialog. The style is set in onCreate and the window is adjusted in
     * onCreateView.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has effect only before the dialog is created, which is why it sits in onCreate
        // and not onCreateView.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // A transparent window background lets the inflated layout's own background define the
        // dialog's look.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        final View mView = layoutInflater.inflate(R.layout.dialog_fragment_product_tags, null, false);
        vAddTagsList = mView.findViewById(R.id.rc_view_tags);
        // Nested scrolling is off, so the tag list scrolls as part of vNestedScrollView rather
        // than on its own.
        vAddTagsList.setNestedScrollingEnabled(false);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        vAddTagsList.setLayoutManager(linearLayoutManager);
        this.vNestedScrollView = mView.findViewById(R.id.nested_scroll_view);
        this.collectionPicker = mView.findViewById(R.id.collection_item_picker);
        vBottomBar = mView.findViewById(R.id.bottom_bar);
        vAddNewTag = mView.findViewById(R.id.tv_add_new_tag);
        vTagsCollectionLayout = mView.findViewById(R.id.tags_collection_layout);
        vTagEmptyLayout = mView.findViewById(R.id.tag_empty_layout);
        vAddNewTagText = mView.findViewById(R.id.tv_add_new_tag_text);
        vInfo = mView.findViewById(R.id.ic_info);
        progressAddingTag = mView.findViewById(R.id.progress_adding_tag);
        progressSaveTagOrder = mView.findViewById(R.id.progress_save_tag_order);
        imageSaveTagOrder = mView.findViewById(R.id.image_save_order);
        textDisableEdittext = mView.findViewById(R.id.text_disable_edittext);
        catalogueId = getArguments().getString("catalogue_id");
        productId = getArguments().getString("product_id");

        // Both IDs are required. Without them only a toast is shown, the listeners below are still
        // attached, and product stays null.
        if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(catalogueId)) {
            // The catalogue must load first, because updateUI filters its tags against the
            // product. The product is fetched only after a non-null catalogue arrives.
            DataManager.getCatalogueForId(catalogueId, false).then(new DoneCallback<Catalogue>() {
                @Override
                public void onDone(Catalogue catalogue) {
                    if (catalogue != null) {
                        ProductTagsDialog.this.catalogue = catalogue;
                        // Observing with the fragment as lifecycle owner ties the observer to the
                        // fragment. Each SUCCESS emission runs this whole block again and re-adds
                        // every tag under its title.
                        ProductManager.getInstance().getProduct(productId, false).observe(ProductTagsDialog.this, productResource -> {
                            // The status is compared by enum name, so only emissions marked
                            // SUCCESS that carry data get past this point.
                            if (productResource != null && productResource.getData() != null && productResource.getStatus().name().equals(Resource.Status.SUCCESS.name())) {
                                product = productResource.getData();
                                if (product.getProductTagList() != null) {
                                    for (Tag tag : product.getProductTagList()) {
                                        productTagList.add(tag.getTitle(), tag);
                                    }
                                }
                                // init must run before updateUI. init shows vAddNewTagText when
                                // tags exist, and updateUI then leaves the bottom bar hidden until
                                // that text is tapped.
                                init();
                                updateUI();
                                // The adapter is built once. Later emissions only hand it the
                                // refreshed list.
                                if (adapter == null) {
                                    adapter = new ProductTagsAdapter(ProductTagsDialog.this, productTagList, ProductTagsDialog.this);
                                } else {
                                    adapter.setTagList(productTagList);
                                }
                                vAddTagsList.setAdapter(adapter);
                                // The touch helper is attached only once, so repeated emissions do
                                // not stack several drag helpers on the same RecyclerView.
                                if (mProductReorderCallback == null) {
                                    mProductReorderCallback = new ProductReorderCallback(adapter);
                                    mItemTouchHelper = new ItemTouchHelper(mProductReorderCallback);
                                    mItemTouchHelper.attachToRecyclerView(vAddTagsList);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            Utility.showToast(getString(R.string.no_data_available));
        }

        this.vAddTag = mView.findViewById(R.id.iv_add_tag);
        this.vTagTitle = mView.findViewById(R.id.edt_add_tags);
        vTagTitle.requestFocus();
        // The add button logs the trimmed title and then calls addTag with showProgress true,
        // which swaps the input bar for the spinner while the request runs.
        vAddTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag_title = vTagTitle.getText().toString().trim();
                HashMap<String, Object> params = new HashMap<>();
                params.put("tag_title", tag_title);
                params.put("source", "bottom_bar_add_button");
                params.put("product_id", productId);
                params.put("catalogue_id", catalogueId);
                Analytics.getInstance().sendEvent(ProductTagsDialog.class.getSimpleName(), "product_tag_added", params);
                addTag(tag_title, true);
            }
        });
        collectionPicker.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(Item item, int position) {
                // Taps on a picker item whose add call is still in flight are ignored, so one item
                // cannot send two add requests.
                if (item.isApiCallInProgress()) {
                    return;
                }
                // The item is marked busy before addTag runs. Every rejection or failure path in
                // addTag and addTagWithApi marks it not busy again.
                collectionPicker.addingTagToProduct(item.text, true);
                isTagAddedFromOtherProduct = true;
                HashMap<String, Object> params = new HashMap<>();
                params.put("tag_title", item.text);
                params.put("product_id", productId);
                params.put("source", "collection_picker");
                params.put("catalogue_id", catalogueId);
                Analytics.getInstance().sendEvent(ProductTagsDialog.class.getSimpleName(), "product_tag_added", params);
                ProductTagsDialog.this.addTag(item.text, false);
            }
        });

        // Both add-new controls check the plan feature. If it is allowed, the control hides, the
        // input bar appears and the keyboard opens; otherwise the upgrade dialog is shown.
        vAddNewTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> params = new HashMap<>();
                Analytics.getInstance().sendEvent(ProductTagsDialog.class.getSimpleName(), "add_new_tag_button_clicked", params);
                if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.PRODUCT_TAGS)) {
                    vAddNewTag.setVisibility(View.GONE);
                    ProductTagsDialog.this.vBottomBar.setVisibility(View.VISIBLE);
                    showSoftKeyboard();
                } else {
                    showUpgradeAccountDialog();
                }
            }
        });

        vInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> params = new HashMap<>();
                Analytics.getInstance().sendEvent(ProductTagsDialog.class.getSimpleName(), "tag_info_icon_clicked", params);
                View customView = getLayoutInflater().inflate(R.layout.layout_tag_tip, null);
                final PopupWindow popup = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                // vBottomBar serves only as the source of the window token. The popup sits at the
                // bottom of the window with a vertical offset of 200.
                popup.showAtLocation(vBottomBar, Gravity.BOTTOM, 0, 200);
                customView.findViewById(R.id.iv_tip_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (popup != null) {
                            popup.dismiss();
                        }
                    }
                });
            }
        });

        vAddNewTagText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> params = new HashMap<>();
                Analytics.getInstance().sendEvent(ProductTagsDialog.class.getSimpleName(), "add_new_tag_button_clicked", params);
                if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.PRODUCT_TAGS)) {
                    vAddNewTagText.setVisibility(View.GONE);
                    ProductTagsDialog.this.vBottomBar.setVisibility(View.VISIBLE);
                    showSoftKeyboard();
                } else {
                    showUpgradeAccountDialog();
                }
            }
        });

        imageSaveTagOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save icon does nothing unless a reorder is pending. While saving it is
                // swapped for a spinner.
                if (tagsOrderChanged) {
                    showTagsOrderSavingProgress(true, false);
                    saveTagOrder();
                }
            }
        });

        vTagTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action adds a tag the same way as the add button. Returning
                // true consumes the action, and other actions are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String tag_title = vTagTitle.getText().toString().trim();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("product_id", productId);
                    params.put("tag_title", tag_title);
                    params.put("source", "keyboard_done_button");
                    params.put("catalogue_id", catalogueId);
                    Analytics.getInstance().sendEvent(ProductTagsDialog.class.getSimpleName(), "product_tag_added", params);
                    ProductTagsDialog.this.addTag(tag_title, true);
                    return true;
                }
                return false;
            }
        });
        return mView;
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // The host activity receives add, delete and reorder callbacks only if it implements
        // DialogListener. Otherwise dialogListener stays null and those calls are skipped.
        if (mContext instanceof DialogListener) {
            dialogListener = (DialogListener) mContext;
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Before the product loads the helper is null, so drag requests made that early are
        // dropped.
        if (mItemTouchHelper != null) {
            mItemTouchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A pending reorder is sent as the dialog closes. The callbacks in saveTagOrder check
        // isAdded before touching views, because the fragment may already be gone when they run.
        if (tagsOrderChanged) {
            Utility.showToast(getString(R.string.saving_tags_order));
            saveTagOrder();
        }
        super.onDismiss(dialog);
    }

    /**
     * Three states are handled. orderSaved hides both views, saving shows only the spinner, and
     * otherwise only the save icon shows. For example, updateUI passes (false, true) with no
     * pending change, so both are hidden, and (false, false) with one pending, so the icon is
     * visible.
     */
    private void showTagsOrderSavingProgress(boolean saving, boolean orderSaved) {
        if (orderSaved) {
            progressSaveTagOrder.setVisibility(View.GONE);
            imageSaveTagOrder.setVisibility(View.GONE);
        } else if (saving) {
            progressSaveTagOrder.setVisibility(View.VISIBLE);
            imageSaveTagOrder.setVisibility(View.GONE);
        } else {
            progressSaveTagOrder.setVisibility(View.GONE);
            imageSaveTagOrder.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends the product's current tag list, which reorderTags has already replaced. Success clears
     * tagsOrderChanged and hides the controls; failure brings the save icon back so the user can
     * retry. The success toast uses App.context because the fragment may be detached by then.
     */
    private void saveTagOrder() {
        ProductManager.getInstance().setTagsOrder(productId, product.getProductTagList()).then(new DoneCallback<Object>() {
            @Override
            public void onDone(Object result) {
                Utility.showToast(App.context.getString(R.string.product_tags_order_saved));
                if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                    tagsOrderChanged = false;
                    showTagsOrderSavingProgress(true, true);
                }
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                Utility.showToast(result.getMessage());
                if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                    showTagsOrderSavingProgress(false, false);
                }
            }
        });
    }

    /**
     * Sends the same request without any UI handling, so addTag and deleteTag can chain their own
     * calls after it.
     */
    private Promise<Object, Exception, Void> saveTagOrderPromise() {
        return ProductManager.getInstance().setTagsOrder(productId, product.getProductTagList());
    }

    private void showUpgradeAccountDialog() {
        // Shown through the activity's framework FragmentManager, and skipped when the activity is
        // missing or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            DialogUpgradeToPremium.newInstance(PremiumFeatureName.PRODUCT_TAGS).show(getActivity().getFragmentManager(), "");
        }
    }

    private void showSoftKeyboard() {
        if (getActivity() != null) {
            vTagTitle.requestFocus();
            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED opens the keyboard even though the window was set to start with it
            // hidden.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Rebuilds the picker and the visibility of each section from catalogue, product and
     * productTagList. For example, with catalogue tags {A, B, C} and product tags {B}, the picker
     * shows A and C.
     */
    private synchronized void updateUI() {
        items.clear();
        if (catalogue != null && catalogue.getCatalogueTags().size() > 0) {
            ArrayList<Tag> tagList = new ArrayList<>(catalogue.getCatalogueTagsList());
            for (Tag tag : tagList) {
                // The filter matches on title against the product's tag map. A null map means
                // every catalogue tag is offered.
                if (product.getProductTags() == null || !product.getProductTags().containsKey(tag.getTitle())) {
                    items.add(new Item(tag.getTitle(), tag.getTitle()));
                }
            }
        }
        // With no suggestions left, the whole picker section is hidden and the picker keeps its
        // previous items.
        if (items.size() == 0) {
            vTagsCollectionLayout.setVisibility(View.GONE);
        } else {
            vTagsCollectionLayout.setVisibility(View.VISIBLE);
            collectionPicker.setItems(items);
            collectionPicker.invalidate();
        }
        // The empty state shows the empty layout and the add-new button, and hides the list, the
        // text link and the input bar.
        if (productTagList == null || productTagList.size() == 0) {
            vAddTagsList.setVisibility(View.GONE);
            vAddNewTagText.setVisibility(View.GONE);
            vTagEmptyLayout.setVisibility(View.VISIBLE);
            vAddNewTag.setVisibility(View.VISIBLE);
            vBottomBar.setVisibility(View.GONE);
        } else {
            vTagEmptyLayout.setVisibility(View.GONE);
            vAddTagsList.setVisibility(View.VISIBLE);
            // The input bar is revealed only when neither it nor the text link is showing, so a
            // visible link keeps the bar hidden until it is tapped.
            if (vBottomBar.getVisibility() == View.GONE && vAddNewTagText.getVisibility() == View.GONE) {
                vBottomBar.setVisibility(View.VISIBLE);
            }
        }

        // The save icon follows tagsOrderChanged, so it shows only while a reorder is unsaved.
        if (tagsOrderChanged) {
            showTagsOrderSavingProgress(false, false);
        } else {
            showTagsOrderSavingProgress(false, true);
        }
    }

    /**
     * Runs once per product emission, before updateUI. It shows the text link only when the
     * product already has tags.
     */
    private void init() {
        if (productTagList == null || productTagList.size() == 0) {
            vAddNewTagText.setVisibility(View.GONE);
        } else {
            vAddNewTagText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The checks run in order: plan feature, empty title, duplicate title (trimmed), then
     * forbidden characters. Each rejection shows a toast and resets the picker item, and no
     * request is sent.
     */
    public void addTag(String tag_title, boolean showProgress) {
        if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.PRODUCT_TAGS)) {
            showUpgradeAccountDialog();
            collectionPicker.addingTagToProduct(tag_title, false);
        } else if (TextUtils.isEmpty(tag_title)) {
            Utility.showToast(getString(R.string.please_add_tag_title));
            collectionPicker.addingTagToProduct(tag_title, false);
        } else if (productTagList != null && productTagList.get(tag_title.trim()) != null) {
            Utility.showToast(getString(R.string.duplicate_tag_not_allowed));
            collectionPicker.addingTagToProduct(tag_title, false);
        } else {
            // Rejects any title that contains / . # $ [ or ]. For example, "a.b" is refused and
            // "a-b" passes.
            Pattern pt = Pattern.compile(".*[/.#$\\[\\]].*");
            Matcher match = pt.matcher(tag_title);
            if (match.find()) {
                Utility.showToast(getString(R.string.special_characters_not_allowed));
                collectionPicker.addingTagToProduct(tag_title, false);
            } else {
                // setT gets the current time, which addTagWithApi reuses for catalogue.addTag,
                // setV gets true, and setP gets the current tag count, so a product with three
                // tags gives 3.
                Tag tag = new Tag();
                long currentTime = System.currentTimeMillis();
                tag.setT(currentTime);
                tag.setV(true);
                tag.setTitle(tag_title);
                tag.setP((long) productTagList.size());
                // With a reorder pending, the add waits for the order save to succeed. If that
                // save fails, the add is dropped, progress is cleared and the picker item is
                // reset.
                if (tagsOrderChanged) {
                    if (showProgress) {
                        setProgress(true);
                    }
                    showTagsOrderSavingProgress(true, false);
                    saveTagOrderPromise().then(new DoneCallback<Object>() {
                        @Override
                        public void onDone(Object result) {
                            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                                tagsOrderChanged = false;
                                showTagsOrderSavingProgress(false, true);
                                // Both branches send the add. The activity check only decides
                                // whether the saved-order state is shown.
                                addTagWithApi(tag, showProgress, tag_title, currentTime);
                            } else {
                                addTagWithApi(tag, showProgress, tag_title, currentTime);
                            }
                        }
                    }).fail(new FailCallback<Exception>() {
                        @Override
                        public void onFail(Exception result) {
                            Utility.showToast(result.getMessage());
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                setProgress(false);
                                collectionPicker.addingTagToProduct(tag_title, false);
                            }
                        }
                    });
                } else {
                    addTagWithApi(tag, showProgress, tag_title, currentTime);
                }

            }
        }
    }

    /**
     * A null promise from addTagAndSave means nothing was sent, so only the picker item is reset.
     * Otherwise success updates the local lists and UI and notifies the host, and failure removes
     * the local copy by title.
     */
    private void addTagWithApi(Tag tag, final Boolean showProgress, final String tag_title, final long currentTime) {
        Promise promise = product.addTagAndSave(tag);
        if (promise != null) {
            if (showProgress) {
                setProgress(true);
            }
            promise.then(new DoneCallback() {
                @Override
                public void onDone(Object result) {
                    // With a live activity, the tag is added to productTagList, the adapter and
                    // the catalogue, and updateUI drops it from the picker. If the activity is
                    // gone, only a TagEvent is posted, so other listeners can apply the change.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        setProgress(false);
                        vTagTitle.setText("");
                        productTagList.add(tag_title, tag);
                        adapter.setTagList(productTagList);
                        catalogue.addTag(tag_title, currentTime);
                        if (dialogListener != null) {
                            dialogListener.onTagAdded(tag);
                        }
                        if (!isTagAddedFromOtherProduct) {
                            // The scroll is posted with a 100 ms delay after the list update. It
                            // then moves to the bottom and puts focus back in the input.
                            vNestedScrollView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    vNestedScrollView.fullScroll(View.FOCUS_DOWN);
                                    vTagTitle.requestFocus();
                                }
                            }, 100);
                        } else {
                            isTagAddedFromOtherProduct = false;
                        }
                        updateUI();
                    } else {
                        if (product != null) {
                            EventBus.getDefault().post(new TagEvent(product.getId(), "added", tag));
                        }
                    }
                }
            }).fail(new FailCallback<Exception>() {
                @Override
                public void onFail(Exception result) {
                    product.removeLocalTag(tag_title);
                    Utility.showToast(result.getMessage());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        setProgress(false);
                        collectionPicker.addingTagToProduct(tag_title, false);
                    }
                }
            });
        } else {
            collectionPicker.addingTagToProduct(tag_title, false);
        }
    }

    /**
     * Does nothing when the title is not in productTagList. The tag is marked busy and the adapter
     * refreshed before any request, so the row shows its in-progress state.
     */
    public synchronized void deleteTag(Tag tag) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        params.put("tagTitle", tag.getTitle());
        Analytics.getInstance().sendEvent(ProductTagsDialog.class.getSimpleName(), "product_tag_deleted", params);
        if (productTagList.get(tag.getTitle()) != null) {
            tag.setApiInProgress(true);
            adapter.notifyDataSetChanged();
            final ArrayList<String> productIds = new ArrayList<>();
            productIds.add(productId);
            // As in addTag, a pending reorder is saved first. If that save fails, the delete is
            // dropped and the tag is marked not busy.
            if (tagsOrderChanged) {
                showTagsOrderSavingProgress(true, false);
                saveTagOrderPromise().then(new DoneCallback<Object>() {
                    @Override
                    public void onDone(Object result) {
                        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                            tagsOrderChanged = false;
                            showTagsOrderSavingProgress(false, true);
                            deleteTagWithApi(productIds, tag);
                        } else {
                            deleteTagWithApi(productIds, tag);
                        }
                    }
                }).fail(new FailCallback<Exception>() {
                    @Override
                    public void onFail(Exception result) {
                        Utility.showToast(result.getMessage());
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            tag.setApiInProgress(false);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                deleteTagWithApi(productIds, tag);
            }
        }
    }

    /**
     * Deletes the tag by title for the given product IDs in this catalogue. The busy flag is
     * cleared on success in every case, but on failure only while the activity is live.
     */
    private void deleteTagWithApi(final ArrayList<String> productIds, final Tag tag) {
        ProductManager.getInstance().deleteTagFromProducts(catalogueId, productIds, tag.getTitle())
                .then(new DoneCallback<Object>() {
                    @Override
                    public void onDone(Object result) {
                        tag.setApiInProgress(false);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            // The tag is removed from productTagList, the product and the
                            // catalogue, and updateUI then rebuilds the picker and the empty
                            // state.
                            adapter.setTagList(productTagList);
                            productTagList.remove(tag.getTitle());
                            product.removeTag(tag.getTitle());
                            catalogue.removeTag(tag.getTitle());
                            updateUI();
                            if (dialogListener != null) {
                                dialogListener.onTagDeleted(tag);
                            }
                        } else {
                            if (product != null) {
                                EventBus.getDefault().post(new TagEvent(product.getId(), "deleted", tag));
                            }
                        }
                    }
                })
                .fail(new FailCallback<Exception>() {
                    @Override
                    public void onFail(Exception result) {
                        Utility.showToast(result.getMessage());
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            tag.setApiInProgress(false);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Set only by reorderTags and cleared only after a successful order save. The save icon,
     * onDismiss, addTag and deleteTag all read it.
     */
    private boolean tagsOrderChanged = false;

    /**
     * Applies a new order locally and defers saving it. Each tag is re-added under its title, the
     * product's list is replaced, and updateUI shows the save icon before the host is told.
     */
    public void reorderTags(SetArrayList<Tag> sortedTagList) {
        tagsOrderChanged = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("tagsCount", sortedTagList.size());
        Analytics.getInstance().sendEvent(ProductTagsDialog.class.getSimpleName(), "product_tags_reordered", params);
        for (Tag pTag : sortedTagList) {
            productTagList.add(pTag.getTitle(), pTag);
        }
        product.setProductTagList(sortedTagList);
        updateUI();
        if (dialogListener != null) {
            dialogListener.onTagsReorder(sortedTagList);
        }
    }

    /**
     * true swaps the editable input and add button for a read-only copy of the typed text and a
     * spinner, and false swaps them back. Nothing changes while the fragment is detached.
     */
    private void setProgress(boolean progress) {
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            if (progress) {
                textDisableEdittext.setVisibility(View.VISIBLE);
                progressAddingTag.setVisibility(View.VISIBLE);
                textDisableEdittext.setText(vTagTitle.getText().toString());
                vTagTitle.setVisibility(View.GONE);
                vAddTag.setVisibility(View.GONE);
            } else {
                textDisableEdittext.setVisibility(View.GONE);
                textDisableEdittext.setFocusable(false);
                textDisableEdittext.setText("");
                vTagTitle.setVisibility(View.VISIBLE);
                progressAddingTag.setVisibility(View.GONE);
                vAddTag.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Implemented by the host activity to mirror tag changes made in this dialog.
     */
    public interface DialogListener {
        void onTagsReorder(SetArrayList<Tag> tagList);

        void onTagDeleted(Tag tag);

        void onTagAdded(Tag tag);
    }
}
