/*
 * Shows one cached order in a dialog: buyer contact details, the order total, and its products
 * listed through OrderDetailAdapter. It is created through newInstance with the order id in its
 * arguments; onCreate reads that id, onAttach keeps the host activity, and onCreateView looks the
 * order up in DataManager.orderCache, dismissing itself when the id is absent. onResume refreshes
 * the adapter's data and resizes the dialog window to nearly full screen on every resume.
 */
package co.lanritra.app;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.RealmModels.RealmOrder;

public class OrderDetailsFragment extends DialogFragment{

    String mOrderId;
    TextView vBuyerEmail;
    TextView vBuyerName;
    TextView vBuyerLocation;
    TextView vBuyerPhone;
    TextView vOrderCode;
    TextView vOrderTotal;

    Activity activity;

    RealmOrder mOrder;

    private RecyclerView mListView;
    OrderDetailAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    OrderDetailsFragment self;

    public OrderDetailsFragment() {
    }

    /**
     * Returns null for a null or empty id, so callers must check before showing the dialog.
     */
    public static OrderDetailsFragment newInstance(String orderId) {
        if (orderId == null || orderId.isEmpty())
            return null;

        OrderDetailsFragment f = new OrderDetailsFragment();
        Bundle args = new Bundle();
        args.putString("order_id", orderId);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments set by newInstance; a fragment built through the empty constructor has
        // none here.
        mOrderId = getArguments().getString("order_id");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.order_detail_fragment, container,
                false);

        self = this;

        // With no cached order the dialog dismisses itself and creates no views; mAdapter then
        // stays null, which onResume checks for.
        if (!DataManager.orderCache.containsKey(mOrderId)) {
            dismiss();
            return null;
        }

        mOrder = (DataManager.orderCache.get(mOrderId));

        vOrderTotal = (TextView) view.findViewById(R.id.total_order_amount);

        Float orderTotalAmount = mOrder.getTotalAmount();

        // A null total is shown as "Total : --"; otherwise the company currency symbol is
        // prefixed, as in "Total : $42.0".
        String totalOrderAmountText = "Total : --";
        if (orderTotalAmount != null){
            totalOrderAmountText = "Total : " + DataManager.selfCompany.getCurrency().getSymbol() + orderTotalAmount;
        }
        vOrderTotal.setText(totalOrderAmountText);

        vBuyerEmail = (TextView) view.findViewById(R.id.buyer_email);
        vBuyerEmail.setText("");
        vBuyerName = (TextView) view.findViewById(R.id.buyer_name);
        vBuyerName.setText("");
        vBuyerLocation = (TextView) view.findViewById(R.id.buyer_location);
        vBuyerLocation.setText("");
        vBuyerPhone = (TextView) view.findViewById(R.id.buyer_phone);
        vBuyerPhone.setText("");
        // All buyer fields start hidden and empty and are shown one by one only when the visitor
        // has that value.
        vBuyerEmail.setVisibility(View.GONE);
        vBuyerName.setVisibility(View.GONE);
        vBuyerPhone.setVisibility(View.GONE);
        vBuyerLocation.setVisibility(View.GONE);

        vOrderCode = (TextView) view.findViewById(R.id.order_code);

        if (mOrder.getVisitor().getName() != null) {
            vBuyerName.setVisibility(View.VISIBLE);
            vBuyerName.setText(mOrder.getVisitor().getName());
        }
        if (mOrder.getVisitor().getEmail() != null) {
            vBuyerEmail.setVisibility(View.VISIBLE);
            vBuyerEmail.setText(mOrder.getVisitor().getEmail());
        }
        if (mOrder.getVisitor().getPhone() != null && !mOrder.getVisitor().getPhone().isEmpty()) {
            vBuyerPhone.setVisibility(View.VISIBLE);
            vBuyerPhone.setText(mOrder.getVisitor().getPhone());
            // When a phone exists but the visitor has no name, the order's contact name is shown
            // in the name field instead.
            if (vBuyerName.getText().toString().isEmpty()){
                vBuyerName.setVisibility(View.VISIBLE);
                vBuyerName.setText(mOrder.getContactName());
            }
        }

        mListView = (RecyclerView) view.findViewById(R.id.orderDetailRecyclerView);
        mListView.setHasFixedSize(true);

        mLinearLayoutManager = new LinearLayoutManager(App.context);
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mListView.setLayoutManager(mLinearLayoutManager);

        mListView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        // The adapter gets the cached order and this fragment; its data is loaded by prepareData
        // in onResume.
        mAdapter = new OrderDetailAdapter(mOrder, getActivity(), this);
        mListView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the adapter data on every resume so the list reflects the cache's current state.
        if (mAdapter != null)
            mAdapter.prepareData();
        if (getDialog() != null){
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                // Starts from the window's current attributes so only width and height change.
                params.copyFrom(getDialog().getWindow().getAttributes());
                params.width = this.getRequiredWidth();
                params.height = this.getRequiredHeight();
                getDialog().getWindow().setAttributes(params);
        }
    }

    /**
     * Device width less a 20dp margin; if 20dp is 60 pixels on a 1080-pixel-wide screen, the
     * dialog is 1020 pixels wide.
     */
    public int getRequiredWidth() {
        return Utility.getDeviceWidth() - App.dpToPx(20);
    }

    /**
     * Device height less a 40dp margin, applied on every resume.
     */
    public int getRequiredHeight() {
        return Utility.getDeviceHeight() - App.dpToPx(40);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
