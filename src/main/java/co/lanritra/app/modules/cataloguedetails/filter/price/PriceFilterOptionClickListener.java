/*
 * Passes a price option tap, with the tapped view and its list position, to whoever sets it.
 */
package co.lanritra.app.modules.cataloguedetails.filter.price;

import android.view.View;

/**
 * A tap on one of the price filter options (equals, range, less than, more than).
 */
public interface PriceFilterOptionClickListener {
    void onItemClicked(View view, int position);
}
