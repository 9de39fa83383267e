/*
 * Inflates the analytics summary layout into itself and fills its text views from a
 * VisitorOpensObject: total view time, live view time, open count, inquiry count and seen
 * percentage. Call initialize with the activity and data so the activity reference is in place
 * before the inquiries container can be tapped; setViews can then be called again to refresh.
 * Whether the visitor is viewing live decides which of the two seen-percentage containers is
 * shown. Tapping the inquiries container sends an analytics event and, when the visitor has order
 * ids, opens the inquiries screen filtered by one of them.
 */
package co.lanritra.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

public class ShowcaseAnalyticsDashboard extends LinearLayout {

    TextView vTotalViewTime;
    TextView vLiveViewTime;
    TextView vOpenItemsCount;
    TextView vInquiryCount;
    TextView vPercentageViewed;
    LinearLayout vSeenContainer;
    TextView vPercentageViewedTop;
    LinearLayout vSeenContainerTop;
    LinearLayout  vLiveTimeViewedContainer;
    LinearLayout vOpensContainer;
    LinearLayout vInquiriesContainer;
    /**
     * Held weakly so this view does not keep the activity alive; get() returns null once the
     * activity is collected, and the click handler checks for that.
     */
    WeakReference<BaseActivity> activity;

    public ShowcaseAnalyticsDashboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout's children to this
        // LinearLayout, so every findViewById below must run after this call to find them.
        inflater.inflate(R.layout.analytics_synopsis, this);
        vTotalViewTime = this.findViewById(R.id.total_view_time);
        vLiveViewTime = this.findViewById(R.id.live_view_time);
        vOpenItemsCount = this.findViewById(R.id.open_items);
        vInquiryCount = this.findViewById(R.id.inquiry_count);
        vPercentageViewed =this.findViewById(R.id.percentage_viewed);
        vSeenContainer =this.findViewById(R.id.seen_container);
        vPercentageViewedTop = this.findViewById(R.id.percentage_viewed_top);
        vSeenContainerTop = this.findViewById(R.id.seen_container_top);
        vLiveTimeViewedContainer = this.findViewById(R.id.live_view_time_container);
        vOpensContainer = this.findViewById(R.id.opens_container);
        vInquiriesContainer = this.findViewById(R.id.inquiries_container);
    }

    public void initialize(BaseActivity activity, VisitorOpensObject object) {
        // Set before setViews because setViews installs the click listener that reads this
        // reference.
        this.activity = new WeakReference<>(activity);
        setViews(object);
    }

    public void setViews(VisitorOpensObject object){
        // A null object leaves every view as it was, including the text and click listener from
        // any earlier call.
        if(object == null)
            return;
        setTotalTime(object);
        setLiveTime(object);
        setOpenCount(object);
        setInquiryCount(object);
        setSeenPercentage(object);
    }
    private void setTotalTime(VisitorOpensObject object) {
        vTotalViewTime.setText(Utility.getTimeSpentOnlyNumbers(object.getTotalViewTime()));
    }

    private void setLiveTime(VisitorOpensObject object) {
        // The live block shows only when the visitor is viewing and a last live open exists; in
        // that case the seen percentage moves from the top container to the lower one, and it
        // moves back when not live.
        if(object!=null && object.isVisitorViewing() && object.getLastLiveOpenObject()!=null) {
            vLiveTimeViewedContainer.setVisibility(VISIBLE);
            vLiveViewTime.setText(Utility.getTimeSpentOnlyNumbers(object.getLastLiveOpenObject().getTotalViewTime()));
            // The 700 ms fade-in replays on every refresh while the visitor is live.
            YoYo.with(Techniques.FadeIn)
                    .duration(700)
                    .playOn(vLiveViewTime);
            vSeenContainerTop.setVisibility(GONE);
            vSeenContainer.setVisibility(VISIBLE);
        }
        else {
            vLiveTimeViewedContainer.setVisibility(GONE);
            vSeenContainerTop.setVisibility(VISIBLE);
            vSeenContainer.setVisibility(GONE);
        }
    }

    private void setOpenCount(VisitorOpensObject object) {
        // The count is the size of the opens list; concatenating with "" passes text, since
        // setText(int) would treat the number as a string resource id.
        vOpenItemsCount.setText(""+object.getOpenObjects().size());
    }
    
    public void setSeenPercentage(VisitorOpensObject object) {
        // With advanced visitor analytics on, the object's percentage is ignored and the views
        // keep whatever text was set before, for example through the String overload below.
        if (SharedPreferencesHelper.getInstance().getAdvanceVisitorAnalytics()) {
            return;
        }
        int percentage = object.getSeenPercentage();
        vPercentageViewed.setText( percentage + "%");
        vPercentageViewedTop.setText(percentage + "%");
    }

    /**
     * Both seen-percentage views get the same text because which one is visible depends on the
     * live state.
     */
    public void setSeenPercentage(String text) {
        vPercentageViewed.setText(text);
        vPercentageViewedTop.setText(text);
    }

    private void setInquiryCount(VisitorOpensObject visitorOpensObject) {
        // A new listener replaces the old one on each call and captures this object, so a tap
        // reports the data from the latest setViews.
        vInquiriesContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Set<String> orderIds = visitorOpensObject.getOrderIds();
                HashMap<String, Object> analyticsProperties = new HashMap<>();
                analyticsProperties.put("showcase_id", visitorOpensObject.getShowcase().getId());
                analyticsProperties.put("visitor_id", visitorOpensObject.visitorId);
                analyticsProperties.put("visitor_name", visitorOpensObject.getVisitor().getVisitorName());
                analyticsProperties.put("showcase_name", visitorOpensObject.getShowcase().getShowcaseName());
                Analytics.getInstance().sendEvent(OpenProductViewingEventsAdapter.class.getSimpleName(), "product_image_clicked", analyticsProperties);
                // Only the first id returned by the set's iterator becomes the order filter; with
                // an empty set the analytics event is still sent but no screen opens.
                if (orderIds.size() > 0) {
                    // TODO: Correct the following so that inquiries can associate with multiple orders for the same visitor.
                    HashMap<String, Object> filters = new HashMap<>();
                    filters.put("order_id", orderIds.iterator().next());
                    // If the activity has already been collected, the tap stops after sending the
                    // analytics event.
                    BaseActivity baseActivity = activity.get();
                    if (baseActivity != null) {
                        InquiriesActivity.beginActivity(baseActivity, InquiriesFragment.Type.SELECTED_PRODUCTS, InquiriesFragment.Filter.ORDER, filters);
                    }

                }
            }
        });

        vInquiryCount.setText("" + visitorOpensObject.getInquiryCount());
    }

    /**
     * setLiveTime resets the visibility of the live and seen containers on every setViews, so
     * visibility changes made through these getters last only until the next refresh.
     */
    public View getLiveTimeContainerView(){
        return this.vLiveTimeViewedContainer;
    }

    public View getOpensContainer(){
        return this.vOpensContainer;
    }
    public View getSeenContainer(){
        return this.vSeenContainer;
    }
    public View getSeenContainerTop(){
        return this.vSeenContainerTop;
    }
}
