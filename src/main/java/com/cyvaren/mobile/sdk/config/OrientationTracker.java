/*
 * Tracks the display rotation and posts an OrientationEvent on the bus when it changes, listening
 * to sensor callbacks only while a surface exists. getOrientation acts as an Otto producer, so new
 * OrientationEvent subscribers receive the current rotation when they register.
 */
package com.cyvaren.mobile.sdk.config;

import android.content.Context;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.impl.event.SurfaceChangedEvent;
import com.cyvaren.mobile.sdk.events.OrientationEvent;
import com.cyvaren.mobile.sdk.scope.ActivityScope;

import javax.inject.Inject;

@ActivityScope
public final class OrientationTracker extends OrientationEventListener
{
    private final Display display;
    private final IBus bus;
    private OrientationEvent lastOrientation = null;
    private boolean isListening;

    @com.squareup.otto.Produce
    public synchronized OrientationEvent getOrientation()
    {
        // Producing also starts listening, so a subscriber that registers before any surface event
        // still gets later changes.
        startListening();
        updateOrientation();
        return lastOrientation;
    }

    @com.squareup.otto.Subscribe
    public synchronized void onSurfaceChanged(SurfaceChangedEvent event)
    {
        if (event.hasSurface)
        {
            startListening();
        }
        else
        {
            stopListening();
        }
    }

    @Inject
    public OrientationTracker(Context context, WindowManager windowManager, IBus bus)
    {
        super(context);
        this.display = windowManager.getDefaultDisplay();
        this.bus = bus;
        bus.register(this);
    }

    private void startListening()
    {
        if (!isListening)
        {
            enable();
            isListening = true;
        }
    }

    private void stopListening()
    {
        if (isListening)
        {
            disable();
            isListening = false;
            // Clearing the cache makes the first update after restarting count as a change, so it
            // posts again.
            lastOrientation = null;
        }
    }

    private boolean updateOrientation()
    {
        int rotation = display.getRotation();
        if (lastOrientation != null && rotation == lastOrientation.rotation)
        {
            return false;
        }
        else
        {
            lastOrientation = new OrientationEvent(rotation);
            return true;
        }
    }

    @Override
    public synchronized void onOrientationChanged(int orientation)
    {
        if (!isListening)
            return;

        // The angle parameter is not used; the display rotation is re-read and posted only when it
        // differs from the last one.
        if (updateOrientation())
        {
            bus.post(lastOrientation);
        }
    }
}
