/*
 * The adapter hands bindView an untyped item and only a BlackFridayBanner is drawn. The row shows
 * whatever countdown the banner holds when bound, so the text changes only when the adapter
 * rebinds.
 */
package co.lanritra.app.modules.main.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import co.lanritra.app.Analytics;
import co.lanritra.app.GenericViewHolder;
import co.lanritra.app.R;
import co.lanritra.app.modules.main.model.BlackFridayBanner;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;

import java.util.HashMap;

/**
 * Home list row of the Black Friday offer with the countdown to its end; a tap opens the plans.
 */
public class BlackFridayViewHolder extends GenericViewHolder<Object> {

    private final TextView vTitle;
    private final TextView vTimer;

    public BlackFridayViewHolder(View itemView) {
        super(itemView);
        vTitle = itemView.findViewById(R.id.text_banner_title);
        vTimer = itemView.findViewById(R.id.text_banner_timer);
    }

    @Override
    public void bindView(Object object) {
        // Any other item leaves the row's previous texts and click listener in place.
        if (!(object instanceof BlackFridayBanner)) {
            return;
        }
        BlackFridayBanner banner = (BlackFridayBanner) object;
        vTitle.setText(TextUtils.isEmpty(banner.getTitle()) ? itemView.getContext().getString(R.string.black_friday_offer) : banner.getTitle());
        // Only reads the stored text and nothing here ticks, so a fresh value needs setTimer
        // followed by a rebind.
        vTimer.setText(banner.getTimer());
        itemView.setOnClickListener(v -> {
            Analytics.getInstance().sendEvent("MainCataloguesActivity", "black_friday_offer_clicked", new HashMap<>());
            // The plans screen starts only when the row's context is an Activity; otherwise the
            // tap just logs the event.
            if (v.getContext() instanceof Activity) {
                ReactSettingsActivity.beginActivity((Activity) v.getContext(), "PlansAndBillingScreen", null);
            }
        });
    }
}
