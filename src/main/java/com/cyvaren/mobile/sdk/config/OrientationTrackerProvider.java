/*
 * Builds OrientationTracker instances from three injected providers, asking each one for a value
 * on every get call.
 */
package com.cyvaren.mobile.sdk.config;

import android.content.Context;
import android.view.WindowManager;

import com.cyvaren.mobile.sdk._internal.IBus;

import javax.inject.Provider;

public final class OrientationTrackerProvider implements Provider<OrientationTracker>
{
    private final Provider<Context> contextProvider;
    private final Provider<WindowManager> windowManagerProvider;
    private final Provider<IBus> busProvider;

    @Override
    public OrientationTracker get()
    {
        // Nothing is cached here, so each call constructs a new tracker that registers itself on
        // the bus from busProvider.
        return newInstance(contextProvider.get(),
                           windowManagerProvider.get(),
                           busProvider.get());
    }

    public static OrientationTrackerProvider create(Provider<Context> contextProvider,
                                                    Provider<WindowManager> windowManagerProvider,
                                                    Provider<IBus> busProvider)
    {
        return new OrientationTrackerProvider(contextProvider, windowManagerProvider, busProvider);
    }

    /**
     * Bypasses the providers and takes the context, window manager and bus directly; the tracker
     * reads the default display from the window manager at construction.
     */
    public static OrientationTracker newInstance(Context context,
                                                 WindowManager windowManager,
                                                 IBus bus)
    {
        return new OrientationTracker(context, windowManager, bus);
    }

    /**
     * Only stores the providers; none of them is called until get runs.
     */
    public OrientationTrackerProvider(Provider<Context> contextProvider,
                                      Provider<WindowManager> windowManagerProvider,
                                      Provider<IBus> busProvider)
    {
        this.contextProvider = contextProvider;
        this.windowManagerProvider = windowManagerProvider;
        this.busProvider = busProvider;
    }
}
