/*
 * Gson fills each request's ids, names and contact lists from JSON, while it skips the transient
 * in-progress flag, which starts false. The contact lists are returned as stored and are null when
 * the server omits them.
 */
package co.lanritra.app.repository.network.dealernetwork;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A reseller's pending request to join the company's channel. The in-progress flag is local: it
 * marks the row busy while the accept or reject call runs.
 */
public class ChannelJoinRequestModel {

    @SerializedName("channelId")
    @Expose
    private String channelId;

    @SerializedName("channelCompanyId")
    @Expose
    private String channelCompanyId;

    @SerializedName("companyName")
    @Expose
    private String companyName;

    @SerializedName("userName")
    @Expose
    private String userName;

    @SerializedName("phones")
    @Expose
    private List<String> phones;

    @SerializedName("emails")
    @Expose
    private List<String> emails;

    /**
     * Never sent to the server and kept only for this object's lifetime, so a freshly loaded list
     * shows no row as busy.
     */
    private transient boolean apiCallInProgress;

    public String getChannelId() {
        return channelId;
    }

    public String getChannelCompanyId() {
        return channelCompanyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getUserName() {
        return userName;
    }

    public List<String> getPhones() {
        return phones;
    }

    public List<String> getEmails() {
        return emails;
    }

    public boolean isApiCallInProgress() {
        return apiCallInProgress;
    }

    public void setApiCallInProgress(boolean apiCallInProgress) {
        this.apiCallInProgress = apiCallInProgress;
    }
}
