/*
 * Immutable request whose only field, eventType, names the completed step and is fixed at
 * construction.
 */
package co.lanritra.app.repository.network.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reports that the user completed one onboarding step.
 */
public class OboardingEventCompletedModel {

    @SerializedName("eventType")
    @Expose
    private final String eventType;

    public OboardingEventCompletedModel(String eventType) {
        this.eventType = eventType;
    }
}
