/*
 * Gson-filled list of pending join requests; it starts empty, so a response without a requests key
 * gives an empty list, not null.
 */
package co.lanritra.app.repository.network.dealernetwork;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of GET v1/connect/channel-request/pending.
 */
public class ChannelJoinRequestsResponse {

    @SerializedName("requests")
    @Expose
    private ArrayList<ChannelJoinRequestModel> requests = new ArrayList<>();

    public ArrayList<ChannelJoinRequestModel> getRequests() {
        return requests;
    }
}
