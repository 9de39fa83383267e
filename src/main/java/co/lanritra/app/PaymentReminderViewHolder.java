/*
 * Binds a home-list row from the PlanBannerModel last passed to updatePlanBanner, not from the
 * bound object, so updatePlanBanner must run before bindView. Without a banner the row is hidden.
 * Otherwise the message, the button text and the top padding follow the banner. A click logs an
 * analytics event and asks the fragment to open the subscription screen.
 */
package co.lanritra.app;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.lanritra.app.repository.network.company.PlanBannerModel;

import java.util.HashMap;

/**
 * Home list row about the company's plan: expired, about to expire or days left in the trial, with
 * a button to renew or see the plans.
 */
public class PaymentReminderViewHolder extends GenericViewHolder<Object> {

    private final MainCataloguesFragment fragment;
    private final boolean appUpdateRequired;
    private final TextView vMessage;
    private final Button vButton;
    private PlanBannerModel planBannerModel;

    public PaymentReminderViewHolder(View itemView, MainCataloguesFragment fragment, boolean appUpdateRequired) {
        super(itemView);
        this.fragment = fragment;
        this.appUpdateRequired = appUpdateRequired;
        vMessage = itemView.findViewById(R.id.text_payment_reminder);
        vButton = itemView.findViewById(R.id.button_payment_reminder);
    }

    public void updatePlanBanner(PlanBannerModel planBannerModel) {
        this.planBannerModel = planBannerModel;
    }

    @Override
    public void bindView(Object object) {
        if (planBannerModel == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        // With the app-update row above it, this row drops its own top spacing.
        itemView.setPadding(itemView.getPaddingLeft(), appUpdateRequired ? 0 : itemView.getPaddingBottom(),
                itemView.getPaddingRight(), itemView.getPaddingBottom());
        // Expired wins over the days to expiry, which in turn win over the trial days; the numbers
        // go into the format strings as they are.
        if (planBannerModel.getExpired()) {
            vMessage.setText(R.string.your_plan_has_expired);
        } else if (planBannerModel.getNumberOfDaysToExpire() != null) {
            vMessage.setText(itemView.getContext().getString(R.string.your_plan_expires_in_days, planBannerModel.getNumberOfDaysToExpire()));
        } else if (planBannerModel.getNumberOfDaysRemaining() != null) {
            vMessage.setText(itemView.getContext().getString(R.string.days_left_in_your_trial, planBannerModel.getNumberOfDaysRemaining()));
        }
        vButton.setText(planBannerModel.getShowRenewButton() ? R.string.renew_plan : R.string.see_plans);
        // The click handler keeps the banner bound now, so a later updatePlanBanner does not
        // change what an earlier binding's click reports or opens.
        final PlanBannerModel banner = planBannerModel;
        vButton.setOnClickListener(v -> {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("plan_type", banner.getPlanType());
            properties.put("expired", banner.getExpired());
            Analytics.getInstance().sendEvent(MainCataloguesFragment.class.getSimpleName(), "payment_reminder_clicked", properties);
            fragment.openSubscriptionActivity(banner);
        });
    }
}
