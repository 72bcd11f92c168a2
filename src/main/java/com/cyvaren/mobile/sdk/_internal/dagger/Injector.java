package com.cyvaren.mobile.sdk._internal.dagger;

import com.cyvaren.mobile.sdk.logging.LogcatLogger;
import com.cyvaren.mobile.sdk.logging.Logger;

/**
 * The SDK's object graph. In this copy only the process-wide singletons SdkLog needs are wired:
 * the logger, made once on first use.
 */
public final class Injector {

    /** Objects that live as long as the process. */
    public interface MainSingletonComponent {
        Logger getLogger();
    }

    private static MainSingletonComponent mainSingletonComponent;

    private Injector() {
    }

    public static synchronized MainSingletonComponent getMainSingletonComponent() {
        if (mainSingletonComponent == null) {
            final Logger logger = new LogcatLogger();
            mainSingletonComponent = () -> logger;
        }
        return mainSingletonComponent;
    }
}
