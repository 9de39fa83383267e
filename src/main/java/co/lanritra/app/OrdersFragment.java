/*
 * Shows every stored order as a row, sorted by its latest timestamp. The list reloads from the
 * default Realm on creation, on start and on every order event. The fragment also keeps a set of
 * selected order ids for edit mode. Row taps toggle selection and keep the activity's count in
 * step, and an emptied selection or a deletion ends edit mode through clearSelection.
 */
package co.lanritra.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.RealmModels.RealmOrder;

import io.realm.Realm;
import io.realm.RealmObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The stored orders, latest activity first: an order opens its inquiries; in edit mode (a long
 * press) orders are selected and deleted. Orders left with no products are removed.
 */
public class OrdersFragment extends Fragment implements OnRowSelectedListener<RealmOrder> {

    private final List<GenericRow<RealmOrder, Void>> rows = new ArrayList<>();
    /**
     * Holds order ids rather than rows, so the selection survives reloads, and loadOrders drops
     * ids whose orders are gone.
     */
    private final Set<String> selected = new HashSet<>();
    private OrdersAdapter adapter;
    private TextView vEmptyView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders, container, false);
        vEmptyView = view.findViewById(R.id.empty_view);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OrdersAdapter();
        recyclerView.setAdapter(adapter);
        // loadOrders needs the adapter and the empty view, so it runs only after both are created
        // above.
        DataManager.fetchOrders();
        loadOrders();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events arriving while stopped are missed;
        // the reload here catches up on them.
        EventBus.getDefault().register(this);
        loadOrders();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onEventMainThread(OrderEvent event) {
        loadOrders();
    }

    public void onEventMainThread(OrderDeleteEvent event) {
        loadOrders();
    }

    private static long latestTimestamp(RealmOrder order) {
        // Example: created 100, updated 250 and booked 0 give 250.
        return Math.max(order.getTimestamp(), Math.max(order.getTimestamp_updated(), order.getBooked_timestamp()));
    }

    private void loadOrders() {
        rows.clear();
        for (RealmOrder order : Realm.getDefaultInstance().where(RealmOrder.class).findAll()) {
            // Objects no longer valid in Realm are skipped, so rows never hold them.
            if (RealmObject.isValid(order)) {
                rows.add(new GenericRow<>(order, latestTimestamp(order), null));
            }
        }
        // Newest first, so timestamps 250 and 400 sort as 400, 250.
        rows.sort((a, b) -> Long.compare(b.getTimestamp(), a.getTimestamp()));
        // Drops selections whose orders vanished, so the count and deletions cover only listed
        // orders.
        selected.retainAll(orderIds());
        adapter.notifyDataSetChanged();
        vEmptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private Set<String> orderIds() {
        Set<String> ids = new HashSet<>();
        for (GenericRow<RealmOrder, Void> row : rows) {
            ids.add(row.getObject().getId());
        }
        return ids;
    }

    public boolean isSelected(String orderId) {
        return selected.contains(orderId);
    }

    public Set<String> getSelected() {
        // Returns the live set rather than a copy, so callers that change it change the selection.
        return selected;
    }

    /**
     * Removes an order that has no products left.
     */
    public void deleteOrder(String orderId) {
        DataManager.deleteOrderFromRealm(orderId);
    }

    /**
     * Deletes the selected orders and leaves edit mode.
     */
    public void deleteSelected() {
        if (selected.isEmpty()) {
            return;
        }
        // A copy is passed because clearSelection empties the set right after.
        DataManager.deleteOrdersForId(new HashSet<>(selected));
        clearSelection();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void clearSelection() {
        selected.clear();
        // Outside OrdersActivity only the set and the rows change.
        if (getActivity() instanceof OrdersActivity) {
            ((OrdersActivity) getActivity()).setEditMode(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRowClicked(RealmOrder order, View view) {
        // Toggles the selection, so tapping a selected order deselects it.
        boolean isChecked = !selected.contains(order.getId());
        if (isChecked) {
            selected.add(order.getId());
        } else {
            selected.remove(order.getId());
        }
        // The check box is set directly only when the tapped view is one; with no view, only the
        // set changes.
        if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked(isChecked);
        }
        // Deselecting the last order ends edit mode rather than showing a count of 0.
        if (selected.isEmpty()) {
            clearSelection();
        } else if (getActivity() instanceof OrdersActivity) {
            ((OrdersActivity) getActivity()).updateSelectionCount(selected.size());
        }
    }

    @Override
    public void onRowClicked(RealmOrder order) {
        onRowClicked(order, null);
    }

    @Override
    public void onRowLongClicked(RealmOrder order) {
    }

    @Override
    public void onRowObjectClicked(String id, RealmOrder order) {
    }

    private class OrdersAdapter extends RecyclerView.Adapter<OrderViewHolder> {

        @NonNull
        @Override
        public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_row_layout, parent, false);
            return new OrderViewHolder(view, getActivity(), OrdersFragment.this, null, OrdersFragment.this);
        }

        @Override
        public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
            holder.bindView(rows.get(position));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
