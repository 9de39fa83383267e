/*
 * Shows a catalogue's product interest list and, for each product, a paged list of interested
 * people, in one activity with a bottom sheet. loadProducts runs once from onCreate with
 * more=false. When the products adapter binds its trailing load-more row, it calls
 * loadProducts(true), whose answer replaces the list and drops that row. Tapping a product with at
 * least one viewer sets peopleProductId, clears the people adapter, expands the sheet and loads
 * the first page. Binding the people adapter's load-more row asks for the page after its last
 * person. Two busy flags stop these bind callbacks from starting duplicate requests.
 */
package co.lanritra.app.modules.productinterest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.databinding.ActivityProductAnalyticsBinding;
import co.lanritra.app.databinding.FragmentProductAnalyticsBinding;
import co.lanritra.app.databinding.ItemProductInterestBinding;
import co.lanritra.app.databinding.ItemProductInterestLoadMoreBinding;
import co.lanritra.app.databinding.ItemProductInterestedPeopleBinding;
import co.lanritra.app.databinding.ItemProductInterestedPeopleLoadMoreBinding;
import co.lanritra.app.models.productinterest.ProductAnalyticsModel;
import co.lanritra.app.models.productinterest.ProductInterestResponseModel;
import co.lanritra.app.models.productinterest.ProductInterestedPeopleResponseModel;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Product popularity of one catalogue: its products by how many visitors looked at them, the most
 * viewed first. The first products come at once and the rest when the list is scrolled to its end.
 * Tapping a product opens a sheet with the visitors who looked at it, the longest viewers first,
 * a page at a time.
 */
public class ProductAnalyticsActivity extends BaseActivity {

    private static final String KEY_CATALOGUE_ID = "catalogue_id";
    /**
     * View types shared by both adapters: a data row, or the single trailing row added while more
     * data can be loaded.
     */
    private static final int ROW_ITEM = 0;
    private static final int ROW_LOAD_MORE = 1;

    private ActivityProductAnalyticsBinding binding;
    /**
     * The list layout is inflated into frameContainer in code rather than hosted in a fragment.
     */
    private FragmentProductAnalyticsBinding listBinding;
    private BottomSheetBehavior<View> bottomSheetBehavior;
    private String catalogueId;

    private final ProductsAdapter productsAdapter = new ProductsAdapter();
    private final PeopleAdapter peopleAdapter = new PeopleAdapter();
    /**
     * Set when the load-more row binds and cleared by either callback, so binding that row again
     * while the request runs starts nothing.
     */
    private boolean loadingMoreProducts = false;
    /**
     * The product whose people the sheet shows; the people callbacks compare against it to drop
     * answers from an earlier tap.
     */
    private String peopleProductId;
    /**
     * Guards the people load-more row the same way; it is set for first pages too.
     */
    private boolean loadingPeople = false;

    public static void beginActivity(Activity activity, String catalogueId) {
        Intent intent = new Intent(activity, ProductAnalyticsActivity.class);
        intent.putExtra("CallingActivity", activity.getClass().getName());
        intent.putExtra(KEY_CATALOGUE_ID, catalogueId);
        activity.startActivity(intent);
    }

    @Override
    public String getActivityTag() {
        return ProductAnalyticsActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_product_analytics);
        catalogueId = getIntent().getStringExtra(KEY_CATALOGUE_ID);

        binding.imageBack.setOnClickListener(v -> onBackPressed());
        binding.textProductAnalyticsTitle.setText(R.string.product_popularity);
        binding.textDesc.setText(R.string.learn_which_products_are_gaining_more_interest_from_customers_and_which_products_need_more_promotion_and_marketing);
        binding.buttonExport.setVisibility(View.GONE);

        // attachToRoot is true, so the list is added to the container right away.
        listBinding = FragmentProductAnalyticsBinding.inflate(getLayoutInflater(), binding.frameContainer, true);
        listBinding.recyclerProductInterest.setLayoutManager(new LinearLayoutManager(this));
        listBinding.recyclerProductInterest.setAdapter(productsAdapter);

        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet.getRoot());
        // The sheet starts hidden and is expanded only by a tap on a product.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        binding.bottomSheet.recyclerInterestedPeople.setLayoutManager(new LinearLayoutManager(this));
        binding.bottomSheet.recyclerInterestedPeople.setAdapter(peopleAdapter);

        // The first load asks only for the top products; the full list follows when the end of the
        // list is reached.
        loadProducts(false);
    }

    @Override
    public void onBackPressed() {
        // In any sheet state other than hidden, back closes the sheet; the screen is left only
        // once the sheet is hidden.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return;
        }
        super.onBackPressed();
    }

    /**
     * more=false asks for the most viewed products only, more=true for all of them.
     */
    private void loadProducts(boolean more) {
        // The flag is sent as the text "true" or "false".
        App.getInstance().getQsApiRepository().productAnalyticsInterest(catalogueId, String.valueOf(more), "android", 518)
                .enqueue(new Callback<ProductInterestResponseModel>() {
                    @Override
                    public void onResponse(Call<ProductInterestResponseModel> call, Response<ProductInterestResponseModel> response) {
                        // Ignored once the activity is finishing, so no view is touched while it
                        // closes.
                        if (isFinishing()) return;
                        // Cleared before the success check, so after a failed answer a later bind
                        // of the load-more row may try again.
                        loadingMoreProducts = false;
                        listBinding.progressProductInterest.setVisibility(View.GONE);
                        if (!response.isSuccessful() || response.body() == null) {
                            Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
                            return;
                        }
                        // hasMore is used only for the first load; after a more=true load the
                        // load-more row is dropped, so no further load is started. For example, 10
                        // products with hasMore show 11 rows, and the full answer then replaces
                        // all of them.
                        productsAdapter.setProducts(response.body().getProducts(), !more && response.body().isHasMore());
                        // The empty text shows only when the list just set holds no products.
                        listBinding.textNoProductInterest.setVisibility(productsAdapter.products.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ProductInterestResponseModel> call, Throwable t) {
                        Timber.e(t);
                        if (isFinishing()) return;
                        loadingMoreProducts = false;
                        listBinding.progressProductInterest.setVisibility(View.GONE);
                        Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
                    }
                });
    }

    private void showInterestedPeople(ProductAnalyticsModel product) {
        // Set before loading, so this product's answers can be told apart from late answers for a
        // product tapped earlier.
        peopleProductId = product.getProductId();
        binding.bottomSheet.textInterestedPeopleTitle.setText(
                TextUtils.isEmpty(product.getTitle()) ? getString(R.string.interested_people) : product.getTitle());
        // Cleared first, so the previous product's people are not shown while the new first page
        // loads.
        peopleAdapter.clear();
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Null for both keys requests the first page.
        loadPeople(null, null);
    }

    /**
     * The next page after the person with this view time and phone; both null for the first page.
     */
    private void loadPeople(Double lastViewTime, String lastPhone) {
        // Captured for each call and compared, in both callbacks, with the product the sheet
        // currently shows.
        final String productId = peopleProductId;
        loadingPeople = true;
        // The spinner shows only for a first page; later pages load while the load-more row is on
        // screen.
        binding.bottomSheet.progressInterestedPeople.setVisibility(lastViewTime == null ? View.VISIBLE : View.GONE);
        App.getInstance().getQsApiRepository().productAnalyticsInterestedPeople(catalogueId, productId, lastViewTime, lastPhone, "android", 518)
                .enqueue(new Callback<ProductInterestedPeopleResponseModel>() {
                    @Override
                    public void onResponse(Call<ProductInterestedPeopleResponseModel> call, Response<ProductInterestedPeopleResponseModel> response) {
                        // An answer for a product the sheet no longer shows is dropped.
                        if (isFinishing() || !productId.equals(peopleProductId)) return;
                        // Left untouched when an answer is dropped above, because the newer
                        // request for the shown product sets and clears the flag itself.
                        loadingPeople = false;
                        binding.bottomSheet.progressInterestedPeople.setVisibility(View.GONE);
                        if (response.isSuccessful() && response.body() != null) {
                            // The page is appended to the people already listed; hasMore decides
                            // whether the load-more row stays.
                            peopleAdapter.addPeople(response.body().getPeople(), response.body().isHasMore());
                        }
                    }

                    @Override
                    public void onFailure(Call<ProductInterestedPeopleResponseModel> call, Throwable t) {
                        Timber.e(t);
                        if (isFinishing() || !productId.equals(peopleProductId)) return;
                        // On failure nothing is appended and the load-more row stays, so the next
                        // time it binds it retries from the same last person.
                        loadingPeople = false;
                        binding.bottomSheet.progressInterestedPeople.setVisibility(View.GONE);
                    }
                });
    }

    private class ProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Replaced as a whole by each answer, never appended to.
         */
        private List<ProductAnalyticsModel> products = new ArrayList<>();
        private boolean hasMore = false;

        void setProducts(List<ProductAnalyticsModel> products, boolean hasMore) {
            this.products = products;
            this.hasMore = hasMore;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Any position past the products is the single load-more row that getItemCount adds
            // while hasMore is set.
            return position < products.size() ? ROW_ITEM : ROW_LOAD_MORE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == ROW_LOAD_MORE) {
                return new BindingHolder(ItemProductInterestLoadMoreBinding.inflate(inflater, parent, false).getRoot());
            }
            return new ProductHolder(ItemProductInterestBinding.inflate(inflater, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == ROW_LOAD_MORE) {
                // Reaching the end asks for the rest of the products.
                if (!loadingMoreProducts) {
                    // Set before the request, so binds of this row while the request runs are
                    // ignored.
                    loadingMoreProducts = true;
                    loadProducts(true);
                }
                return;
            }
            ItemProductInterestBinding itemBinding = ((ProductHolder) holder).binding;
            ProductAnalyticsModel product = products.get(position);
            itemBinding.setData(product);
            // Positions are shown counting from one, so the first row reads 1.
            itemBinding.textPosition.setText(String.valueOf(position + 1));
            itemBinding.textPeopleViewed.setText(R.string.people_viewed);
            if (TextUtils.isEmpty(product.getPictureUrl())) {
                // Cancels any pending load for this recycled view; otherwise an earlier row's
                // image could arrive after the view is cleared.
                Picasso.with(ProductAnalyticsActivity.this).cancelRequest(itemBinding.imageProduct);
                itemBinding.imageProduct.setImageDrawable(null);
            } else {
                Picasso.with(ProductAnalyticsActivity.this).load(product.getPictureUrl())
                        .resize(App.dpToPx(56), App.dpToPx(56)).centerCrop().into(itemBinding.imageProduct);
            }
            itemBinding.cardProductInterestRow.setOnClickListener(v -> {
                // A product nobody viewed opens no sheet.
                if (product.getTotalPeopleViewed() > 0) {
                    showInterestedPeople(product);
                }
            });
            // Applies the data binding now, so the row is complete before it is measured.
            itemBinding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            // One extra row while more products can be loaded; for example, 10 products with
            // hasMore give 11 items.
            return products.size() + (hasMore ? 1 : 0);
        }
    }

    private class PeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Final and appended to page by page; clear empties it for a new product.
         */
        private final List<ProductInterestedPeopleResponseModel.Person> people = new ArrayList<>();
        private boolean hasMore = false;

        void clear() {
            people.clear();
            hasMore = false;
            notifyDataSetChanged();
        }

        void addPeople(List<ProductInterestedPeopleResponseModel.Person> page, boolean hasMore) {
            people.addAll(page);
            this.hasMore = hasMore;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return position < people.size() ? ROW_ITEM : ROW_LOAD_MORE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == ROW_LOAD_MORE) {
                return new BindingHolder(ItemProductInterestedPeopleLoadMoreBinding.inflate(inflater, parent, false).getRoot());
            }
            return new PersonHolder(ItemProductInterestedPeopleBinding.inflate(inflater, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == ROW_LOAD_MORE) {
                // The next page's keys are the view time and phone of the last listed person;
                // nothing is requested while a request runs or before anyone is listed.
                if (!loadingPeople && !people.isEmpty()) {
                    ProductInterestedPeopleResponseModel.Person last = people.get(people.size() - 1);
                    loadPeople(last.getViewTime(), last.getPhone());
                }
                return;
            }
            ItemProductInterestedPeopleBinding itemBinding = ((PersonHolder) holder).binding;
            ProductInterestedPeopleResponseModel.Person person = people.get(position);
            // A person with no name shows a generic placeholder, and the phone line below is
            // hidden when the phone is empty.
            itemBinding.textPersonName.setText(TextUtils.isEmpty(person.getName()) ? getString(R.string.Someone) : person.getName());
            itemBinding.textPersonPhone.setText(person.getPhone());
            itemBinding.textPersonPhone.setVisibility(TextUtils.isEmpty(person.getPhone()) ? View.GONE : View.VISIBLE);
            // A missing view time counts as zero; any other value is rounded to a whole number
            // first, so 12.6 becomes 13.
            itemBinding.textPersonViewTime.setText(Utility.getTimeSpent(person.getViewTime() == null ? 0 : Math.round(person.getViewTime())));
            itemBinding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            // One extra row while more people can be loaded; for example, 20 people with hasMore
            // give 21 items.
            return people.size() + (hasMore ? 1 : 0);
        }
    }

    /**
     * A plain holder for the load-more rows, which bind no data.
     */
    private static class BindingHolder extends RecyclerView.ViewHolder {
        BindingHolder(View itemView) {
            super(itemView);
        }
    }

    private static class ProductHolder extends RecyclerView.ViewHolder {
        final ItemProductInterestBinding binding;

        ProductHolder(ItemProductInterestBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private static class PersonHolder extends RecyclerView.ViewHolder {
        final ItemProductInterestedPeopleBinding binding;

        PersonHolder(ItemProductInterestedPeopleBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
