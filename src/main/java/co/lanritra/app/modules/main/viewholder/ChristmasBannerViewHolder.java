/*
 * bindView draws only a ChristmasBanner from the untyped item it receives and sets a new click
 * listener on each bind. showChristmasBanner and dataAvailable are not read here, so whether the
 * row appears is decided before binding.
 */
package co.lanritra.app.modules.main.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import co.lanritra.app.Analytics;
import co.lanritra.app.GenericViewHolder;
import co.lanritra.app.R;
import co.lanritra.app.modules.main.model.ChristmasBanner;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;

import java.util.HashMap;

/**
 * Home list row of the Christmas offer; a tap opens the plans.
 */
public class ChristmasBannerViewHolder extends GenericViewHolder<Object> {

    private final TextView vTitle;
    private final TextView vSubtitle;

    public ChristmasBannerViewHolder(View itemView) {
        super(itemView);
        vTitle = itemView.findViewById(R.id.text_banner_title);
        vSubtitle = itemView.findViewById(R.id.text_banner_subtitle);
    }

    @Override
    public void bindView(Object object) {
        // Other item types return early, keeping the previous bind's texts and listener.
        if (!(object instanceof ChristmasBanner)) {
            return;
        }
        ChristmasBanner banner = (ChristmasBanner) object;
        // A null or empty title falls back to the christmas_offer string, while the subtitle is
        // set as is, even when null.
        vTitle.setText(TextUtils.isEmpty(banner.getTitle()) ? itemView.getContext().getString(R.string.christmas_offer) : banner.getTitle());
        vSubtitle.setText(banner.getSubtitle());
        itemView.setOnClickListener(v -> {
            Analytics.getInstance().sendEvent("MainCataloguesActivity", "christmas_offer_clicked", new HashMap<>());
            // Without an Activity context the tap only sends the analytics event.
            if (v.getContext() instanceof Activity) {
                ReactSettingsActivity.beginActivity((Activity) v.getContext(), "PlansAndBillingScreen", null);
            }
        });
    }
}
