/*
 * Sends a set of detections to the portal as a custom event. createReporter wraps the work in a
 * TaskScheduler. The task looks up the tenant and resolves the stored identifier for that tenant's
 * code, then sendEvent builds the event fields and posts them through the token client. Each step
 * either continues with its success value or passes its AppProtectorError to the emitter, so a
 * failure at any step ends the chain with emitter.failure.
 */
package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.error.AppProtectorError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class EventForwarder {
    public final TenantManager appContext;
    public final IdentifierRepository identifierStore;
    public final PayloadWithLabel eventSender;
    public final RaspSession sessionHolder;
    public final OptionalInfo deviceModelInfo;
    public final DateFormatter timestampFormatter;

    public EventForwarder(TenantManager appContext, IdentifierRepository identifierStore, PayloadWithLabel eventSender, RaspSession sessionHolder, OptionalInfo deviceModelInfo, DateFormatter timestampFormatter) {
        this.appContext = appContext;
        this.identifierStore = identifierStore;
        this.eventSender = eventSender;
        this.sessionHolder = sessionHolder;
        this.deviceModelInfo = deviceModelInfo;
        this.timestampFormatter = timestampFormatter;
    }

    /**
     * Only the tenant's numeric code is used from the key.
     */
    public final void reportForTenant(TaskEmitter emitter, IdentifierSet detections, ErrorCodeKey key) {
        this.reportForDevice(emitter, key.code, detections);
    }

    public final void reportForDevice(TaskEmitter emitter, int tenantId, IdentifierSet detections) {
        // The lookup is keyed by the tenant code; on success the pair's first element becomes the
        // event's identifier field.
        this.identifierStore.obtainIdentifier(new ErrorCode(tenantId))
            .ifSuccess(given -> this.sendEvent(emitter, tenantId, ((StringPair) given).first, detections))
            .ifFailure(error -> emitter.failure((AppProtectorError) error));
    }

    /**
     * The lambda captures detections, so every run of the returned task reports the same set but
     * reads the tenant afresh.
     */
    public final TaskScheduler createReporter(IdentifierSet detections) {
        return new TaskScheduler(
            (emitter) -> this.appContext.getTenant()
                .ifSuccess(given -> this.reportForTenant(emitter, detections, (ErrorCodeKey) given))
                .ifFailure(error -> emitter.failure((AppProtectorError) error))
        );
    }

    public final void sendEvent(TaskEmitter emitter, int tenantId, String identifier, IdentifierSet detections) {
        PayloadWithLabel sender = this.eventSender;
        DateFormatter formatter = this.timestampFormatter;
        Set<DetectionType> types = detections.items;
        String sessionId = this.sessionHolder.id;
        OptionalInfo modelInfo = this.deviceModelInfo;
        int availability = modelInfo.availability;
        // availability 1 means a model string is present; any other value is turned into text by
        // AvailabilityFormatter.
        String deviceModel = availability == 1 ? (String) modelInfo.value : AvailabilityFormatter.format(availability);

        formatter.getClass();
        // Each field maps to a list of strings: single-valued fields use singletonList, and
        // detections holds one name per detection, empty when there are none.
        HashMap fields = new HashMap();
        fields.put("tenant-id", Collections.singletonList(String.valueOf(tenantId)));
        DateFormatHolder holder = formatter.formatHolder;
        String occurredOn;
        // The shared holder is locked while formatting so concurrent senders never use the same
        // formatter at once; the timestamp is taken at send time.
        synchronized (holder) {
            occurredOn = holder.dateFormat.format(new Date());
        }

        fields.put("occurred-on", Collections.singletonList(occurredOn));
        fields.put("identifier", Collections.singletonList(identifier));
        ArrayList names = new ArrayList();

        for (DetectionType type : types) {
            names.add(type.name());
        }

        fields.put("detections", names);
        fields.put("session-id", Collections.singletonList(sessionId));
        fields.put("device-model", Collections.singletonList(deviceModel));
        sender.getClass();

        IdentifierResult result;
        try {
            TokenManager tokenManager = sender.payload;
            String label = sender.label;
            // A fresh random UUID is the event id on each call, so sending the same detections
            // again creates a separate event.
            String eventId = UUID.randomUUID().toString();
            List firstList = Collections.emptyList();
            List secondList = Collections.emptyList();
            tokenManager.getClass();
            String response;
            try {
                response = tokenManager.tokenClient.sendCustomEvent(label, eventId, fields, firstList, secondList, tokenManager.getToken());
            } catch (IOException e) {
                // Only IOException is wrapped here; the PortalException is caught just below and
                // becomes REC_CONNECTOR_ERROR_SENDING_CUSTOM_EVENT.
                throw new PortalException("Failed to forward custom event to server.", e);
            }

            result = new ObjectHolder(response);
        } catch (PortalException e) {
            result = new FailureResult(AppProtectorError.REC_CONNECTOR_ERROR_SENDING_CUSTOM_EVENT);
        }

        // On success the raw response string from the server is handed to the emitter.
        result.ifSuccess(emitter::success)
            .ifFailure(error -> emitter.failure((AppProtectorError) error));
    }
}
