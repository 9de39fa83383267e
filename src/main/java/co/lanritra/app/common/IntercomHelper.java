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
        Intercom client = client();
        if (client != null) {
            client.displayMessenger();
        }
    }

    public void updatePlanStatus(CurrentPlanModel currentPlanModel) {
        if (currentPlanModel == null) {
            return;
        }
        UserAttributes attributes = new UserAttributes.Builder()
                .withCustomAttribute("current_plan", currentPlanModel.getCurrentPlan())
                .withCustomAttribute("on_trial", currentPlanModel.onTrial())
                .build();
        Intercom client = client();
        if (client != null) {
            client.updateUser(attributes);
        }
    }

    /**
     * Ends the Intercom session, if there is one.
     */
    public void logout() {
        Intercom client = client();
        if (client != null) {
            client.logout();
        }
    }

    /**
     * The Intercom client, or null when Intercom is not set up: that needs the app's keys
     * (Intercom.initialize), which this build doesn't have (see README).
     */
    private static Intercom client() {
        try {
            return Intercom.client();
        } catch (IllegalStateException e) {
            Timber.w(e, "Intercom is not set up");
            return null;
        }
    }
}
