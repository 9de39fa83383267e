/*
 * Sends the ids of read notifications as one "notificationIds" array; the body carries ids only,
 * with no flag per id.
 */
package co.lanritra.app.repository.network.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of PUT v1/notifications/read-status: the notifications the user has now read.
 */
public class NotificationUpdateStatusBody {

    @SerializedName("notificationIds")
    @Expose
    private final List<String> notificationIds;

    /**
     * Keeps the caller's list, not a copy.
     */
    public NotificationUpdateStatusBody(List<String> notificationIds) {
        this.notificationIds = notificationIds;
    }
}
