package co.lanritra.app.common;

import android.app.Activity;

import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;

import timber.log.Timber;

/**
 * The in-app help desk (Intercom messenger): whether it is offered, opening it, and the plan facts
 * the support team sees.
 */
public class IntercomHelper {

    private static IntercomHelper ourInstance;

    public static synchronized IntercomHelper getInstance() {
        if (ourInstance == null) {
            ourInstance = new IntercomHelper();
        }
        return ourInstance;
    }

    private IntercomHelper() {
    }

    /**
     * Whether the help button is shown: the help desk flag of the app config (config/zendesk).
     */
    public boolean shouldShow() {
        return SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean("enable_help_desk_support", false);
    }

    public void openIntercom(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intercom.client().displayMessenger();
    }

    public void updatePlanStatus(CurrentPlanModel currentPlanModel) {
        if (currentPlanModel == null) {
            return;
        }
        // As in Analytics: Intercom.client() throws until Intercom is initialised, and a plan
        // refresh must not fail for the help desk.
        try {
            UserAttributes attributes = new UserAttributes.Builder()
                    .withCustomAttribute("current_plan", currentPlanModel.getCurrentPlan())
                    .withCustomAttribute("on_trial", currentPlanModel.onTrial())
                    .build();
            Intercom.client().updateUser(attributes);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void logout() {
        Intercom.client().logout();
    }
}
