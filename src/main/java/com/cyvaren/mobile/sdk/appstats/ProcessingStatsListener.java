/*
 * Tracks image processing runs as start and stop records inside a processing session. A
 * ProcessorCreatedEvent builds the ProcessingSession that the other handlers log into, so it must
 * arrive before any processing or destroyed event. A ProcessingStartedEvent replaces
 * currentProcessing with a fresh record that holds the input image id, then logs it. The matching
 * ProcessingStoppedEvent adds processing info, the error code and output image details, logs the
 * same record again and clears it.
 */
package com.cyvaren.mobile.sdk.appstats;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsEventIDType;
import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsInstanceType;
import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk.processingevents.ProcessingStartedEvent;
import com.cyvaren.mobile.sdk.processingevents.ProcessingStoppedEvent;
import com.cyvaren.mobile.sdk.processingevents.ProcessorCreatedEvent;
import com.cyvaren.mobile.sdk.processingevents.ProcessorDestroyedEvent;
import com.cyvaren.mobile.sdk.stats.ProcessingRecord;
import com.cyvaren.mobile.sdk.stats.ProcessingSession;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class ProcessingStatsListener
{
    @Inject
	public ProcessingStatsListener(IBus bus) {
		this.bus = bus;
		bus.register(this);
		currentProcessing = null;
	}

	@Subscribe
	public void onProcessorCreated(ProcessorCreatedEvent e) {
		// A second creation event replaces the session reference without closing the earlier
		// session.
		processingSession = new ProcessingSession(AppStatsInstanceType.INST_TYPE_IMAGE_PROCESSOR);
	}

	@Subscribe
	public void onProcessorDestroyed(ProcessorDestroyedEvent e) {
		processingSession.close();
	}

	@Subscribe
	public void onProcessingStarted(ProcessingStartedEvent e) {
		// A start that arrives while a record is still pending discards that record without a stop
		// entry.
		currentProcessing = new ProcessingRecord();
		currentProcessing.setInputImageId(e.image.getImageID());
		processingSession.logEvent(AppStatsEventIDType.APP_STATS_IMG_PROCESSING_START_EVENT, currentProcessing);
	}

	@Subscribe
	public void onProcessingStopped(ProcessingStoppedEvent e) {
		// A stop with no pending start, or a second stop, is ignored because the record has
		// already been cleared.
		if (currentProcessing != null) {
			currentProcessing.setProcessingInfo(e.processingInfo);
			int err_code = e.error.getErr();
			currentProcessing.setErrorCode(err_code);
			Image ouputImage = e.outputImage;
			// The output id and size are recorded only when an output image exists. The cast
			// narrows the size to int.
			if (ouputImage != null) {
				currentProcessing.setOutputImageId(ouputImage.getImageID());
				currentProcessing.setOutputImageSize((int) ouputImage.getImageSize());
			}
			processingSession.logEvent(AppStatsEventIDType.APP_STATS_IMG_PROCESSING_STOP_EVENT, currentProcessing);
			currentProcessing = null;
		}
	}

	private IBus bus;
	private ProcessingSession processingSession;
	private ProcessingRecord currentProcessing;
}
