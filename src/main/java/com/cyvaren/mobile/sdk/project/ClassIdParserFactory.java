/*
 * Provider that hands out a new ClassIdParser on every get. The factory itself is also available
 * as a lazily created shared instance through a holder class.
 */
package com.cyvaren.mobile.sdk.project;

import javax.inject.Provider;

public final class ClassIdParserFactory implements Provider<ClassIdParser> {

    /**
     * The holder class is loaded only on the first getInstance call, which gives thread-safe lazy
     * creation without locking.
     */
    private static final class InstanceHolder {
        private static final ClassIdParserFactory INSTANCE = new ClassIdParserFactory();
    }

    public ClassIdParserFactory() {
    }

    public static ClassIdParserFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public ClassIdParser get() {
        return createParser();
    }

    public static ClassIdParser createParser() {
        return new ClassIdParser();
    }
}
