/*
 * Gson maps the JSON object to pairs of step name and done flag, and the map starts empty. The
 * values are boxed Booleans, so a JSON null reads as null and needs a check before unboxing.
 */
package co.lanritra.app.repository.network.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Answer of GET v1/onboarding: the onboarding steps that apply to the user, each with whether it
 * is done (e.g. {"CATALOGUE_CREATED": true, "CATALOGUE_SHARED": false}). Steps not listed are not
 * shown.
 */
public class OnboardingEventsModel {

    @SerializedName("events")
    @Expose
    private HashMap<String, Boolean> events = new HashMap<>();

    public HashMap<String, Boolean> getEvents() {
        return events;
    }
}
