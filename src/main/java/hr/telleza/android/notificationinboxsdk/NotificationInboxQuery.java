/*
 * Holds the filter and paging options for one inbox fetch. The fields are package-visible so that
 * NotificationInboxService can read them directly. Null types, since, limit or sortOrder are left
 * out of the request, and so is an empty types set.
 */
package hr.telleza.android.notificationinboxsdk;

import java.util.Set;

public final class NotificationInboxQuery {
	public enum SortOrder {
		ASC("ASC"), DESC("DESC");

		public final String value;

		SortOrder(String serialized) {
			value = serialized;
		}

	}

	Set<NotificationType> types;
	Long since;
	Integer limit;
	int page;
	SortOrder sortOrder;

	public NotificationInboxQuery(Set <NotificationType> types,
		Long since,
		Integer limit,
		int page,
		SortOrder sortOrder) {
		this.types = types;
		this.since = since;
		this.limit = limit;
		this.page = page;
		this.sortOrder = sortOrder;
	}
}
