/*
 * Shows a dialog listing one catalogue's tags, where the user can switch each tag's visibility and
 * drag tags into a new order that is sent to the server. onCreateView reads the arguments written
 * by newInstance and subscribes to the catalogue's tags from CatalogueManager. Each time a
 * catalogue with a new update timestamp arrives, it rebuilds the adapter and the drag helper.
 * onDisabledTagClick and reorderTags change the shared tag list and write it back into catalogue.
 * reorderTags also sets tagsOrderChanged, which the save button and onDismiss both check before
 * calling saveCatalogueTagOrder, which sends catalogue's current list.
 */
package co.lanritra.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.catalogue.CatalogueManager;

import java.util.ArrayList;
import java.util.HashMap;

public class CatalogueTagsDialog extends AppCompatDialogFragment implements OnStartDragListener {

    RecyclerView tagsList;
    /**
     * Titles of hidden tags, replaced by the argument list in onCreateView. onDisabledTagClick
     * reads membership as "currently hidden" and moves a title in or out only after the server
     * call succeeds.
     */
    ArrayList<String> disabledTagsList = new ArrayList<>();
    CatalogueTagsAdapter catalogueTagsAdapter;
    boolean isSearchSelected;
    LinearLayout vDismissLayout;
    ImageView vTagHelp;
    NestedScrollView nestedScrollView;
    String catalogueId;
    private ImageView imageSaveCatalogueOrder;
    private ProgressBar progressCatalogueTagSaving;
    /**
     * Set by reorderTags and cleared only when setTagsOrder succeeds while the fragment is still
     * added. While it is true, both the save button and dismissing the dialog send the order.
     */
    private boolean tagsOrderChanged;
    DialogListener dialogListener;
    ItemTouchHelper mItemTouchHelper;
    ProductReorderCallback mProductReorderCallback;
    Catalogue catalogue;
    /**
     * Replaced by the catalogue's list on each new catalogue and by reorderTags. addOrReplace keys
     * entries by tag title.
     */
    SetArrayList<Tag> catalogueTagList = new SetArrayList<>();
    /**
     * The initial empty list is replaced by the "productIds" argument in onCreateView.
     */
    ArrayList<String> productIdList = new SetArrayList<>();

    /**
     * A host activity that implements this is told the title of each tag whose visibility change
     * succeeded.
     */
    public interface DialogListener {
        void onTagDisable(String tagTitle);
    }

    /**
     * Each value is read back in onCreateView under the same key, so the keys here and there must
     * match.
     */
    public static CatalogueTagsDialog newInstance(String catalogue_id, ArrayList<String> disabledTags,
                                                  boolean isSearchSelected, ArrayList<String> productIds) {
        Bundle bundle = new Bundle();
        CatalogueTagsDialog catalogueTagsDialog = new CatalogueTagsDialog();

        bundle.putString("catalogueId", catalogue_id);
        bundle.putStringArrayList("disabledTags", disabledTags);
        bundle.putBoolean("isSearchSelected", isSearchSelected);
        bundle.putStringArrayList("productIds", productIds);

        catalogueTagsDialog.setArguments(bundle);
        return catalogueTagsDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement DialogListener, dialogListener stays null and visibility
        // changes are not reported.
        if ( context instanceof DialogListener ) {
            dialogListener = (DialogListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background means no default dialog frame is drawn around the
        // inflated layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_fragment_catalogue_tags, null, false);
        LinearLayout vTagInfoLayout = view.findViewById(R.id.ll_tag_info);
        vDismissLayout = view.findViewById(R.id.dismiss_layout);
        vTagHelp = view.findViewById(R.id.ic_tag_help);
        nestedScrollView = view.findViewById(R.id.nested_scroll_view);
        imageSaveCatalogueOrder = view.findViewById(R.id.image_save_catalogue_order);
        progressCatalogueTagSaving = view.findViewById(R.id.progress_catalogue_tag_saving);

        // Arguments are read without a null check, so the dialog must be created through
        // newInstance.
        catalogueId = getArguments().getString("catalogueId");
        disabledTagsList = getArguments().getStringArrayList("disabledTags");
        isSearchSelected = getArguments().getBoolean("isSearchSelected");
        productIdList = getArguments().getStringArrayList("productIds");

        // A missing or empty catalogue id shows a toast and dismisses the dialog.
        if ( TextUtils.isEmpty(catalogueId) ) {
            Utility.showToast(getString(R.string.no_data_available));
            dismiss();
        }

        // The info panel state is stored under "show_tags_info". The help icon sets it to true,
        // and the dismiss row sets it to false.
        if ( SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean("show_tags_info") ) {
            vTagInfoLayout.setVisibility(View.VISIBLE);
        }
        else {
            vTagInfoLayout.setVisibility(View.GONE);
        }

        // The observer uses the fragment as its lifecycle owner, so updates are delivered only
        // once the fragment is started. By then this method has returned and tagsList has been
        // assigned below.
        CatalogueManager.getInstance().getCatalogueTags(catalogueId, false).observe(this, new Observer<Resource<Catalogue>>() {
            @Override
            public void onChanged(Resource<Catalogue> catalogueResource) {
                if ( catalogueResource != null && catalogueResource.getData() != null ) {
                    Catalogue c = catalogueResource.getData();
                    // An emission with the same update timestamp as the catalogue already shown is
                    // ignored. This keeps the existing adapter and drag helper, and with them any
                    // local reorder and in-progress flags.
                    if ( catalogue != null && catalogue.getTimestamp_updated() == c.getTimestamp_updated() ) {
                        return;
                    }
                    catalogue = c;
                    catalogueTagList = catalogue.getCatalogueTagsList();

                    catalogueTagsAdapter = new CatalogueTagsAdapter(getActivity(), catalogueTagList, CatalogueTagsDialog.this, CatalogueTagsDialog.this, disabledTagsList, isSearchSelected, productIdList);
                    tagsList.setAdapter(catalogueTagsAdapter);

                    mProductReorderCallback = new ProductReorderCallback(catalogueTagsAdapter);
                    mItemTouchHelper = new ItemTouchHelper(mProductReorderCallback);
                    mItemTouchHelper.attachToRecyclerView(tagsList);
                }
                else if ( catalogueResource != null && catalogueResource.getStatus() == Resource.Status.ERROR ) {
                    dismiss();
                }
            }
        });

        vTagHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> props = new HashMap<>();
                Analytics.getInstance().sendEvent(CatalogueTagsDialog.class.getSimpleName(), "catalogue_tags_help_button_clicked", props);
                SharedPreferencesHelper.getInstance().putSharedPreference("show_tags_info", true);
                vTagInfoLayout.setVisibility(View.VISIBLE);
                nestedScrollView.scrollTo(0, 0);
            }
        });

        vDismissLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> props = new HashMap<>();
                Analytics.getInstance().sendEvent(CatalogueTagsDialog.class.getSimpleName(), "catalogue_tags_help_dismiss_button_clicked", props);
                SharedPreferencesHelper.getInstance().putSharedPreference("show_tags_info", false);
                vTagInfoLayout.setVisibility(View.GONE);
            }
        });

        imageSaveCatalogueOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing until a reorder has happened. A click swaps the save icon for
                // the spinner before the request is sent.
                if ( tagsOrderChanged ) {
                    showTagsOrderSavingProgress(true, false);
                    saveCatalogueTagOrder();
                }
            }
        });

        // tagsList must be assigned before the observer first fires, because the observer sets the
        // adapter on it.
        tagsList = view.findViewById(R.id.rc_view_tags);
        tagsList.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        tagsList.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // A pending reorder is saved on dismissal without showing progress. The save callbacks
        // check isAdded before touching the views.
        if ( tagsOrderChanged ) {
            saveCatalogueTagOrder();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // The helper is null until the first catalogue has loaded, so drags requested before then
        // are ignored.
        if ( mItemTouchHelper != null ) {
            mItemTouchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
    }

    /**
     * If the title is in disabledTagsList, the tag is hidden and the request makes it visible
     * (true); otherwise it hides it (false). Example: a title found in the list sends true, and on
     * success the title is removed and setV(true) is called.
     */
    public void onDisabledTagClick(Tag tag){
        boolean visibilty;
        if (disabledTagsList.contains(tag.getTitle())) {
            visibilty = true;
        } else {
            visibilty = false;
        }

        // The in-progress flag is set and the rows are redrawn before the request, so the row can
        // show a pending state until a callback clears the flag.
        tag.setApiInProgress(true);
        catalogueTagsAdapter.notifyDataSetChanged();

        HashMap<String, Object> props = new HashMap<>();
        props.put("catalogueId", catalogueId);
        props.put("tagVisibility", visibilty);
        Analytics.getInstance().sendEvent(CatalogueTagsDialog.class.getSimpleName(), "catalogue_tag_visibility_changed", props);

        CatalogueManager.getInstance().setCatalogueTagVisibility(catalogueId, tag.getTitle(), visibilty).then(result -> {
            // Local state changes only while the activity is alive and not finishing.
            if ( getActivity() != null && !getActivity().isFinishing() ) {
                tag.setApiInProgress(false);

                if (visibilty){
                    disabledTagsList.remove(tag.getTitle());
                    tag.setV(true);
                    catalogueTagList.addOrReplace(tag.getTitle(), tag);

                } else {
                    disabledTagsList.add(tag.getTitle());
                    tag.setV(false);
                    catalogueTagList.addOrReplace(tag.getTitle(), tag);
                }

                catalogueTagsAdapter.notifyDataSetChanged();
                // The list is written back into catalogue, because saveCatalogueTagOrder sends
                // catalogue.getCatalogueTagsList() rather than catalogueTagList.
                catalogue.setCatalogueTagList(catalogueTagList);
                if ( dialogListener != null ) {
                    dialogListener.onTagDisable(tag.getTitle());
                }
            }
        }).fail(error -> {
            // On failure the in-progress flag is cleared in every case, but the rows are redrawn
            // only while the activity is alive. disabledTagsList is left unchanged.
            tag.setApiInProgress(false);
            Utility.showToast(error.getMessage());
            if ( getActivity() != null && !getActivity().isFinishing() ) {
                catalogueTagsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Takes the reordered list and stores it both here and in catalogue, so a later save sends the
     * new order. catalogue must already be loaded.
     */
    public void reorderTags(SetArrayList<Tag> tagList) {
            catalogueTagList = tagList;
            HashMap<String, Object> props = new HashMap<>();
            props.put("catalogueId", catalogueId);
            props.put("tagsCount", tagList.size());
            Analytics.getInstance().sendEvent(CatalogueTagsDialog.class.getSimpleName(), "catalogue_tags_reordered", props);
            tagsOrderChanged = true;
            catalogue.setCatalogueTagList(catalogueTagList);
            updateUI();
    }

    private void updateUI() {
        // tagsOrderChanged is true whenever this runs from reorderTags, so show is false: the
        // spinner is hidden and the save icon appears.
        showTagsOrderSavingProgress(!tagsOrderChanged, false);
    }

    /**
     * showSuccess hides both the spinner and the save icon whatever show is. Otherwise show picks
     * the spinner (true) or the save icon (false).
     */
    private void showTagsOrderSavingProgress(boolean show, boolean showSuccess) {
        if (showSuccess) {
            progressCatalogueTagSaving.setVisibility(View.GONE);
            imageSaveCatalogueOrder.setVisibility(View.GONE);
            return;
        }

        if (show) {
            progressCatalogueTagSaving.setVisibility(View.VISIBLE);
            imageSaveCatalogueOrder.setVisibility(View.GONE);
        } else {
            progressCatalogueTagSaving.setVisibility(View.GONE);
            imageSaveCatalogueOrder.setVisibility(View.VISIBLE);
        }
    }

    public void saveCatalogueTagOrder(){
        CatalogueManager.getInstance().setTagsOrder(catalogueId, catalogue.getCatalogueTagsList()).then(result -> {
            // The toast uses the application context, so it can still appear after the dialog has
            // been dismissed and detached.
            Utility.showToast(App.context.getString(R.string.catalogue_tags_saved));
            if ( getActivity() != null && !getActivity().isFinishing() && isAdded() ) {
                tagsOrderChanged = false;
                // After a successful save both controls stay hidden until the next reorder shows
                // the save icon again.
                showTagsOrderSavingProgress(true, true);
            }
        }).fail(error -> {
            Utility.showToast(error.getMessage());
            if ( getActivity() != null && !getActivity().isFinishing() && isAdded() ) {
                // On failure tagsOrderChanged stays true and the save icon comes back. The user
                // can retry, and dismissing the dialog also retries.
                showTagsOrderSavingProgress(false, false);
            }
        });
    }
}
