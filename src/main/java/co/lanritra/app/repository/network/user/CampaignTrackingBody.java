/*
 * Immutable request whose six strings are fixed by the constructor and sent under snake_case UTM
 * keys plus installSource. All six parameters are Strings, so arguments passed in the wrong order
 * still compile and end up under the wrong key.
 */
package co.lanritra.app.repository.network.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The campaign (UTM values) and install source the app was installed from.
 */
public class CampaignTrackingBody {

    @SerializedName("utm_term")
    @Expose
    private final String utmTerm;

    @SerializedName("utm_content")
    @Expose
    private final String utmContent;

    @SerializedName("utm_campaign")
    @Expose
    private final String utmCampaign;

    @SerializedName("utm_source")
    @Expose
    private final String utmSource;

    @SerializedName("utm_medium")
    @Expose
    private final String utmMedium;

    @SerializedName("installSource")
    @Expose
    private final String installSource;

    public CampaignTrackingBody(String utmTerm, String utmContent, String utmCampaign, String utmSource, String utmMedium, String installSource) {
        this.utmTerm = utmTerm;
        this.utmContent = utmContent;
        this.utmCampaign = utmCampaign;
        this.utmSource = utmSource;
        this.utmMedium = utmMedium;
        this.installSource = installSource;
    }
}
