/*
 * Builds ImageCaptureController instances from the IBus that busProvider returns. Each get call
 * constructs a new controller that registers itself on that bus, so repeated calls add more
 * subscribers.
 */
package com.cyvaren.mobile.sdk.config;

import com.cyvaren.mobile.sdk._internal.IBus;

import javax.inject.Provider;

public final class ImageCaptureControllerProvider implements Provider<ImageCaptureController>
{
    private final Provider<IBus> busProvider;

    @Override
    public ImageCaptureController get()
    {
        return newInstance(busProvider.get());
    }

    public static ImageCaptureControllerProvider create(Provider<IBus> busProvider)
    {
        return new ImageCaptureControllerProvider(busProvider);
    }

    public static ImageCaptureController newInstance(IBus bus)
    {
        return new ImageCaptureController(bus);
    }

    public ImageCaptureControllerProvider(Provider<IBus> busProvider)
    {
        this.busProvider = busProvider;
    }
}
