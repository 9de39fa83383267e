/*
 * Keeps one list of rows, mRowItems, which prepareCatalogue or prepareSearchData rebuilds
 * wholesale. refreshData repeats whichever of the two ran last, depending on whether
 * searchProductIds is set. Product rows are stored under their product id, so removeProduct,
 * notifyProductChanged and getProductLocation all look rows up by id. Each row's RowTypes ordinal
 * is its view type, and onCreateViewHolder maps that number back to a holder. Dragging works only
 * on the catalogue's own rows: onItemMove rewrites the catalogue's temporary product order as rows
 * move, and onDrop tells the action listener when a drag lands.
 */
package co.lanritra.app;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.modules.cataloguedetails.CatalogueProductsFragment;
import co.lanritra.app.modules.cataloguedetails.filter.price.ProductClearFilterListener;
import co.lanritra.app.repository.network.product.ProductManager;

import java.util.HashMap;
import java.util.List;

/**
 * The rows of a catalogue's product list: the tag filters, the catalogue headline, the result
 * line of a filtered search and one row per product, in the catalogue's order or in the order of
 * the search results. Product rows hold the product id; their holders load the product. In edit
 * mode the products can be reordered by dragging their handle.
 */
public class CatalogueProductsAdapter extends RecyclerView.Adapter<GenericViewHolder> implements ProductReorderCallback.ItemTouchHelperAdapter {

    /**
     * setMode takes the int value and the adapter compares against it; the adapter keeps the int,
     * not the enum.
     */
    public enum Mode {
        NORMAL(0),
        SEARCH(1);

        private final int value;

        Mode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Each constant's ordinal serves as the view type both in getItemViewType and in
     * onCreateViewHolder, which keeps the two in step.
     */
    public enum RowTypes {
        TAGS,
        HEADLINE,
        FILTER_RESULT,
        PRODUCT,
        PRODUCT_SEARCH_RESULT
    }

    /**
     * Replaced by a new list on every rebuild, so code holding an earlier reference sees rows that
     * are no longer shown.
     */
    public SetArrayList<GenericRow> mRowItems = new SetArrayList<>();

    private final OnRowSelectedListener<Product> rowSelectedListener;
    private final OnStartDragListener dragListener;
    private final OnEmptyStateChangeListener emptyStateChangeListener;
    private final OnProductActionsListener<Product> productActionsListener;
    private final CatalogueProductsFragment fragment;
    private Catalogue catalogue;
    private ProductClearFilterListener productClearFilterListener;
    /**
     * Starts in NORMAL with searchingOnlyTags true, so search results are drawn as ordinary
     * product rows until setMode says otherwise.
     */
    private int mode = Mode.NORMAL.getValue();
    private boolean searchingOnlyTags = true;
    /**
     * Null while the catalogue is shown and holding the result ids while a search is shown; it
     * decides what refreshData rebuilds and whether dragging is allowed.
     */
    private List<String> searchProductIds;

    public CatalogueProductsAdapter(OnRowSelectedListener<Product> rowSelectedListener, OnStartDragListener dragListener,
                                    OnEmptyStateChangeListener emptyStateChangeListener, OnProductActionsListener<Product> productActionsListener,
                                    CatalogueProductsFragment fragment, Catalogue catalogue) {
        this.rowSelectedListener = rowSelectedListener;
        this.dragListener = dragListener;
        this.emptyStateChangeListener = emptyStateChangeListener;
        this.productActionsListener = productActionsListener;
        this.fragment = fragment;
        this.catalogue = catalogue;
    }

    public void setProductClearFilterListener(ProductClearFilterListener productClearFilterListener) {
        this.productClearFilterListener = productClearFilterListener;
    }

    public void setCatalogue(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    /**
     * Switches between the catalogue's products (NORMAL) and search results (SEARCH). Results of a
     * search by tags alone are shown as ordinary product rows.
     */
    public void setMode(int mode, boolean isSearchingOnlyTags) {
        this.mode = mode;
        this.searchingOnlyTags = isSearchingOnlyTags;
    }

    /**
     * Rebuilds the rows from the catalogue's products, in the catalogue's order.
     */
    public void prepareCatalogue() {
        // Cleared first, so later refreshData calls and drags treat the list as the catalogue's.
        searchProductIds = null;
        SetArrayList<GenericRow> rows = new SetArrayList<>();
        // The tags row is always first, at position 0.
        rows.add(new GenericRow<>(catalogue, 0, RowTypes.TAGS));
        // In edit mode the headline row appears even with no headline, showing the add prompt that
        // opens the editor when tapped.
        if (catalogue.isEditingModeOn() || !TextUtils.isEmpty(catalogue.getDescription())) {
            rows.add(new GenericRow<>(catalogue, 0, RowTypes.HEADLINE));
        }
        for (String productId : catalogue.getTemporaryProductIds()) {
            // Passes the catalogue's order value for the product as the row's second argument;
            // search rows pass 0.
            rows.add(productId, new GenericRow<>(productId, catalogue.getProductOrder(productId), RowTypes.PRODUCT));
        }
        mRowItems = rows;
        notifyDataSetChanged();
        // The empty state follows the catalogue's products, not the row count, since the tags row
        // is always present.
        manageEmptyState();
    }

    /**
     * Rebuilds the rows from the ids of a search result, in the result's order.
     */
    public void prepareSearchData(List<String> productIds) {
        searchProductIds = productIds;
        SetArrayList<GenericRow> rows = new SetArrayList<>();
        rows.add(new GenericRow<>(catalogue, 0, RowTypes.TAGS));
        // This row carries the number of results, which FilterResultViewHolder formats into its
        // message.
        if (fragment.isFilterApplied()) {
            rows.add(new GenericRow<>(productIds.size(), 0, RowTypes.FILTER_RESULT));
        }
        // Rows are PRODUCT_SEARCH_RESULT only in SEARCH mode with searchingOnlyTags false; mode
        // NORMAL, or SEARCH with searchingOnlyTags true, gives PRODUCT rows.
        RowTypes type = mode == Mode.SEARCH.getValue() && !searchingOnlyTags ? RowTypes.PRODUCT_SEARCH_RESULT : RowTypes.PRODUCT;
        for (String productId : productIds) {
            rows.add(productId, new GenericRow<>(productId, 0, type));
        }
        mRowItems = rows;
        notifyDataSetChanged();
        // Search results always report the not-empty state, whatever their count.
        emptyStateChangeListener.isNotEmpty();
    }

    /**
     * Draws the rows again, after the catalogue or its products changed.
     */
    public void refreshData() {
        // A non-null id list means the last rebuild was a search, which is repeated with the same
        // ids and so in the same order.
        if (searchProductIds != null) {
            prepareSearchData(searchProductIds);
        } else {
            prepareCatalogue();
        }
    }

    private void manageEmptyState() {
        if (catalogue.getTemporaryProductIds().isEmpty()) {
            emptyStateChangeListener.isEmpty();
        } else {
            emptyStateChangeListener.isNotEmpty();
        }
    }

    /**
     * Redraws the row of this product, if it is shown.
     */
    public void notifyProductChanged(String productId) {
        // Looked up by id on each call, since positions shift when rows are removed or moved.
        int position = getProductLocation(productId);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * The position of the product's row, or -1 when it is not shown.
     */
    public Integer getProductLocation(String productId) {
        return mRowItems.indexOf(productId);
    }

    public void updateTagsLayout() {
        for (int i = 0; i < mRowItems.size(); i++) {
            // Redraws every TAGS row; in the lists built here that is only position 0.
            if (mRowItems.get(i).getItemViewType() == RowTypes.TAGS) {
                notifyItemChanged(i);
            }
        }
    }

    public void removeProduct(String productId) {
        // Removes only the row; the catalogue's product ids are left as they are, and an id with
        // no row is ignored.
        int position = mRowItems.indexOf(productId);
        if (position >= 0) {
            mRowItems.remove(position);
            notifyItemRemoved(position);
        }
        // The empty state is checked again only in NORMAL mode, where it follows the catalogue's
        // products.
        if (mode == Mode.NORMAL.getValue()) {
            manageEmptyState();
        }
    }

    /**
     * The shown products by their index in the list of products (0 for the first).
     */
    public HashMap<Integer, String> getProductIdsMap() {
        // The index counts only product rows and skips the tags, headline and filter rows; e.g.
        // rows [TAGS, HEADLINE, p1, p2] give {0: p1, 1: p2}.
        HashMap<Integer, String> map = new HashMap<>();
        int index = 0;
        for (GenericRow row : mRowItems) {
            if (isProductRow(row)) {
                map.put(index++, (String) row.getObject());
            }
        }
        return map;
    }

    private static boolean isProductRow(GenericRow row) {
        return row.getItemViewType() == RowTypes.PRODUCT || row.getItemViewType() == RowTypes.PRODUCT_SEARCH_RESULT;
    }

    @Override
    public int getItemViewType(int position) {
        // Every stored view type is a RowTypes value, and the cast relies on it.
        return ((RowTypes) mRowItems.get(position).getItemViewType()).ordinal();
    }

    @NonNull
    @Override
    public GenericViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Both product row types fall to the default branch and share CatalogueProductViewHolder.
        switch (RowTypes.values()[viewType]) {
            case TAGS:
                return new CatalogueTagsViewHolder(fragment, inflater.inflate(R.layout.catalogue_tags_row_layout, parent, false), catalogue);
            case HEADLINE:
                return new HeadlineViewHolder(inflater.inflate(R.layout.catalogue_headline_row_layout, parent, false));
            case FILTER_RESULT:
                return new FilterResultViewHolder(inflater.inflate(R.layout.catalogue_filter_result_row_layout, parent, false));
            default:
                return new CatalogueProductViewHolder(inflater.inflate(R.layout.catalogue_product_row_layout, parent, false),
                        rowSelectedListener, productActionsListener, catalogue, fragment);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull GenericViewHolder holder, int position) {
        // The whole row is passed; each holder reads what it needs from it.
        holder.bindView(mRowItems.get(position));
        if (holder instanceof CatalogueProductViewHolder) {
            // Dragging starts from the handle only.
            ((CatalogueProductViewHolder) holder).getReorderHandle().setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(holder);
                }
                // Returns false so the event is not consumed and the view's normal touch handling
                // still runs.
                return false;
            });
        }
    }

    @Override
    public int getItemCount() {
        return mRowItems.size();
    }

    /**
     * Moves a product one step while it is dragged, in the list and in the catalogue's order.
     * Only product rows of the catalogue's own order can move.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Refused while search results are shown, for negative positions, and whenever either end
        // is not a PRODUCT row, so the tags, headline and filter rows never move.
        if (searchProductIds != null || fromPosition < 0 || toPosition < 0
                || mRowItems.get(fromPosition).getItemViewType() != RowTypes.PRODUCT
                || mRowItems.get(toPosition).getItemViewType() != RowTypes.PRODUCT) {
            return false;
        }
        GenericRow row = mRowItems.get(fromPosition);
        String productId = (String) row.getObject();
        mRowItems.remove(fromPosition);
        // Put back under its id, so lookups by product id find it at its new position.
        mRowItems.add(toPosition, productId, row);

        // The catalogue's order follows the product rows, which all show in this mode.
        SetArrayList<String> productIds = catalogue.getTemporaryProductIds();
        // The id list is rebuilt from the product rows in their new order, and each id's index is
        // stored in temporaryProductIdsPositionMap; e.g. moving p3 above p1 in [p1, p2, p3] gives
        // [p3, p1, p2] with p3 at 0, p1 at 1 and p2 at 2.
        productIds.clear();
        for (GenericRow item : mRowItems) {
            if (item.getItemViewType() == RowTypes.PRODUCT) {
                String id = (String) item.getObject();
                productIds.add(id, id);
                catalogue.temporaryProductIdsPositionMap.put(id, productIds.size() - 1);
            }
        }
        // Flags the catalogue's order as changed for the code that saves it.
        catalogue.setProductOrderChanged(true);
        // Notified only after the list and the catalogue's order agree, so the redrawn rows match
        // the new order.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Swiping does nothing to these rows.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * When a drag ends on a new place, the host is told so it can save the catalogue.
     */
    @Override
    public void onDrop(int fromPosition, int toPosition) {
        // Nothing is reported when the row lands where it started, when the target is out of
        // range, or when the target is not a PRODUCT row.
        if (fromPosition == toPosition || toPosition < 0 || toPosition >= mRowItems.size()
                || mRowItems.get(toPosition).getItemViewType() != RowTypes.PRODUCT) {
            return;
        }
        // Taken from ProductManager's cache; when the product is not cached, the listener is not
        // called and the move is not reported.
        Product product = ProductManager.getInstance().getProductFromCache((String) mRowItems.get(toPosition).getObject());
        if (productActionsListener != null && product != null) {
            productActionsListener.onProductReordered(product);
        }
    }

    /**
     * The catalogue headline; tapping it in edit mode opens the headline editor.
     */
    class HeadlineViewHolder extends GenericViewHolder<GenericRow> {
        private final TextView textHeadline;

        HeadlineViewHolder(View itemView) {
            super(itemView);
            textHeadline = itemView.findViewById(R.id.text_headline);
        }

        @Override
        public void bindView(GenericRow row) {
            String headline = catalogue.getDescription();
            // With no headline, a prompt to add one is shown instead.
            textHeadline.setText(TextUtils.isEmpty(headline) ? itemView.getContext().getString(R.string.add_a_catalogue_headline) : headline);
            // Outside edit mode the click listener is set to null, so a recycled holder stops
            // opening the editor.
            itemView.setOnClickListener(catalogue.isEditingModeOn() ? v ->
                    CatalogueHeadlineDialog.newInstance(catalogue.getDescription())
                            .show(fragment.getChildFragmentManager(), CatalogueHeadlineDialog.class.getSimpleName()) : null);
        }
    }

    /**
     * How many products a filtered search found, with the button that clears the filters.
     */
    class FilterResultViewHolder extends GenericViewHolder<GenericRow> {
        private final TextView textFilterResult;
        private final TextView textClearFilter;

        FilterResultViewHolder(View itemView) {
            super(itemView);
            textFilterResult = itemView.findViewById(R.id.text_filter_result);
            textClearFilter = itemView.findViewById(R.id.text_clear_filter);
        }

        @Override
        public void bindView(GenericRow row) {
            String message = fragment.getFilterMessage();
            // The fragment's message is used as a format string with the result count as its
            // argument, and the products label is appended after it.
            textFilterResult.setText(String.format(message, row.getObject()) + itemView.getContext().getString(R.string.products));
            textClearFilter.setOnClickListener(v -> {
                // The clear-filter listener is optional and set apart from the constructor, hence
                // the null check.
                if (productClearFilterListener != null) {
                    productClearFilterListener.clearFilter();
                }
            });
        }
    }
}
