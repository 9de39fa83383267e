/*
 * The row keeps a reference to the MainCataloguesFragment that owns the list and hands both taps
 * to it, so the fragment opens the plans and removes the banner.
 */
package co.lanritra.app.modules.main.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.lanritra.app.GenericViewHolder;
import co.lanritra.app.MainCataloguesFragment;
import co.lanritra.app.R;
import co.lanritra.app.models.catalogue.SpecialPlan;

/**
 * Home list row of the special plan offer: the discount and until when it is valid. A tap opens
 * the plans; the close button removes the row.
 */
public class SpecialOfferBannerViewHolder extends GenericViewHolder<Object> {

    private final MainCataloguesFragment fragment;
    private final TextView vOffer;
    private final TextView vValidity;
    private final ImageView vClose;

    public SpecialOfferBannerViewHolder(View itemView, MainCataloguesFragment fragment) {
        super(itemView);
        this.fragment = fragment;
        vOffer = itemView.findViewById(R.id.text_special_offer);
        vValidity = itemView.findViewById(R.id.text_special_offer_validity);
        vClose = itemView.findViewById(R.id.image_close_special_offer);
    }

    @Override
    public void bindView(Object object) {
        // Anything but a SpecialPlan returns early, keeping the previous texts and listeners.
        if (!(object instanceof SpecialPlan)) {
            return;
        }
        SpecialPlan plan = (SpecialPlan) object;
        // The discount is passed as a format argument to get_percent_off_on_plans, so the string
        // resource decides how it is printed.
        vOffer.setText(itemView.getContext().getString(R.string.get_percent_off_on_plans, plan.getDiscountPercentage()));
        // The validity value goes into offer_valid_till as given, with no date formatting here.
        vValidity.setText(itemView.getContext().getString(R.string.offer_valid_till, plan.getValidTillTime()));
        itemView.setOnClickListener(v -> fragment.openPlansAndBillingScreen());
        vClose.setOnClickListener(v -> fragment.removeSpecialOfferBanner());
    }
}
