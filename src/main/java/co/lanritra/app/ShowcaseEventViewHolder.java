/*
 * Binds one ShowcaseEvent to a row in an event list, showing its time, a label and colour for its
 * type, and, for product events, the product's name and thumbnail. Each bind first resets the
 * views to visible, empty text, the link icon, the unopened colour and a normal typeface, because
 * holders are reused between rows. The event type then decides which views are filled. Product
 * events look the product up in DataManager.productCache and load its picture with Picasso; when a
 * product is found, tapping the image opens ImageActivity.
 */
package co.lanritra.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

public class ShowcaseEventViewHolder extends GenericViewHolder {

    LinearLayout vEventBg;
    LinearLayout vShowcaseEventContainer;
    TextView vEventLabel;
    TextView vEventTime;
    TextView vEventDetailLabel;
    TextView vEventExtraInfo;
    ImageView vDetailImageView;
    Showcase mShowcase;
    Activity activity;
    View vEventColor;

    public ShowcaseEventViewHolder(View view, Activity activity) {
        super(view);
        vShowcaseEventContainer = view.findViewById(R.id.showcase_event_container);
        this.activity = activity;
        vEventLabel = vShowcaseEventContainer.findViewById(R.id.event_label);
        vEventTime = vShowcaseEventContainer.findViewById(R.id.event_time);
        vEventDetailLabel = vShowcaseEventContainer.findViewById(R.id.event_detail_label);
        vEventExtraInfo = vShowcaseEventContainer.findViewById(R.id.event_extra_info);
        vDetailImageView = vShowcaseEventContainer.findViewById(R.id.event_detail_image);
        vEventColor = vShowcaseEventContainer.findViewById(R.id.event_color);
    }

    @Override
    public void bindView(Object object) {

        ShowcaseEvent event = (ShowcaseEvent) object;

        // Date reads the timestamp as epoch milliseconds; getTimestamp_created throws when the
        // event has no timestamp.
        Date date = new Date(event.getTimestamp_created());
        // DateFormat.getInstance gives a short date and time format in the default locale.
        DateFormat format = DateFormat.getInstance();

        vEventTime.setText(format.format(date).toString());
        vEventLabel.setVisibility(View.VISIBLE);
        vEventLabel.setText("");
        vEventDetailLabel.setVisibility(View.VISIBLE);
        vEventDetailLabel.setText("");
        vEventExtraInfo.setVisibility(View.VISIBLE);
        vEventExtraInfo.setText("");
        vDetailImageView.setVisibility(View.VISIBLE);
        vDetailImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.link));
        vEventColor.setBackgroundColor(App.context.getResources().getColor(R.color.unopened_color));
        // This reset is needed because a product with an empty name switches the detail label to
        // italic further down.
        vEventDetailLabel.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        Product product = null;
        // Types without a case here (VIEWING, CLOSED, OTHER) keep the reset state: empty texts,
        // the link icon and the unopened colour.
        switch (event.getShowcaseEventType()){
            case OPENED:
                vEventLabel.setText("LINK OPENED");
                vEventDetailLabel.setVisibility(View.GONE);
                vEventColor.setBackgroundColor(App.context.getResources().getColor(R.color.opened_color));
                vEventExtraInfo.setVisibility(View.GONE);
                vEventLabel.setTextColor(App.context.getResources().getColor(R.color.opened_color));
                break;
            case VIEWING_NOW_PRODUCT:
                vEventLabel.setText("VIEWING PRODUCT");
                // This case expects a detail map holding "productId" and "viewing_since";
                // getDetail returns null when there is no detail, and a missing viewing_since
                // fails on toString.
                HashMap<String, Object> eventObject = event.getDetail();
                String productId = (String) eventObject.get("productId");
                // The text form is parsed, so a stored 42 is shown below as "42.0 seconds".
                Double viewingSince = Double.parseDouble(eventObject.get("viewing_since").toString());
                // On a cache miss the detail and extra texts stay empty and the link icon stays in
                // place.
                product= DataManager.productCache.get(productId);

                if(product != null) {
                    if (!product.getName().isEmpty()) {
                        vEventDetailLabel.setText(product.getName());
                    } else {
                        vEventDetailLabel.setText("No product name");
                        vEventDetailLabel.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);

                    }

                    vEventExtraInfo.setText(viewingSince + " seconds");
                    String imageUrl = product.getPictureUrl();
                    // An https URL is rewritten to the imgix host using the text after
                    // "quicksales" when it has that substring, and kept as is otherwise. Any other
                    // value is treated as a local file path.
                    if(URLUtil.isHttpsUrl(imageUrl)){
                        String splittedArray[] = imageUrl.split("quicksales");
                        if (splittedArray.length > 1) {
                            imageUrl = "http://sellex.imgix.net" + splittedArray[1] + "?crop=entropy&fit=crop&h=130&w=130";
                        }
                    }else{
                        imageUrl = "file:///" + imageUrl;
                    }

                    // Picasso loads asynchronously, center-crops the image to an 80 dp square and
                    // replaces the link icon when it finishes.
                    Picasso.with(activity).load(imageUrl).resize(App.dpToPx(80), App.dpToPx(80)).centerCrop().into(vDetailImageView);

                }


                vEventColor.setBackgroundColor(App.context.getResources().getColor(R.color.light_red));
                vEventLabel.setTextColor(App.context.getResources().getColor(R.color.light_red));
                break;
            case BOOKED:
                vEventLabel.setText("ORDER BOOKED");

                // This case expects a detail map with "total" and "selected_products"; the total
                // is shown as a double, so "1500" appears as "Rs.1500.0", and the item count is
                // the number of product keys.
                HashMap<String, Object> eventDetails = event.getDetail();
                double total = Double.parseDouble(eventDetails.get("total").toString());
                HashMap<String, Object> products = (HashMap<String, Object>) eventDetails.get("selected_products");
                vEventExtraInfo.setText("Rs." + total);
                vEventDetailLabel.setText(products.keySet().size() + " items selected");
                vEventColor.setBackgroundColor(App.context.getResources().getColor(R.color.booked_color));
                vEventLabel.setTextColor(App.context.getResources().getColor(R.color.booked_color));
                break;

            case PRODUCT_SELECTED:
                vEventLabel.setText("PRODUCT ADDED TO CART");
                eventDetails = event.getDetail();
                // The cart events read the product id under "product_id", while the viewing event
                // above reads it under "productId".
                String pid = (String) eventDetails.get("product_id");
                product= DataManager.productCache.get(pid);
                if(product != null){
                    if (!product.getName().isEmpty()) {
                        vEventDetailLabel.setText(product.getName());
                    } else {
                        vEventDetailLabel.setText("No product name");
                        vEventDetailLabel.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);

                    }

                    // Cart events show no extra info text.
                    vEventExtraInfo.setText("");
                    String imageUrl = product.getPictureUrl();
                    if(URLUtil.isHttpsUrl(imageUrl)){
                        String splittedArray[] = imageUrl.split("quicksales");
                        if (splittedArray.length > 1) {
                            imageUrl = "http://sellex.imgix.net" + splittedArray[1] + "?crop=entropy&fit=crop&h=130&w=130";
                        }
                    }else{
                        imageUrl = "file:///" + imageUrl;
                    }
                    Picasso.with(activity).load(imageUrl).resize(App.dpToPx(80), App.dpToPx(80)).centerCrop().into(vDetailImageView);
                }


                vEventColor.setBackgroundColor(App.context.getResources().getColor(R.color.colorAccent));
                vEventLabel.setTextColor(App.context.getResources().getColor(R.color.colorAccent));
                break;

            case PRODUCT_UNSELECTED:
                vEventLabel.setText("PRODUCT REMOVED FROM CART");
                eventDetails = event.getDetail();
                pid = (String) eventDetails.get("product_id");
                product= DataManager.productCache.get(pid);
                if(product != null){
                    if (!product.getName().isEmpty()) {
                        vEventDetailLabel.setText(product.getName());
                    } else {
                        vEventDetailLabel.setText("No product name");
                        vEventDetailLabel.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);

                    }

                    vEventExtraInfo.setText("");
                    String imageUrl = product.getPictureUrl();
                    if(URLUtil.isHttpsUrl(imageUrl)){
                        String splittedArray[] = imageUrl.split("quicksales");
                        if (splittedArray.length > 1) {
                            imageUrl = "http://sellex.imgix.net" + splittedArray[1] + "?crop=entropy&fit=crop&h=130&w=130";
                        }
                    }else{
                        imageUrl = "file:///" + imageUrl;
                    }
                    Picasso.with(activity).load(imageUrl).resize(App.dpToPx(80), App.dpToPx(80)).centerCrop().into(vDetailImageView);
                }


                vEventColor.setBackgroundColor(App.context.getResources().getColor(R.color.accent_dark));
                // Removal uses a white label on the dark accent bar, unlike the other cases, which
                // colour the label to match the bar.
                vEventLabel.setTextColor(Color.WHITE);
                break;

        }

        // A product exists here only for the three product cases after a cache hit. The listener
        // opens the raw picture URL, not the rewritten thumbnail URL loaded above.
        if (product != null) {
            final String pictureUrl = product.getPictureUrl();
            vDetailImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageActivity.beginActivity(activity, pictureUrl);
                }
            });
        }
    }
}
