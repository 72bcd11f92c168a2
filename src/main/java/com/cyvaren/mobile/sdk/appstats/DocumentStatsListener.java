/*
 * Records document creation and field changes as app-stats events. The constructor registers the
 * listener on the bus. Each handler reads its event's payload and passes it to the DocumentStats
 * or FieldStats instance owned by this listener.
 */
package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.kmc.klo.logistics.data.Document;
import com.cyvaren.kmc.klo.logistics.data.Field;
import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsEventIDType;
import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk.documentevents.DocumentCreatedEvent;
import com.cyvaren.mobile.sdk.documentevents.FieldChangedEvent;
import com.cyvaren.mobile.sdk.stats.DocumentStats;
import com.cyvaren.mobile.sdk.stats.FieldStats;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class DocumentStatsListener
{
    @Inject
	public DocumentStatsListener(IBus bus) {
		this.bus = bus;
		bus.register(this);
	}

	@Subscribe
	public void onDocumentCreated(DocumentCreatedEvent e) {
		Document document = e.document;
		// The document's type is reduced to its type name before logging.
		documentStats.logEvent(AppStatsEventIDType.APP_STATS_DOCUMENT_CREATE_EVENT, document.getDocumentId(), document.getDocumentType().getTypeName());
	}

	@Subscribe
	public void onFieldChanged(FieldChangedEvent e) {
		Field field = e.field;
		// Validity is flattened to 1 or 0. The document id and details come from the event itself,
		// not from the field.
		fieldStats.logEvent(
				AppStatsEventIDType.APP_STATS_FIELD_CHANGE_EVENT,
				e.documentId,
				e.details,
				field.getValue(),
				field.getFieldType().getName(),
				field.isValid() ? 1 : 0,
				field.getErrorDescription());
	}

	private IBus bus;
	private DocumentStats documentStats = new DocumentStats();
	private FieldStats fieldStats = new FieldStats();
}
