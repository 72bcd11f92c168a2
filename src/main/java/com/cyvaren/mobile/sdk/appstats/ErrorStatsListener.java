/*
 * Forwards error log events from the bus into ErrorStats under a single error-log event id, after
 * registering itself in the constructor.
 */
package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsEventIDType;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk.events.ErrorLogEvent;
import com.cyvaren.mobile.sdk.stats.ErrorStats;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class ErrorStatsListener
{
	@Inject
	public ErrorStatsListener(IBus bus) {
		// A null bus makes the constructor throw the SDK's own IllegalArgumentException, so
		// nothing is registered.
		if (bus != null) {
			this.bus = bus;
			bus.register(this);
		} else
			throw new com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException("bus cannot be null");
	}

	@Subscribe
	public void onErrorLogged(ErrorLogEvent errorLogEvent) {
		ErrorInfo error_object = errorLogEvent.errorInfo;
		String errorCause = errorLogEvent.errorCause;

		// A non-null cause is written into the event's ErrorInfo object itself, so any other
		// holder of that object sees the change. A null cause leaves any existing cause as it is.
		if (errorCause != null) {
			error_object.setErrCause(errorCause);
		}

		errorStats.logEvent(AppStatsEventIDType.APP_STATS_ERROR_LOG_EVENT, error_object);
	}

	private IBus bus;
	private ErrorStats errorStats = new ErrorStats();
}
