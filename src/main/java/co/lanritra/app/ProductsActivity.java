/*
 * Reads the showcase id, visitor id and mode from the intent written by beginActivity, sets the
 * title by mode and shows a three-column grid. It then loads the showcase. On the main thread it
 * takes that visitor's entry from the showcase's visitor map and fills the grid with either the
 * unseen products or the sorted viewing objects. Any mode other than unseen gets the seen list and
 * title.
 */
package co.lanritra.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of a showcase's catalogue that one visitor has seen ("seen", the most recently
 * looked at first) or not seen yet ("unseen"), opened from the visitor screen.
 */
public class ProductsActivity extends BaseActivity {

    private static final String KEY_SHOWCASE_ID = "showcase_id";
    private static final String KEY_VISITOR_ID = "visitor_id";
    private static final String KEY_MODE = "mode";
    /**
     * Compared with equals, so a null or unknown mode counts as seen.
     */
    private static final String MODE_UNSEEN = "unseen";

    private String showcaseId;
    private String visitorId;
    private String mode;
    private OpenProductViewingEventsAdapter adapter;
    private TextView vNoProducts;

    public static void beginActivity(Activity activity, String showcaseId, String visitorId, String mode) {
        Intent intent = new Intent(activity, ProductsActivity.class);
        intent.putExtra("CallingActivity", activity.getClass().getName());
        intent.putExtra(KEY_SHOWCASE_ID, showcaseId);
        intent.putExtra(KEY_VISITOR_ID, visitorId);
        intent.putExtra(KEY_MODE, mode);
        activity.startActivity(intent);
    }

    @Override
    public String getActivityTag() {
        return ProductsActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        showcaseId = getIntent().getStringExtra(KEY_SHOWCASE_ID);
        visitorId = getIntent().getStringExtra(KEY_VISITOR_ID);
        mode = getIntent().getStringExtra(KEY_MODE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        setTitle(getString(MODE_UNSEEN.equals(mode) ? R.string.products_not_seen : R.string.products_seen));

        vNoProducts = findViewById(R.id.text_no_products);
        RecyclerView vProducts = findViewById(R.id.recycler_products);
        vProducts.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new OpenProductViewingEventsAdapter(this);
        vProducts.setAdapter(adapter);

        // The result is posted to App.mainHander, so showProducts touches views on the main thread
        // whatever thread the promise callback runs on.
        DataManager.getShowcaseForId(showcaseId).then(showcase -> {
            App.mainHander.post(() -> showProducts(showcase));
        });
    }

    private void showProducts(Showcase showcase) {
        // The showcase can arrive after the user has left; a finishing activity is not updated.
        if (isFinishing()) {
            return;
        }
        // A missing showcase, or a visitor with no entry, leaves the list empty, which shows the
        // no-products text.
        VisitorOpensObject visitorOpensObject = showcase == null ? null : showcase.getVisitorOpensObjects().get(visitorId);
        List<OpenProductViewingEventsAdapter.ProductViewingObject> products = new ArrayList<>();
        if (visitorOpensObject != null) {
            // Unseen products carry no viewing data, so each one is wrapped in a viewing object
            // with only product set.
            if (MODE_UNSEEN.equals(mode)) {
                for (Product product : visitorOpensObject.getUnseenProducts()) {
                    OpenProductViewingEventsAdapter.ProductViewingObject viewingObject = new OpenProductViewingEventsAdapter.ProductViewingObject();
                    viewingObject.product = product;
                    products.add(viewingObject);
                }
            } else {
                // Used in the order returned, which the grid keeps.
                products.addAll(visitorOpensObject.getSortedAndCollatedProductViewingObjects());
            }
        }
        adapter.setProductViewingObjects(products);
        vNoProducts.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
