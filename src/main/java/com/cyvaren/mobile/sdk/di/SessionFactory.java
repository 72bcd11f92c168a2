/*
 * Wires a RequestHandler and a ResponseHandler, each from its own Provider, into
 * SdkModule.selectCameraSource and hands back the resulting SessionCore after a null check. The
 * instance get() and the static proxy both end in the same module call, differing only in whether
 * the handlers come from providers or from the caller.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.cameraapi.SessionCore;
import com.cyvaren.mobile.sdk.camera.RequestHandler;
import com.cyvaren.mobile.sdk.camera.ResponseHandler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides a SessionCore through SdkModule.selectCameraSource, using request-handler and
 * response-handler providers.
 */
public final class SessionFactory implements Provider<SessionCore> {
    private final SdkModule module;
    private final Provider<RequestHandler> requestProvider;
    private final Provider<ResponseHandler> responseProvider;

    public SessionFactory(SdkModule module, Provider<RequestHandler> requestProvider, Provider<ResponseHandler> responseProvider) {
        this.module = module;
        this.requestProvider = requestProvider;
        this.responseProvider = responseProvider;
    }

    @Override
    public SessionCore get() {
        // requestProvider.get() runs before responseProvider.get() because Java evaluates
        // arguments left to right; a null from selectCameraSource throws NullPointerException, and
        // nothing is cached between calls.
        return (SessionCore) Preconditions.checkNotNullFromProvides(this.module.selectCameraSource(this.requestProvider.get(), this.responseProvider.get()));
    }

    public static SessionFactory create(SdkModule module, Provider<RequestHandler> requestProvider, Provider<ResponseHandler> responseProvider) {
        return new SessionFactory(module, requestProvider, responseProvider);
    }

    /**
     * Takes both handlers already in hand. Their order must match selectCameraSource's parameters.
     */
    public static SessionCore proxyProvideSessionCore(SdkModule instance, RequestHandler requestHandler, ResponseHandler responseHandler) {
        return (SessionCore) Preconditions.checkNotNullFromProvides(instance.selectCameraSource(requestHandler, responseHandler));
    }
}
