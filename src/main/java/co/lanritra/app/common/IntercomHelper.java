/*
 * Wraps the app's calls to the Intercom messenger behind one shared instance. A preference flag
 * decides whether help is offered. Every other method calls Intercom.client() inside a try that
 * logs any RuntimeException with Timber and carries on, so a failing Intercom call never reaches
 * the calling screen. Plan facts are sent to Intercom as custom user attributes.
 */
package co.lanritra.app.common;

import android.app.Activity;

import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;

import timber.log.Timber;

/**
 * The in-app help desk (Intercom messenger): whether it is offered, opening it, and the plan facts
 * the support team sees. Intercom.client() throws until Intercom has been initialised; a call it
 * can't take is logged and dropped, as Analytics does with its Intercom events.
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
        // Defaults to false, so help stays hidden until the preference has been written as true.
        return SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean("enable_help_desk_support", false);
    }

    public void openIntercom(Activity activity) {
        // A missing or finishing activity skips opening the messenger; the activity is only
        // checked here, never passed to Intercom.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            Intercom.client().displayMessenger();
        } catch (RuntimeException e) {
            Timber.e(e);
        }
    }

    public void updatePlanStatus(CurrentPlanModel currentPlanModel) {
        if (currentPlanModel == null) {
            return;
        }
        try {
            // Both values are sent as custom attributes named current_plan and on_trial, as
            // whatever types CurrentPlanModel returns.
            UserAttributes attributes = new UserAttributes.Builder()
                    .withCustomAttribute("current_plan", currentPlanModel.getCurrentPlan())
                    .withCustomAttribute("on_trial", currentPlanModel.onTrial())
                    .build();
            Intercom.client().updateUser(attributes);
        } catch (RuntimeException e) {
            Timber.e(e);
        }
    }

    /**
     * Clears the Intercom user; a failure is logged like the other calls.
     */
    public void logout() {
        try {
            Intercom.client().logout();
        } catch (RuntimeException e) {
            Timber.e(e);
        }
    }
}
