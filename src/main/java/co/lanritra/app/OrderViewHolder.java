package co.lanritra.app;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import co.lanritra.app.RealmModels.RealmInquiry;
import co.lanritra.app.RealmModels.RealmOrder;
import co.lanritra.app.RealmModels.RealmOrderProduct;
import co.lanritra.app.RealmModels.RealmSelectedProduct;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderViewHolder extends GenericViewHolder<GenericRow<RealmOrder, Void>> {
    TextView vName;
    TextView vItemsTextView;
    TextView vTimeTextView;

    ImageView image1;
    ImageView image2;
    ImageView image3;
    ImageView image4;
    View itemView;
    Activity activity;
    TextView vUnreadIndicator;
    CardView vUnreadIndicatorContainer;
    CardView vOrderCard;

    ArrayList<String> showcaseIds;
    OrdersFragment ordersFragment;
    OnRowSelectedListener onRowSelectedListener;
    CheckBox vCheckbox;
    ArrayList<ImageView> imageViews;

    public OrderViewHolder(View itemView, Activity activity, OrdersFragment ordersFragment,
                           ArrayList<String> showcaseIds, OnRowSelectedListener onRowSelectedListener) {
        super(itemView);
        image1 = (ImageView) itemView.findViewById(R.id.image1);
        image2 = (ImageView) itemView.findViewById(R.id.image2);
        image3 = (ImageView) itemView.findViewById(R.id.image3);
        image4 = (ImageView) itemView.findViewById(R.id.image4);
        this.onRowSelectedListener = onRowSelectedListener;
        imageViews = new ArrayList<>();
        imageViews.add(image1);
        imageViews.add(image2);
        imageViews.add(image3);
        imageViews.add(image4);
        vItemsTextView = (TextView) itemView.findViewById(R.id.items_text_view);
        vTimeTextView = (TextView) itemView.findViewById(R.id.time_text_view);
        vUnreadIndicator = (TextView) itemView.findViewById(R.id.unread_indicator);
        vUnreadIndicatorContainer = (CardView) itemView.findViewById(R.id.unread_indicator_container);
        vName = (TextView) itemView.findViewById(R.id.name);
        vOrderCard = (CardView) itemView.findViewById(R.id.order_card);
        vCheckbox = (CheckBox) itemView.findViewById(R.id.checkbox);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) vOrderCard.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            vOrderCard.setLayoutParams(layoutParams);
            vUnreadIndicatorContainer.setCardElevation(App.dpToPx(2));

        } else {
            vUnreadIndicatorContainer.setCardElevation(App.dpToPx(11));
            vUnreadIndicatorContainer.setElevation(App.dpToPx(11));
        }

        this.showcaseIds = showcaseIds;
        this.itemView = itemView;
        this.activity = activity;
        this.ordersFragment = ordersFragment;
    }


    @Override
    public void bindView(GenericRow<RealmOrder, Void> object) {

        resetViews();

        final RealmOrder order = object.getObject();

        if (!RealmObject.isValid(order))
            return;

        boolean isChecked = ordersFragment.isSelected(order.getId());

        if (order.getRealmSelectedProducts().size() == 0) {
            ordersFragment.deleteOrder(order.getId());
        } else {
            Log.d(OrderViewHolder.class.getSimpleName(), "SelectedProductSize: " + order.getRealmSelectedProducts().size());
        }
        renderImages(order);

        if (activity instanceof OrdersActivity && ((OrdersActivity) activity).isEditModeOn()){
            vCheckbox.setVisibility(View.VISIBLE);
        }
        else {
            vCheckbox.setVisibility(View.GONE);
        }

        if (isChecked) {
            vCheckbox.setChecked(true);
            vOrderCard.setCardBackgroundColor(App.context.getResources().getColor(R.color.new_row_bg_color_darker));
        } else {
            vCheckbox.setChecked(false);
            vOrderCard.setCardBackgroundColor(App.context.getResources().getColor(R.color.row_bg_color));
        }

        vItemsTextView.setText(order.getRealmSelectedProducts().size() + " inquiries");

        long latestTimestamp = order.getTimestamp();
        if (order.getTimestamp_updated() > latestTimestamp) {
            latestTimestamp = order.getTimestamp_updated();
        }

        if (order.getBooked_timestamp() > latestTimestamp){
            latestTimestamp = order.getBooked_timestamp();
        }

        Number latestUpdatedAt = Realm.getDefaultInstance().where(RealmInquiry.class).equalTo("order_id", order.getId()).max("timestamp_updated");

        if (latestUpdatedAt != null) {
            if (latestUpdatedAt.longValue() > latestTimestamp)
                latestTimestamp = latestUpdatedAt.longValue();
        }

        vTimeTextView.setText(Utility.getTimeAgo(latestTimestamp));

        String contactName = order.getDisplayName();
        if (order.getVisitor() != null && !TextUtils.isEmpty(order.getVisitor().getContactName()))
            contactName = order.getVisitor().getContactName();

        vName.setText(contactName);

        RealmResults<RealmInquiry> unreadInquiries = Realm.getDefaultInstance().where(RealmInquiry.class).equalTo("order_id", order.getId()).equalTo("read", false).findAll();
        if (unreadInquiries != null)
        {
            int unreadInquiryCount = unreadInquiries.size();

            if (unreadInquiryCount > 0)
            {
                vUnreadIndicator.setText(unreadInquiryCount + "");
                vUnreadIndicatorContainer.setVisibility(View.VISIBLE);
                vName.setTypeface(null, Typeface.BOLD);
            }
        }

        setEventListeners(order);
        vUnreadIndicatorContainer.post(new Runnable() {
            @Override
            public void run() {
                vUnreadIndicatorContainer.requestLayout();
            }
        });
    }

    public void setEventListeners(final RealmOrder realmOrder){
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity instanceof OrdersActivity && ((OrdersActivity) activity).isEditModeOn()){
                    vCheckbox.performClick();
                }
                else {
                    HashMap<String, Object> params = new HashMap<String, Object>();

                    params.put("order_id", realmOrder.getId());

                    HashMap<String, Object> properties = new HashMap<>();
                    RealmOrder.fillProperties(realmOrder, properties);
                    Analytics.getInstance().sendEvent(OrderViewHolder.class.getSimpleName(), "order_clicked", properties);
                    InquiriesActivity.beginActivity(activity, InquiriesFragment.Type.SELECTED_PRODUCTS, InquiriesFragment.Filter.ORDER, params);
                }
            }
        });

        vCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = new HashMap<>();
                RealmOrder.fillProperties(realmOrder, params);
                Analytics.getInstance().sendEvent(OrderViewHolder.class.getSimpleName(), "delete_order_checkbox_clicked", params);

                onRowSelectedListener.onRowClicked(realmOrder, vCheckbox);
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if (activity instanceof OrdersActivity && !((OrdersActivity) activity).isEditModeOn()) {
                    HashMap<String, Object> params = new HashMap<>();
                    RealmOrder.fillProperties(realmOrder, params);
                    Analytics.getInstance().sendEvent(OrderViewHolder.class.getSimpleName(), "delete_order_long_view_clicked", params);

                    onRowSelectedListener.onRowClicked(realmOrder, vCheckbox);
                    onRowSelectedListener.onRowLongClicked(realmOrder);
                    ((OrdersActivity) activity).setEditMode(true);
                }
                return true;
            }
        });
    }

    public void resetViews(){
        vUnreadIndicatorContainer.setVisibility(View.INVISIBLE);
        vItemsTextView.setVisibility(View.VISIBLE);
    }

    public void renderImages(RealmOrder realmOrder){

        realmOrder = Realm.getDefaultInstance().where(RealmOrder.class).equalTo("id", realmOrder.getId()).findFirst();

        int imageNeeded = 4;
        int selectedProductSize = realmOrder.getRealmSelectedProducts().size();
        if (selectedProductSize <= 4)
            imageNeeded = selectedProductSize;

        List<RealmOrderProduct> selectedProducts = new ArrayList<>();

        for (RealmSelectedProduct realmSelectedProduct : realmOrder.getRealmSelectedProducts()){
            RealmOrderProduct realmOrderProduct = realmSelectedProduct.getProduct();
            selectedProducts.add(realmOrderProduct);
        }

        for (ImageView imageView : imageViews){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(null);
        }

        for (final RealmOrderProduct realmOrderProduct : selectedProducts.subList(0, imageNeeded)) {

            if (realmOrderProduct != null){
                String url = realmOrderProduct.getPictureUrl();
                if (URLUtil.isHttpsUrl(url) && url.split("quicksales").length > 1) {
                    String imageUrl = url.split("quicksales")[1];
                }

                if (imageViews.size() > selectedProducts.indexOf(realmOrderProduct)){
                    final ImageView imageView = imageViews.get(selectedProducts.indexOf(realmOrderProduct));
                    if (imageView != null){
                        imageView.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().loadImageThumbnailForImage(null, realmOrderProduct, imageView, new GlideCircleTransformation(activity, true), null);
                    }
                }
            }
        }

    }
}
