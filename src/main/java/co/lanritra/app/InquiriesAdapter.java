/*
 * Feeds a RecyclerView with inquiry rows for one order, read from the default Realm according to
 * the fragment's filter and type. The constructor stores its collaborators and builds the rows at
 * once through initInquiries, which fills the shared rows collection, sorts it newest first and
 * tells the empty-state listener whether anything is shown. Later updates arrive through
 * addInquiry, changeInquiry and removeInquiry, each editing rows by id and then notifying the
 * view. View types are RowType ordinals, mapped back in onCreateViewHolder and dispatched in
 * onBindViewHolder to inquiry or button holders.
 */
package co.lanritra.app;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.RealmModels.RealmInquiry;
import co.lanritra.app.RealmModels.RealmOrder;
import co.lanritra.app.RealmModels.RealmSelectedProduct;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class InquiriesAdapter extends RecyclerView.Adapter<GenericViewHolder> {

    /**
     * Row kinds; getItemViewType returns the ordinal and onCreateViewHolder indexes values() with
     * it, so both depend on the same constant order.
     */
    enum RowType {
        INQUIRY,
        TRASH
    }

    Activity activity;
    OnEmptyStateChangeListener mEmptyStateChangeListener;
    /**
     * Rows in display order, each added under an id: the selected product's primary key in the
     * selected-products view, or the inquiry id in the deleted-from-order view and in addInquiry;
     * later lookups and removals must use that same id.
     */
    SetArrayList<GenericRow> rows = new SetArrayList<>();

    ArrayList<String> showcaseIds;
    String orderId;

    OnRowSelectedListener onRowSelectedListener;

    InquiriesFragment mFragment;
    InquiriesAdapter _self;

    /**
     * Calls initInquiries before returning, so the fragment must already report its filter and
     * type, and the listener must be set because manageEmptyState calls it.
     */
    public InquiriesAdapter(Activity activity, InquiriesFragment fragment, OnEmptyStateChangeListener onEmptyStateChangeListener, ArrayList<String> showcaseIds, String orderId,
                            OnRowSelectedListener onRowSelectedListener) {
        this.activity = activity;
        this.mEmptyStateChangeListener = onEmptyStateChangeListener;
        this.showcaseIds = showcaseIds;
        this.orderId = orderId;
        this.mFragment = fragment;
        this._self = this;
        this.onRowSelectedListener = onRowSelectedListener;
        initInquiries();
    }

    RealmResults<RealmInquiry> _inquiryRealmResults;

    /**
     * Only ORDER with SELECTED_PRODUCTS and DELETED_FROM_ORDER with INQUIRIES add rows; any other
     * type of those filters goes straight to the inner default, which updates the empty state,
     * refreshes and returns.
     */
    public void initInquiries(){

        Realm realm = Realm.getDefaultInstance();

        switch(mFragment.getFilter()){
            case ORDER:
                switch(mFragment.getType()) {
                    case SELECTED_PRODUCTS:
                        if (orderId != null && !orderId.isEmpty()) {
                            RealmOrder realmOrder = realm.where(RealmOrder.class)
                                    .equalTo("id", orderId)
                                    .findFirst();

                            // Returning here, or at the invalid-product check below, skips
                            // manageEmptyState and notifyDataSetChanged, so the listener is not
                            // told the current state on this path.
                            if (!RealmObject.isValid(realmOrder)) return;

                            for(RealmSelectedProduct selectedProduct : realmOrder.getRealmSelectedProducts()){

                                if(!RealmObject.isValid(selectedProduct)) return;

                                // Sort key is the later of the linked inquiry's newest
                                // timestamp_updated and the product's own timestamp: inquiry 500
                                // with product 300 gives 500; with no linked inquiry, updated
                                // stays 0 and the product's 300 is used.
                                long updated = 0;
                                if(selectedProduct.getInquiryId() != null && !selectedProduct.getInquiryId().isEmpty()){
                                    String idCopy = selectedProduct.getInquiryId();
                                    Realm myRealm = Realm.getDefaultInstance();
                                    Number numMax = myRealm.where(RealmInquiry.class)
                                            .equalTo("id", idCopy)
                                            .max("timestamp_updated");

                                    if (numMax != null) {
                                        updated =  numMax.longValue();
                                    }
                                }

                                if(updated <= selectedProduct.getTimestamp()){
                                    updated = selectedProduct.getTimestamp();
                                }
                                GenericInquiry inquiryWrapper = new GenericInquiry(selectedProduct);
                                GenericRow row = new GenericRow<>(inquiryWrapper, updated, RowType.INQUIRY);
                                rows.add(selectedProduct.getPrimaryKey(), row);

                            }
                        }
                        // Sorting newest first before the refresh below, so positions match what
                        // the view reads.
                        Utility.sortDescending(rows);
                        RealmOrder realmOrder = realm.where(RealmOrder.class)
                                .equalTo("id", orderId)
                                .findFirst();
                        List<String> ids = new ArrayList<>();
                        for(RealmSelectedProduct selectedProduct : realmOrder.getRealmSelectedProducts()){
                            if(selectedProduct.getInquiryId() == null) continue;
                            ids.add(selectedProduct.getInquiryId());
                        }
                    // With no break, the SELECTED_PRODUCTS branch falls through to here, so every
                    // ORDER path that does not return early ends with the empty-state update and
                    // refresh, and ORDER never reaches DELETED_FROM_ORDER.
                    default:
                        manageEmptyState();
                        notifyDataSetChanged();
                        return;
                }
            case DELETED_FROM_ORDER:
                switch(mFragment.getType()) {
                    case INQUIRIES:
                        RealmOrder realmOrder = realm.where(RealmOrder.class)
                                .equalTo("id", orderId)
                                .findFirst();

                        // Ids of inquiries already attached to one of the order's selected
                        // products; products with a null inquiry id add nothing.
                        List<String> ids = new ArrayList<>();
                        for(RealmSelectedProduct process : realmOrder.getRealmSelectedProducts()){
                            if(process.getInquiryId() == null) continue;
                            ids.add(process.getInquiryId());
                        }

                        RealmResults<RealmInquiry> inquiryRealmResults;

                        // Inquiries of the order that are not attached to any selected product
                        if(ids.size() > 0){
                            inquiryRealmResults = realm.where(RealmInquiry.class)
                                    .equalTo("order_id", orderId)
                                    .not().in("id", ids.toArray(new String[ids.size()]))
                                    .findAll();
                        }else{
                            // With no attached ids, the exclusion filter is left out and every
                            // inquiry of the order is listed.
                            inquiryRealmResults = realm.where(RealmInquiry.class)
                                    .equalTo("order_id", orderId)
                                    .findAll();
                        }

                        for(RealmInquiry inquiry : inquiryRealmResults){
                            GenericInquiry inquiryWrapper = new GenericInquiry(inquiry);
                            // Here each row is keyed by the inquiry id and sorted by the inquiry's
                            // timestamp_updated.
                            GenericRow row = new GenericRow<>(inquiryWrapper, inquiry.getTimestamp_updated(), RowType.INQUIRY);
                            rows.add(inquiry.getId(), row);
                        }
                        Utility.sortDescending(rows);
                    default:
                        manageEmptyState();
                        notifyDataSetChanged();
                        return;
                }
        }
        // Reached only for filter values other than ORDER and DELETED_FROM_ORDER, which leave rows
        // unchanged.
        manageEmptyState();
        notifyDataSetChanged();
    }

    /**
     * Removing by id first makes an inquiry that is already listed be replaced rather than
     * duplicated; re-sorting moves it to its new timestamp position, and the empty state is
     * updated because the count may have grown from zero.
     */
    public void addInquiry(RealmInquiry inquiry){

        rows.remove(inquiry.getId());

        GenericInquiry inquiryWrapper = new GenericInquiry(inquiry);
        GenericRow row = new GenericRow<>(inquiryWrapper, inquiry.getTimestamp_updated(), RowType.INQUIRY);
        rows.add(inquiry.getId(), row);
        Utility.sortDescending(rows);

        notifyDataSetChanged();
        manageEmptyState();
    }

    /**
     * Same replace-and-re-sort as addInquiry, but it does not call manageEmptyState.
     */
    public void changeInquiry(RealmInquiry inquiry){
        rows.remove(inquiry.getId());

        GenericInquiry inquiryWrapper = new GenericInquiry(inquiry);
        GenericRow row = new GenericRow<>(inquiryWrapper, inquiry.getTimestamp_updated(), RowType.INQUIRY);
        rows.add(inquiry.getId(), row);
        Utility.sortDescending(rows);

        notifyDataSetChanged();
    }

    public void removeInquiry(String inquiryId) {
        Log.d(InquiriesAdapter.class.getSimpleName(), "Row Size: " + rows.toString());
        // The position is read before removal so notifyItemRemoved reports where the row was; an
        // unknown id gives -1 and nothing changes. The empty state is not updated here.
        int index = rows.indexOfObjectWithId(inquiryId);
        if(index != -1) {
            rows.remove(inquiryId);
            notifyItemRemoved(index);
        }
    }

    public void refresh(){
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Encodes the row's RowType as its ordinal, for example TRASH gives 1.
        GenericRow row = rows.get(position);
        RowType itemViewType = (RowType) row.getItemViewType();
        return itemViewType.ordinal();
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reverses the ordinal from getItemViewType; inquiry holders get the adapter, fragment,
        // order id and row-selection listener, while button rows get only the activity.
        RowType type = RowType.values()[viewType];
        View view;
        switch (type) {
            case INQUIRY:
                view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.inquiry_row_layout, parent, false);
                return new InquiryViewHolder(view, activity,mFragment,this, this.orderId, this.onRowSelectedListener);
            case TRASH:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.button_row_layout, parent, false);
                return new ButtonRowViewHolder(activity, view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(GenericViewHolder holder, int position) {
        GenericRow row = rows.get(position);
        RowType itemViewType = (RowType) row.getItemViewType();
        switch (itemViewType) {
            case INQUIRY:
                InquiryViewHolder realHolder = (InquiryViewHolder) holder;
                // Inquiry holders receive the whole GenericRow at this position; trash holders
                // below receive only the order id.
                GenericRow genericRow = rows.toArray(new GenericRow[rows.size()]) [position];
                realHolder.bindView(genericRow);
                break;
            case TRASH:
                ButtonRowViewHolder buttons = (ButtonRowViewHolder) holder;
                buttons.bindView(orderId);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Needs a non-null listener; callers invoke it after changing rows so it sees the current
     * count.
     */
    public void manageEmptyState() {
        if(rows.size() > 0)
            mEmptyStateChangeListener.isNotEmpty();
        else
            mEmptyStateChangeListener.isEmpty();
    }

    public void notifyInquiryChanged(GenericInquiry genericInquiry) {
        // Rebinds only the row stored under the inquiry's id instead of refreshing the whole list.
        notifyItemChanged(rows.indexOfObjectWithId(genericInquiry.getId()));
    }

    public void notifySelectedProductChanged(RealmSelectedProduct selectedProduct) {
        // Selected-product rows are stored under the product's primary key, so this finds rows
        // built in the selected-products view.
        notifyItemChanged(rows.indexOfObjectWithId(selectedProduct.getPrimaryKey()));
        Log.d("DEBUG", "DONE");
    }

    public String getOrderId(){
        return orderId;
    }

    public SetArrayList<GenericRow> getRows() {
        return rows;
    }

    /**
     * Collects ids, in display order, from rows wrapping a GenericInquiry whose inquiry is set and
     * has a non-empty id; all other rows are skipped.
     */
    public List<String> getAllInquireIds() {
        List<String> selectedIds = new ArrayList<>();
        for(GenericRow row: rows) {
            if(row.getObject() instanceof GenericInquiry) {
                GenericInquiry genericInquiry = (GenericInquiry) row.getObject();
                if(genericInquiry == null || genericInquiry.inquiry == null || TextUtils.isEmpty(genericInquiry.inquiry.getId())) {
                    continue;
                }
                selectedIds.add(((GenericInquiry) row.getObject()).inquiry.getId());
            }
        }
        return selectedIds;
    }

}
