package hr.telleza.android.notificationinboxsdk.response;

import java.util.Collections;
import java.util.List;

/**
 * A page of pending confirmations and the total count the server reports for the query.
 */
public final class PendingConfirmationListResponse {

    public final int totalCount;
    public final List<NotificationData> notifications;

    public PendingConfirmationListResponse(int totalCount, List<NotificationData> notifications) {
        this.totalCount = totalCount;
        this.notifications = Collections.unmodifiableList(notifications);
    }
}
