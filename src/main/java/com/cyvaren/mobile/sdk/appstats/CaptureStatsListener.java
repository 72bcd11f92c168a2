/*
 * Turns capture-related bus events into app-stats records for one image capture session. The
 * constructor builds an ImageCaptureStats and an ImageCaptureSession that share one session id,
 * then registers the object on the bus so the @Subscribe handlers receive events by type. A
 * CardNotificationPrefs event begins the stats and opens the session, and a SessionDismissedEvent
 * ends them. The sessionOpen flag forces these two to alternate and throws otherwise. Between
 * them, each handler sets an event value on imageCaptureStats right before the log call that uses
 * it.
 */
package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsEventIDType;
import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsInstanceType;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.impl.event.ImageCapturedBusEvent;
import com.cyvaren.mobile.sdk.events.CaptureStateEvent;
import com.cyvaren.mobile.sdk.events.CaptureStopEvent;
import com.cyvaren.mobile.sdk.events.CardNotificationPrefs;
import com.cyvaren.mobile.sdk.events.ImageReadyEvent;
import com.cyvaren.mobile.sdk.events.SessionDismissedEvent;
import com.cyvaren.mobile.sdk.stats.ImageCaptureSession;
import com.cyvaren.mobile.sdk.stats.ImageCaptureStats;
import com.cyvaren.mobile.sdk.stats.SessionIds;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class CaptureStatsListener
{
	@Inject
	public CaptureStatsListener(IBus bus) {
		// Both objects take the sessionId field, which is initialized before the constructor body
		// runs, so they carry the same id.
		this.imageCaptureStats = new ImageCaptureStats(sessionId, AppStatsInstanceType.INST_TYPE_IMAGE_CAPTURE, false);
		this.imageCaptureSession = new ImageCaptureSession(sessionId, AppStatsInstanceType.INST_TYPE_IMAGE_CAPTURE, false);
		this.sessionOpen = false;
		this.pageDetected = false;

		this.bus = bus;
		// Registration is the last step, so a handler invoked by the bus sees fully initialized
		// fields.
		bus.register(this);
	}

	@Subscribe
	public void onSessionCreated(CardNotificationPrefs event) {
		// A second create event without a dismiss in between fails here.
		if (sessionOpen) {
			throw new KmcRuntimeException(ErrorInfo.KMC_GN_SESSION_CREATE_ERROR);
		}

		imageCaptureStats.begin();

		imageCaptureSession.open(imageCaptureStats.getSessionData());

		// The flag is set only after begin and open return, so if either throws the listener stays
		// closed.
		sessionOpen = true;
	}

	@Subscribe
	public void onSessionDismissed(SessionDismissedEvent event) {
		// A dismiss before any create, or two dismisses in a row, throws here. Only the stats
		// object is ended; imageCaptureSession is not touched.
		if (!sessionOpen) {
			throw new KmcRuntimeException(ErrorInfo.KMC_GN_SESSION_DISMISS_ERROR);
		}

		imageCaptureStats.end();
		sessionOpen = false;
	}

	@Subscribe
	public void onCaptureModeChanged(CaptureStateEvent state) {
		// The chosen id is kept in captureEventType and captureStarted is set, so later captured
		// images are tagged with the same id.
		AppStatsEventIDType captureType = state.explicitCapture ?
				AppStatsEventIDType.APP_STATS_IMG_EXP_CAPTURE_EVENT : AppStatsEventIDType.APP_STATS_IMG_FORCE_CAPTURE_EVENT;

		imageCaptureStats.setEventValue(1);
		imageCaptureStats.logEvent(captureType);

        this.captureEventType = captureType;
        this.captureStarted = true;
	}

	@Subscribe
	public void onImageCaptured(ImageCapturedBusEvent event) {
		imageCaptureStats.setEventValue(1);

        // Example: after a CaptureStateEvent with explicitCapture true, each captured image is
        // logged under APP_STATS_IMG_EXP_CAPTURE_EVENT. With no earlier capture-mode event, the
        // else branch uses APP_STATS_IMG_CAPTURE_EVENT instead. No handler here sets
        // captureStarted back to false once it is true.
        if (captureStarted) {
            imageCaptureStats.logImageEvent(captureEventType, event.image.getImageID());
        }
        else {
        	captureEventType = AppStatsEventIDType.APP_STATS_IMG_CAPTURE_EVENT;
            imageCaptureStats.logImageEvent(captureEventType, event.image.getImageID());
            captureStarted = false;
        }
	}

	@Subscribe
	public void onPageDetectChanged(ImageReadyEvent detectEvent) {
		boolean newDetectionState = detectEvent.pageDetected;

		// Only a change of the detection state is recorded
		if (pageDetected != newDetectionState) {
			try {
				int new_Detect_state = (newDetectionState ? 1 : 0);

				imageCaptureStats.setEventValue(new_Detect_state);
				imageCaptureStats.logEvent(AppStatsEventIDType.APP_STATS_IMG_CAPTURE_PAGEDETECT);
			}
			finally {
				pageDetected = newDetectionState;
			}
		}

		pageDetected = newDetectionState;
	}

	@Subscribe
	public void onFocusChanged(CaptureStopEvent stateEvent) {
		boolean newFocusState = stateEvent.focused;

		// Only a change of the focus state is recorded
		if (pageFocused != newFocusState) {
			try {
				int newfocusstate = (newFocusState ? 1 : 0);

				imageCaptureStats.setEventValue(newfocusstate);
				imageCaptureStats.logEvent(AppStatsEventIDType.APP_STATS_IMG_CAPTURE_FOCUS);
			}
			finally 
			{
				pageFocused = newFocusState;
			}
		}

		pageFocused = newFocusState;
	}

	private IBus bus;
	private ImageCaptureStats imageCaptureStats;
	private ImageCaptureSession imageCaptureSession;
	private boolean sessionOpen;
	private boolean pageDetected;
	/**
	 * A new id is drawn once for each listener instance, so each injected listener reports under
	 * its own session.
	 */
	private final String sessionId = SessionIds.newSessionId();
	private boolean pageFocused;
	private boolean captureStarted;
	/**
	 * Stays null until a capture-mode event or the first captured image sets it.
	 */
	private AppStatsEventIDType captureEventType;
}
