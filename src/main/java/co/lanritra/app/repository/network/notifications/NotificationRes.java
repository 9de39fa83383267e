/*
 * Parses the notifications answer: Gson builds the outer list and one Item per array entry,
 * filling each Item's fields from the JSON keys named in its annotations. Items are read through
 * getters. read is the only field a caller can change, through setRead, and that change lives only
 * in this in-memory object.
 */
package co.lanritra.app.repository.network.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of GET v1/notifications: the user's notification feed, newest first.
 */
public class NotificationRes {

    @SerializedName("notifications")
    @Expose
    private List<Item> notifications;

    /**
     * Null when the answer has no "notifications" key; otherwise the items come in the order of
     * the JSON array.
     */
    public List<Item> getNotifications() {
        return notifications;
    }

    /**
     * One notification of the feed, with what its trigger dialog shows.
     */
    public static class Item {

        @SerializedName("notificationId")
        @Expose
        private String notificationId;

        @SerializedName("notificationType")
        @Expose
        private String notificationType;

        @SerializedName("title")
        @Expose
        private String title;

        @SerializedName("subtitle")
        @Expose
        private String subtitle;

        @SerializedName("imageUrl")
        @Expose
        private String imageUrl;

        @SerializedName("videoUrl")
        @Expose
        private String videoUrl;

        /**
         * Primitive boolean, so a missing key reads as false.
         */
        @SerializedName("descriptionExists")
        @Expose
        private boolean descriptionExists;

        /**
         * Also primitive: an absent key means false, that is, unread.
         */
        @SerializedName("read")
        @Expose
        private boolean read;

        /**
         * When it was sent, in milliseconds.
         */
        @SerializedName("timestamp")
        @Expose
        private Long timestamp;

        public String getNotificationId() {
            return notificationId;
        }

        public String getNotificationType() {
            return notificationType;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public boolean isDescriptionExists() {
            return descriptionExists;
        }

        public boolean isRead() {
            return read;
        }

        /**
         * Changes only this in-memory item; telling the server is a separate request, such as one
         * with a NotificationUpdateStatusBody.
         */
        public void setRead(boolean read) {
            this.read = read;
        }

        /**
         * Boxed Long, null when the key is absent; unbox only after a null check.
         */
        public Long getTimestamp() {
            return timestamp;
        }
    }
}
