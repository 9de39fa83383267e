package co.lanritra.app.repository.network.notifications;

/**
 * Answer of GET v1/notifications/unread-count. No caller reads it yet, so it declares no fields.
 */
public class NotificationUnreadModel {
}
