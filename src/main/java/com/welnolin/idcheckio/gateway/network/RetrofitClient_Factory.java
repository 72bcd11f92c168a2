/*
 * Builds RetrofitClient instances for dependency injection, taking the Context each one needs from
 * an injected provider.
 */
package com.welnolin.idcheckio.gateway.network;

import android.content.Context;

import javax.inject.Provider;

public final class RetrofitClient_Factory implements Provider<RetrofitClient> {

    private final Provider<Context> contextProvider;

    public RetrofitClient_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static RetrofitClient_Factory create(Provider<Context> context) {
        return new RetrofitClient_Factory(context);
    }

    public static RetrofitClient newInstance(Context context) {
        return new RetrofitClient(context);
    }

    @Override
    public RetrofitClient get() {
        // The Context provider is queried again on each call, so every get() builds a new
        // RetrofitClient; this factory keeps no instance.
        return newInstance(contextProvider.get());
    }
}
