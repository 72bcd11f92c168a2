package hr.telleza.android.notificationinboxsdk.response;

import hr.telleza.android.notificationinboxsdk.NotificationType;

/**
 * One pending confirmation of the notification inbox, as NotificationInboxService reads it.
 */
public final class NotificationData {

    public final NotificationType type;
    /** When the notification was created, as the server's timestamp number. */
    public final long createdAt;
    public final String id;
    public final String text;
    public final String subject;
    public final String sender;
    public final String category;

    public NotificationData(NotificationType type, long createdAt, String id, String text, String subject,
                            String sender, String category) {
        this.type = type;
        this.createdAt = createdAt;
        this.id = id;
        this.text = text;
        this.subject = subject;
        this.sender = sender;
        this.category = category;
    }
}
