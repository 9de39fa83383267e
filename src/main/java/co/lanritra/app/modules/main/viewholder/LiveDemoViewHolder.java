/*
 * The bound item is ignored. On each bind, bindView reads the webinar's name and start time from
 * SharedPreferencesHelper, so changes there show only after the next rebind.
 */
package co.lanritra.app.modules.main.viewholder;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import co.lanritra.app.Analytics;
import co.lanritra.app.GenericViewHolder;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.webview.AppExtensionActivity;

import java.util.HashMap;

/**
 * Home list row announcing the live demo (webinar) the user signed up for: its name and start
 * time; a tap opens the webinar.
 */
public class LiveDemoViewHolder extends GenericViewHolder<Object> {

    private final TextView vTitle;
    private final TextView vTime;

    public LiveDemoViewHolder(View itemView) {
        super(itemView);
        vTitle = itemView.findViewById(R.id.text_live_demo_title);
        vTime = itemView.findViewById(R.id.text_live_demo_time);
    }

    @Override
    public void bindView(Object object) {
        String name = SharedPreferencesHelper.getInstance().getWebinarName();
        // A null or empty stored name falls back to join_live_demo.
        vTitle.setText(name == null || name.isEmpty() ? itemView.getContext().getString(R.string.join_live_demo) : name);
        long time = SharedPreferencesHelper.getInstance().getWebinarTime();
        // Shows only the time of day from the stored milliseconds, in the device's 12- or 24-hour
        // style.
        vTime.setText(DateFormat.getTimeFormat(itemView.getContext()).format(time));
        // Each bind replaces the listener, and the event is sent before the webinar screen opens.
        itemView.setOnClickListener(v -> {
            Analytics.getInstance().sendEvent("MainCataloguesActivity", "live_demo_clicked", new HashMap<>());
            AppExtensionActivity.beginWebinarActivity(v.getContext());
        });
    }
}
