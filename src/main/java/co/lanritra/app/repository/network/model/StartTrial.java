/*
 * Body with one "planId" field naming the plan whose trial should begin.
 */
package co.lanritra.app.repository.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Starts the trial of a plan.
 */
public class StartTrial {

    @SerializedName("planId")
    @Expose
    private final String planId;

    public StartTrial(String planId) {
        this.planId = planId;
    }
}
