/*
 * Turns a capture request into one captured image posted on the bus. Frame events fill a one-slot
 * cache that holds either a bitmap or a preview event, and a capture request sets
 * captureRequested. publishIfPending then posts the cached frame in video mode, or posts
 * PreviewStopEvent otherwise, and resets the request flags afterwards. The constructor registers
 * the instance, so it receives events as soon as it exists.
 */
package com.cyvaren.mobile.sdk.config;

import android.graphics.Bitmap;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.impl.event.ImageCapturedBusEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.PreviewImageReadyBusEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.UseVideoChangedEvent;
import com.cyvaren.mobile.sdk.camera.ResultCallback;
import com.cyvaren.mobile.sdk.events.CancelEvent;
import com.cyvaren.mobile.sdk.events.CaptureRequestEvent;
import com.cyvaren.mobile.sdk.events.CaptureStartEvent;
import com.cyvaren.mobile.sdk.events.CaptureStateEvent;
import com.cyvaren.mobile.sdk.events.CaptureStopEvent;
import com.cyvaren.mobile.sdk.events.ImageReadyEvent;
import com.cyvaren.mobile.sdk.events.ImageRequestEvent;
import com.cyvaren.mobile.sdk.events.PreviewStopEvent;

import javax.inject.Inject;

public class ImageCaptureController
{
    private final IBus bus;
    private PreviewImageReadyBusEvent previewEvent;
    private boolean captureRequested;
    private Bitmap previewBitmap;
    /**
     * Set only when a ResultCallback reports that the picture can be taken; it lets frames be
     * cached even while capturing or outside video mode.
     */
    private boolean callbackReceived;
    private boolean useVideo;
    private boolean isCapturing;

    @com.squareup.otto.Subscribe
    public void onCaptureStart(CaptureStartEvent event)
    {
        isCapturing = true;
        clearCache();
    }

    @com.squareup.otto.Subscribe
    public void onCaptureStop(CaptureStopEvent event)
    {
        isCapturing = false;
    }

    private void clearCache()
    {
        previewEvent = null;
        previewBitmap = null;
    }

    @com.squareup.otto.Subscribe
    public void onImageReady(ImageReadyEvent busEvent)
    {
        if (!canPublish())
            return;

        // Clearing both slots first leaves only this frame cached, so takeBitmap never prefers an
        // older bitmap over a newer preview event.
        clearCache();
        PreviewState state = busEvent.state;
        // A locked preview state leaves the slot empty, so a pending request waits for an unlocked
        // frame.
        if (state != null && state.isLocked)
            previewBitmap = null;
        else
            previewBitmap = busEvent.bitmap;
        publishIfPending();
    }

    @com.squareup.otto.Subscribe
    public void onPreviewReady(PreviewImageReadyBusEvent busEvent)
    {
        if (!canPublish())
            return;

        clearCache();
        PreviewState state = busEvent.state;
        if (state != null && state.isLocked)
            previewEvent = null;
        else
            previewEvent = busEvent;
        publishIfPending();
    }

    @com.squareup.otto.Subscribe
    public synchronized void onCaptureRequested(CaptureStateEvent event)
    {
        // With a callback, the request is only marked when onResult says a picture can be taken.
        // Publishing then waits for the next frame event.
        if (event.requiresCallback)
        {
            bus.post(new CaptureRequestEvent(new ResultCallback()
            {
                @Override
                public synchronized void onResult(boolean canTake)
                {
                    if (!canTake)
                        return;
                    callbackReceived = true;
                    captureRequested = true;
                }
            }));
        }
        else
        {
            // Without a callback, publishing is tried at once; in video mode with no cached frame,
            // the request stays pending until a frame arrives.
            captureRequested = true;
            publishIfPending();
        }
    }

    @com.squareup.otto.Subscribe
    public void onUseVideoChanged(UseVideoChangedEvent event)
    {
        this.useVideo = event.useVideo;
        // Re-running the pending check lets a mode change settle an outstanding request, e.g.
        // turning video off posts PreviewStopEvent.
        publishIfPending();
    }

    @com.squareup.otto.Subscribe
    public void onImageCaptured(ImageCapturedBusEvent event)
    {
        clearCache();
    }

    @com.squareup.otto.Subscribe
    public void onCancel(CancelEvent event)
    {
        reset();
    }

    @Inject
    public ImageCaptureController(IBus bus)
    {
        this.bus = bus;
        bus.register(this);
    }

    private synchronized void publishIfPending()
    {
        if (captureRequested)
            tryPublish();
    }

    private void publishEmpty()
    {
        bus.post(new PreviewStopEvent());
        reset();
    }

    private boolean canPublish()
    {
        // Parsed as (useVideo && !isCapturing) || callbackReceived; e.g. useVideo true while
        // capturing gives false unless a callback approved the capture.
        return useVideo && !isCapturing || callbackReceived;
    }

    private synchronized void tryPublish()
    {
        if (useVideo)
        {
            publishPreview();
        }
        else
        {
            publishEmpty();
        }
    }

    private void publishPreview()
    {
        Bitmap bitmap = takeBitmap();
        if (bitmap != null)
        {
            publishBitmap(bitmap);
        }
    }

    private Bitmap takeBitmap()
    {
        Bitmap bitmap;
        if (previewBitmap != null)
        {
            // ImageRequestEvent is posted whenever a cached source exists, before its bitmap is
            // checked for recycling.
            bus.post(new ImageRequestEvent());
            bitmap = previewBitmap;
        }
        else if (previewEvent != null)
        {
            bus.post(new ImageRequestEvent());
            bitmap = previewEvent.getBitmap(true);
        }
        else
        {
            bitmap = null;
        }

        // A recycled or missing bitmap clears the cache and returns null, which leaves
        // captureRequested set so the next frame retries.
        if (bitmap != null && !bitmap.isRecycled())
        {
            return Bitmap.createBitmap(bitmap);
        }
        else
        {
            clearCache();
            return null;
        }
    }

    private void reset()
    {
        clearCache();
        captureRequested = false;
        callbackReceived = false;
    }

    private void publishBitmap(Bitmap bitmap)
    {
        bus.post(new ImageCapturedBusEvent(bitmap));
        // Resetting ends the request, so later frames are not published until another request
        // arrives.
        reset();
    }
}
