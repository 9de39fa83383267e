/*
 * Binds a catalogue row that shows a horizontal strip of tag labels for filtering products, with
 * an edit-tags control and a clear-filter link. bindView builds a list of label strings:
 * stock-status tags first, then the catalogue's own tags, each with an optional "(count)" suffix
 * from getProductCountForTag. Tags that the fragment reports as disabled are collected separately
 * and appended after all enabled labels. The finished list goes to TagsAdapter. Which stock-status
 * labels appear under search depends on the cached products behind the fragment's search results.
 * Tapping the edit control, or swiping right on it, opens the fragment's edit-tags dialog.
 */
package co.lanritra.app;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.modules.cataloguedetails.CatalogueProductsFragment;
import co.lanritra.app.repository.network.product.ProductManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CatalogueTagsViewHolder extends GenericViewHolder<GenericRow<Catalogue, CatalogueProductsAdapter.RowTypes>> {

    RelativeLayout vTagsLayout;

    ImageView vEditTags;

    LinearLayout vEditTagsLayout;

    TextView vClearFilter;

    RecyclerView tagsRCView;

    /**
     * Rebuilt from scratch on every bind.
     */
    ArrayList<String> tagsList;

    CatalogueProductsFragment fragment;

    TagsAdapter tagsAdapter;

    /**
     * The constructor's catalogue argument goes only to TagsAdapter. This field is set from the
     * row in bindView and read by the listeners.
     */
    Catalogue catalogue;

    public CatalogueTagsViewHolder(CatalogueProductsFragment fragment, View itemView, Catalogue catalogue) {
        super(itemView);
        this.fragment = fragment;
        this.vEditTags = itemView.findViewById(R.id.iv_edit_tags);
        this.vClearFilter = itemView.findViewById(R.id.tv_clear_catalogue_filter);
        this.vEditTagsLayout = itemView.findViewById(R.id.ll_edit_tags);
        this.tagsRCView = itemView.findViewById(R.id.rc_tags_list);
        this.vTagsLayout = itemView.findViewById(R.id.tags_layout);

        tagsRCView.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), RecyclerView.HORIZONTAL, false));
        tagsAdapter = new TagsAdapter(fragment, catalogue);
        tagsRCView.setAdapter(tagsAdapter);
        tagsRCView.setNestedScrollingEnabled(false);

        tagsRCView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event to the RecyclerView's own handling, so it still
                // scrolls horizontally.
                return false;
            }
        });
    }

    @Override
    public void bindView(GenericRow<Catalogue, CatalogueProductsAdapter.RowTypes> row) {
        catalogue = row.getObject();

        // The whole tag section is hidden only when the catalogue has neither tags nor products.
        if ( ( catalogue.getCatalogueTags() == null || catalogue.getCatalogueTags().size() == 0 ) &&
                ( catalogue.getProductList() == null || catalogue.getProductList().size() == 0 ) ) {
            vTagsLayout.setVisibility(View.GONE);
            tagsRCView.setVisibility(View.GONE);
        }
        else {
            vTagsLayout.setVisibility(View.VISIBLE);
            tagsRCView.setVisibility(View.VISIBLE);

            // The edit control shows if there are catalogue tags or stock-status tags, even when
            // only one of the two exists.
            if ( ( catalogue.getCatalogueTags() != null && catalogue.getCatalogueTags().size() != 0 ) ||
                    ( catalogue.getStockStatusTagList() != null && catalogue.getStockStatusTagList().size() != 0 ) ) {
                vEditTagsLayout.setVisibility(View.VISIBLE);
            }
            else {
                vEditTagsLayout.setVisibility(View.GONE);
            }

            // Counts above 1 use the plural string. Example: 3 selected uses
            // clear_catalogue_filters_count with 3, while 0 or 1 uses the singular string.
            int selectedTagsCount = fragment.getSelectedTags().size();
            if ( selectedTagsCount > 1 ) {
                vClearFilter.setText(String.format(App.context.getString(R.string.clear_catalogue_filters_count), selectedTagsCount));
            }
            else {
                vClearFilter.setText(String.format(App.context.getString(R.string.clear_catalogue_filter_count), selectedTagsCount));
            }
            // Clearing resets the fragment's selection and redraws the labels so none stays marked
            // as selected.
            vClearFilter.setOnClickListener(view -> {
                if ( fragment != null ) {
                    fragment.clearSelectedTags();
                }
                if ( tagsAdapter != null ) {
                    tagsAdapter.notifyDataSetChanged();
                }
            });

            tagsList = new ArrayList<>();
            ArrayList<String> disabledTags = new ArrayList<>();
            // Both lists are copies, so the loops below iterate over snapshots instead of the
            // catalogue's own collections.
            List<Tag> allTagsList = new ArrayList<>(catalogue.getCatalogueTagsList());
            List<Tag> stockStatusTags = new ArrayList<>();
            if ( catalogue.getStockStatusTagList() != null ) {
                stockStatusTags.addAll(catalogue.getStockStatusTagList());
                tagsAdapter.notifyDataSetChanged();
            }

            for ( Tag tag : stockStatusTags ) {
                String removedElement = tag.getTitle();
                // The count is worked out once per tag and used in every label built for it.
                // Example: a count of 4 turns a title T into "T(4)".
                int count = getProductCountForTag(removedElement);

                // Under search, each result id is looked up in the product cache, and ids not in
                // the cache are skipped. Out of stock needs some cached result with inventory
                // exactly 0. The contains check on tagsList stops the same label from being added
                // again for later products.
                if ( fragment.isSearchSelected() ) {
                    if ( fragment.getSearchResultProductIds() != null && fragment.getSearchResultProductIds().size() > 0 ) {
                        for ( String productId : fragment.getSearchResultProductIds() ) {
                            Product product = ProductManager.getInstance().getProductFromCache(productId);
                            if ( product != null ) {
                                if ( fragment.showProductCount() ) {
                                    // The title is compared, ignoring case, with the upper-cased
                                    // string resource. A stock title that matches neither resource
                                    // adds nothing under search.
                                    if ( removedElement.equalsIgnoreCase(App.context.getString(R.string.out_of_stock).toUpperCase()) ) {
                                        if ( product.getInventory() == 0 && !tagsList.contains(removedElement + "(" + count + ")") ) {
                                            // A disabled tag goes into disabledTags instead, and
                                            // is checked so it is added there only once.
                                            if(!fragment.getDisabledTags().contains(removedElement)) {
                                                tagsList.add(removedElement + "(" + count + ")");
                                            } else {
                                                if(!disabledTags.contains(removedElement + "(" + count + ")")) {
                                                    disabledTags.add(removedElement + "(" + count + ")");
                                                }
                                            }
                                        }
                                    }
                                    else if ( removedElement.equalsIgnoreCase(App.context.getString(R.string.in_stock).toUpperCase()) ) {
                                        // In stock is added at most once, when any result has
                                        // inventory above 0.
                                        if ( product.getInventory() > 0 && !tagsList.contains(removedElement + "(" + count + ")") ) {
                                            if(!fragment.getDisabledTags().contains(removedElement)) {
                                                tagsList.add(removedElement + "(" + count + ")");
                                            } else {
                                                if(!disabledTags.contains(removedElement + "(" + count + ")")) {
                                                    disabledTags.add(removedElement + "(" + count + ")");
                                                }
                                            }
                                        }
                                    }
                                }
                                else {
                                    if ( removedElement.equalsIgnoreCase(App.context.getString(R.string.out_of_stock).toUpperCase()) ) {
                                        if ( product.getInventory() == 0 && !tagsList.contains(removedElement) ) {
                                            if(!fragment.getDisabledTags().contains(removedElement)) {
                                                tagsList.add(removedElement);
                                            } else {
                                                if(!disabledTags.contains(removedElement)) {
                                                    disabledTags.add(removedElement);
                                                }
                                            }
                                        }
                                    }
                                    else if ( removedElement.equalsIgnoreCase(App.context.getString(R.string.in_stock).toUpperCase()) ) {
                                        // Without counts, in stock requires inventory above 0,
                                        // like the count branch.
                                        if ( product.getInventory() > 0 && !tagsList.contains(removedElement) ) {
                                            if(!fragment.getDisabledTags().contains(removedElement)) {
                                                tagsList.add(removedElement);
                                            } else {
                                                if(!disabledTags.contains(removedElement)) {
                                                    disabledTags.add(removedElement);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    // Without search, every stock-status tag is added, as enabled or disabled,
                    // with no inventory check.
                    if ( fragment.showProductCount() ) {
                        if(!fragment.getDisabledTags().contains(removedElement)) {
                            tagsList.add(removedElement + "(" + count + ")");
                        } else {
                            if(!disabledTags.contains(removedElement + "(" + count + ")")) {
                                disabledTags.add(removedElement + "(" + count + ")");
                            }
                        }
                    }
                    else {
                        if(!fragment.getDisabledTags().contains(removedElement)) {
                            tagsList.add(removedElement);
                        } else {
                            if(!disabledTags.contains(removedElement)) {
                                disabledTags.add(removedElement);
                            }
                        }
                    }
                }
            }

            // Catalogue tags are added in list order. Unlike disabledTags, enabled labels get no
            // duplicate check here.
            for (Tag tag : allTagsList){
                String removedElement = tag.getTitle();
                int count = getProductCountForTag(removedElement);

                if ( fragment.showProductCount() ) {
                    if(!fragment.getDisabledTags().contains(removedElement)) {
                        tagsList.add(removedElement + "(" + count + ")");
                    } else {
                        if(!disabledTags.contains(removedElement + "(" + count + ")")) {
                            disabledTags.add(removedElement + "(" + count + ")");
                        }
                    }
                }
                else {
                    if(!fragment.getDisabledTags().contains(removedElement)) {
                        tagsList.add(removedElement);
                    } else {
                        if(!disabledTags.contains(removedElement)) {
                            disabledTags.add(removedElement);
                        }
                    }
                }
            }
            // Disabled labels are appended last, so all enabled labels come before them in the
            // strip.
            tagsList.addAll(disabledTags);

            if (tagsAdapter != null){
                tagsAdapter.setTagsList(tagsList);
            }

            // An empty result hides the whole section. Otherwise the clear link shows only when
            // the fragment has at least one selected tag.
            if (tagsList.size() > 0) {
                tagsRCView.setVisibility(View.VISIBLE);
                vTagsLayout.setVisibility(View.VISIBLE);

                if ( fragment == null || fragment.getSelectedTags().size() == 0 ) {
                    vClearFilter.setVisibility(View.GONE);
                }
                else {
                    vClearFilter.setVisibility(View.VISIBLE);
                }
            }
            else {
                vClearFilter.setVisibility(View.GONE);
                tagsRCView.setVisibility(View.GONE);
                vTagsLayout.setVisibility(View.GONE);
            }

            // The listeners read the catalogue field when they fire, so they always act on the
            // catalogue bound most recently.
            setListeners();
        }
    }

    /**
     * Tapping and swiping right do the same thing: log an event, replay a 200 ms slide in from
     * 20dp to 0, and open the edit dialog for this catalogue's id.
     */
    private void setListeners() {
        vEditTagsLayout.setOnClickListener(view -> {
            HashMap<String, Object> props = new HashMap<>();
            Catalogue.fillProperties(catalogue, props);
            Analytics.getInstance().sendEvent(CatalogueTagsViewHolder.class.getSimpleName(), "edit_catalogue_tags_button_clicked", props);
            vEditTagsLayout.setAlpha(1.0f);
            vEditTagsLayout.setTranslationX(App.dpToPx(20));
            vEditTagsLayout.animate().translationX(0).setInterpolator(Utility.getCustomInterpolator()).setStartDelay(0).setDuration(200).start();
            fragment.openEditTagsDialog(catalogue.getId());
        });

        vEditTagsLayout.setOnTouchListener(new OnSwipeTouchListener(){
            @Override
            public boolean onSwipeRight() {
                HashMap<String, Object> props = new HashMap<>();
                Catalogue.fillProperties(catalogue, props);
                Analytics.getInstance().sendEvent(CatalogueTagsViewHolder.class.getSimpleName(), "edit_tags_button_swiped", props);
                vEditTagsLayout.setAlpha(1.0f);
                vEditTagsLayout.setTranslationX(App.dpToPx(20));
                vEditTagsLayout.animate().translationX(0).setInterpolator(Utility.getCustomInterpolator()).setStartDelay(0).setDuration(200).start();
                fragment.openEditTagsDialog(catalogue.getId());
                return true;
            }

            @Override
            public boolean onSwipeLeft() {
                return true;
            }

            @Override
            public boolean onSwipeTop() {
                return true;
            }

            @Override
            public boolean onSwipeBottom() {
                return true;
            }
        });
    }

    /**
     * The two stock-status titles use the catalogue's own out-of-stock and in-stock counters when
     * they are set. Any other title is looked up in getCatalogueTags() by title. A missing tag, or
     * a null counter or product count, gives 0.
     */
    private int getProductCountForTag(String removingElement) {
        int productCount = 0;
        if ( removingElement.equalsIgnoreCase(App.context.getString(R.string.out_of_stock).toUpperCase()) && catalogue.getOutofstockCount() != null ) {
            productCount = catalogue.getOutofstockCount();
        }
        else if ( removingElement.equalsIgnoreCase(App.context.getString(R.string.in_stock).toUpperCase()) && catalogue.getInstockCount() != null ) {
            productCount = catalogue.getInstockCount();
        }
        else {
            Tag t = (Tag) catalogue.getCatalogueTags().get(removingElement);
            if ( t != null && t.getProductCount() != null ) {
                productCount = t.getProductCount().intValue();
            }
        }
        return productCount;
    }
}
