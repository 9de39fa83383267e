/*
 * Hosts the orders fragment under a toolbar whose menu and title follow an edit-mode flag. The
 * toolbar's delete item and the back button hand their action to the fragment. The fragment
 * reports selection counts and, when clearing its selection, calls setEditMode(false).
 */
package co.lanritra.app;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

/**
 * The orders list (hosts OrdersFragment); in edit mode the selected orders can be deleted.
 */
public class OrdersActivity extends BaseActivity {

    private static final int MENU_DELETE = 1;

    private boolean isEditModeOn;
    private Toolbar toolbar;
    private OrdersFragment fragment;

    @Override
    public String getActivityTag() {
        return OrdersActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == MENU_DELETE) {
                fragment.deleteSelected();
                return true;
            }
            return false;
        });
        // The fragment manager restores the fragment after a recreation, so a new one is added
        // only the first time; commitNow attaches it before setEditMode reads it.
        fragment = (OrdersFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = new OrdersFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
        }
        // Starting outside edit mode gives the plain title and an empty menu.
        setEditMode(false);
    }

    public boolean isEditModeOn() {
        return isEditModeOn;
    }

    public void setEditMode(boolean editModeOn) {
        isEditModeOn = editModeOn;
        // The menu is rebuilt on every switch, so the delete item exists only in edit mode.
        toolbar.getMenu().clear();
        if (editModeOn) {
            toolbar.getMenu().add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            updateSelectionCount(fragment == null ? 0 : fragment.getSelected().size());
        } else {
            toolbar.setTitle(R.string.orders);
        }
        // Rows are redrawn only once the fragment has a view, since its adapter is created in
        // onCreateView.
        if (fragment != null && fragment.getView() != null) {
            fragment.refresh();
        }
    }

    public void updateSelectionCount(int count) {
        if (isEditModeOn) {
            toolbar.setTitle(getString(R.string.selected, String.valueOf(count)));
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back clears the selection, which also ends edit mode, instead of closing
        // the screen.
        if (isEditModeOn) {
            fragment.clearSelection();
        } else {
            super.onBackPressed();
        }
    }
}
