/*
 * Immutable Gson request body whose two ids are fixed at construction; the one-argument
 * constructor delegates to the other with channelId null, so both forms share one field layout.
 */
package co.lanritra.app.repository.network.dealernetwork;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Accepts (with the channel id) or rejects (company id only) a channel join request.
 */
public class ChannelRequestBody {

    @SerializedName("channelCompanyId")
    @Expose
    private final String channelCompanyId;

    @SerializedName("channelId")
    @Expose
    private final String channelId;

    public ChannelRequestBody(String channelCompanyId, String channelId) {
        this.channelCompanyId = channelCompanyId;
        this.channelId = channelId;
    }

    public ChannelRequestBody(String channelCompanyId) {
        this(channelCompanyId, null);
    }
}
