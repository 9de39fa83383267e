/*
 * Hosts one InquiriesFragment, built from the type, filter and order id extras, and keeps the
 * toolbar menu in step with the fragment's selection. setEditMode rebuilds the menu on every call.
 * In edit mode it shows Delete and a selected count; otherwise it shows the title and, when an
 * order id is known, an order details action. The fragment switches edit mode through setEditMode
 * and updateSelectionCount. A back press in edit mode clears the selection instead of leaving the
 * screen.
 */
package co.lanritra.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;

/**
 * The inquiries of an order (opened from an order row or a visitor's analytics): hosts
 * InquiriesFragment, shows the order's details, and in edit mode (a long press on a row) deletes
 * the selected rows.
 */
public class InquiriesActivity extends BaseActivity {

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_FILTER = "filter";
    private static final String EXTRA_ORDER_ID = "order_id";
    private static final int MENU_ORDER_DETAILS = 1;
    private static final int MENU_DELETE = 2;

    /**
     * Changed only by setEditMode.
     */
    boolean isEditModeOn;

    private Toolbar toolbar;
    private InquiriesFragment fragment;
    private String orderId;

    public static void beginActivity(Activity activity, InquiriesFragment.Type type, InquiriesFragment.Filter filter, HashMap<String, Object> params) {
        Intent intent = new Intent(activity, InquiriesActivity.class);
        intent.putExtra(EXTRA_TYPE, type.name());
        intent.putExtra(EXTRA_FILTER, filter.name());
        // Only a String under "order_id" is forwarded. Any other value, or a null map, leaves the
        // extra out, and the screen then offers no order details.
        if (params != null && params.get("order_id") instanceof String) {
            intent.putExtra(EXTRA_ORDER_ID, (String) params.get("order_id"));
        }
        activity.startActivity(intent);
    }

    @Override
    public String getActivityTag() {
        return InquiriesActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiries);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setOnMenuItemClickListener(this::onToolbarItemClicked);

        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        InquiriesFragment.Type type = InquiriesFragment.Type.valueOf(getIntent().getStringExtra(EXTRA_TYPE));
        InquiriesFragment.Filter filter = InquiriesFragment.Filter.valueOf(getIntent().getStringExtra(EXTRA_FILTER));
        // After recreation the fragment manager has already restored the fragment, so a new one is
        // added only on first creation.
        fragment = (InquiriesFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = InquiriesFragment.newInstance(type, filter, orderId);
            // commitNow adds the fragment synchronously, before onCreate goes on.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
        }
        setEditMode(false);
    }

    public boolean isEditModeOn() {
        return isEditModeOn;
    }

    /**
     * In edit mode the rows show checkboxes and the toolbar offers delete.
     */
    public void setEditMode(boolean editModeOn) {
        isEditModeOn = editModeOn;
        Menu menu = toolbar.getMenu();
        // Clearing first means switching modes never leaves the other mode's items behind.
        menu.clear();
        if (editModeOn) {
            menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // The count starts from the fragment's current selection, or zero if no fragment
            // exists yet.
            updateSelectionCount(fragment == null ? 0 : fragment.getSelected().size());
        } else {
            toolbar.setTitle(R.string.inquiries);
            if (!TextUtils.isEmpty(orderId)) {
                menu.add(Menu.NONE, MENU_ORDER_DETAILS, Menu.NONE, R.string.order_details).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
    }

    public void updateSelectionCount(int count) {
        if (isEditModeOn) {
            // Outside edit mode the title set by setEditMode stays. For example, a count of 3
            // fills the selected string with "3".
            toolbar.setTitle(getString(R.string.selected, String.valueOf(count)));
        }
    }

    private boolean onToolbarItemClicked(MenuItem item) {
        if (item.getItemId() == MENU_DELETE) {
            fragment.deleteSelected();
            return true;
        }
        if (item.getItemId() == MENU_ORDER_DETAILS) {
            OrderDetailsFragment orderDetailsFragment = OrderDetailsFragment.newInstance(orderId);
            if (orderDetailsFragment != null && !isFinishing()) {
                orderDetailsFragment.show(getFragmentManager(), OrderDetailsFragment.class.getSimpleName());
            }
            return true;
        }
        // Returning false leaves unknown items to any other handler.
        return false;
    }

    /**
     * Asks which WhatsApp to reply with (both are installed): true for WhatsApp Business.
     */
    public void showWhatsAppShareDialog(Callback<Boolean> callback) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.reply_with)
                .setItems(new CharSequence[]{getString(R.string.whatsapp), getString(R.string.whatsapp_business)},
                        (dialog, which) -> callback.done(which == 1))
                .show();
    }

    @Override
    public void onBackPressed() {
        if (isEditModeOn) {
            // clearSelection also leaves edit mode through setEditMode(false), so the next back
            // press closes the screen.
            fragment.clearSelection();
        } else {
            super.onBackPressed();
        }
    }
}
