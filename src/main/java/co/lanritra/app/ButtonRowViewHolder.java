/*
 * Binds an order id to one button that opens the inquiries screen filtered to inquiries deleted
 * from that order, passing the id as the order_id parameter.
 */
package co.lanritra.app;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;

/**
 * The button row under an order's products: opens the inquiries that were removed from the order.
 */
public class ButtonRowViewHolder extends GenericViewHolder<String> {

    private final Activity activity;
    private final View vButton;

    public ButtonRowViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.vButton = itemView.findViewById(R.id.button);
    }

    @Override
    public void bindView(String orderId) {
        // The listener is replaced on every bind, so a recycled holder always opens the order it
        // was bound to last.
        vButton.setOnClickListener(v -> {
            HashMap<String, Object> params = new HashMap<>();
            params.put("order_id", orderId);
            InquiriesActivity.beginActivity(activity, InquiriesFragment.Type.INQUIRIES, InquiriesFragment.Filter.DELETED_FROM_ORDER, params);
        });
    }
}
