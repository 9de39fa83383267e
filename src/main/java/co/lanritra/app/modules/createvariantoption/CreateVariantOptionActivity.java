/*
 * Loads the product's option types from VariantRepository and builds the pager and tabs once any
 * arrive. Until then, a loading panel shows a spinner or a retry button. The tab listener forwards
 * selection changes to the adapter, and each data update redraws every tab's custom view. onCreate
 * reads catalogueId and productId from the intent extras, so beginActivity is the way to start it.
 * The getters, and getOptionType, let code holding the activity read them.
 */
package co.lanritra.app.modules.createvariantoption;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.R;
import co.lanritra.app.databinding.ActivityCreateVariantOptionBinding;
import co.lanritra.app.models.variant.VariantOptionType;
import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.variant.VariantRepository;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a product's variants by choosing its options: one tab per option type (size, colour
 * ...), each listing the product's options of that type (ProductOptionListFragment). The server
 * makes a variant for each combination of the options.
 */
public class CreateVariantOptionActivity extends BaseActivity {

    private static final String KEY_CATALOGUE_ID = "catalogue_id";
    private static final String KEY_PRODUCT_ID = "product_id";

    private ActivityCreateVariantOptionBinding binding;
    private ProductOptionViewPagerAdapter adapter;
    /**
     * Filled once, from the first data, and handed to the adapter; getOptionType reads it by tab
     * position.
     */
    private final List<VariantOptionType> optionTypes = new ArrayList<>();
    private String catalogueId;
    private String productId;

    public static void beginActivity(Activity activity, String catalogueId, String productId) {
        Intent intent = new Intent(App.context, CreateVariantOptionActivity.class);
        intent.putExtra(KEY_CATALOGUE_ID, catalogueId);
        intent.putExtra(KEY_PRODUCT_ID, productId);
        activity.startActivity(intent);
    }

    @Override
    public String getActivityTag() {
        return CreateVariantOptionActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_variant_option);
        catalogueId = getIntent().getStringExtra(KEY_CATALOGUE_ID);
        productId = getIntent().getStringExtra(KEY_PRODUCT_ID);

        binding.toolbarVariantOption.setTitle(getString(R.string.create_variants));
        setSupportActionBar(binding.toolbarVariantOption);
        // Non-null here, because setSupportActionBar was just called.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // adapter is still null here. Tabs exist only after setupWithViewPager in showOptionTypes,
        // which sets adapter first, so these callbacks never see it null.
        binding.tabsVariantOption.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                adapter.tabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                adapter.tabUnselected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        binding.buttonVariantOptionRetry.setOnClickListener(v -> loadOptionTypes());
        loadOptionTypes();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public String getCatalogueId() {
        return catalogueId;
    }

    public String getProductId() {
        return productId;
    }

    @Nullable
    public VariantOptionType getOptionType(int position) {
        // Returns null for a position past the loaded types, for example before any data has
        // arrived.
        return position < optionTypes.size() ? optionTypes.get(position) : null;
    }

    private void loadOptionTypes() {
        VariantRepository.getInstance().getProductVariantOptions(productId).observe(this, resource -> {
            if (resource == null) {
                return;
            }
            // Data wins over status: a non-empty list is shown even while LOADING or after ERROR.
            // With empty or missing data, ERROR shows retry and LOADING shows the spinner. A
            // success with no types shows an empty panel with neither.
            List<VariantOptionType> data = resource.getData();
            if (data != null && !data.isEmpty()) {
                showOptionTypes(data);
            } else if (resource.getStatus() == Resource.Status.ERROR) {
                showLoading(false, true);
            } else {
                showLoading(resource.getStatus() == Resource.Status.LOADING, false);
            }
        });
    }

    private void showOptionTypes(List<VariantOptionType> data) {
        binding.linearVariantOptionLoading.setVisibility(View.GONE);
        binding.pagerVariantOption.setVisibility(View.VISIBLE);
        // Only the first update creates the adapter and binds the tabs; later updates pass a copy
        // of the list to refresh.
        if (adapter == null) {
            optionTypes.addAll(data);
            adapter = new ProductOptionViewPagerAdapter(getSupportFragmentManager(), optionTypes);
            binding.pagerVariantOption.setAdapter(adapter);
            binding.tabsVariantOption.setupWithViewPager(binding.pagerVariantOption);
        } else {
            adapter.refresh(new ArrayList<>(data));
        }
        // Every update sets each tab's custom view again from the adapter. The tab already
        // selected is passed to tabSelected here, so it is reported with its new custom view in
        // place.
        for (int i = 0; i < binding.tabsVariantOption.getTabCount(); i++) {
            TabLayout.Tab tab = binding.tabsVariantOption.getTabAt(i);
            tab.setCustomView(adapter.getTabView(this, i));
            if (tab.isSelected()) {
                adapter.tabSelected(tab);
            }
        }
    }

    /**
     * Shows the panel in place of the pager; loading and failed switch the spinner and the retry
     * button independently.
     */
    private void showLoading(boolean loading, boolean failed) {
        binding.pagerVariantOption.setVisibility(View.GONE);
        binding.linearVariantOptionLoading.setVisibility(View.VISIBLE);
        binding.progressVariantOption.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.buttonVariantOptionRetry.setVisibility(failed ? View.VISIBLE : View.GONE);
    }
}
