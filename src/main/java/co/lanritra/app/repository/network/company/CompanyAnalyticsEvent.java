/*
 * Gson-filled answer whose three values are all object types, so each is null when the server
 * leaves it out; check score and hotCompany for null before unboxing them.
 */
package co.lanritra.app.repository.network.company;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET v1/company/name-score: the analytics event to send for the company's name score,
 * and whether the company counts as a hot lead.
 */
public class CompanyAnalyticsEvent {

    @SerializedName("eventName")
    @Expose
    private String eventName;

    @SerializedName("score")
    @Expose
    private Integer score;

    @SerializedName("hotCompany")
    @Expose
    private Boolean hotCompany;

    public String getEventName() {
        return eventName;
    }

    public Integer getScore() {
        return score;
    }

    public Boolean getHotCompany() {
        return hotCompany;
    }
}
