/*
 * Provider that creates a new ProjectIdentifier on each get. It also offers one shared factory
 * instance that is created lazily on first use through a holder class.
 */
package com.cyvaren.mobile.sdk.project;

import javax.inject.Provider;

public final class ProjectIdentifierFactory implements Provider<ProjectIdentifier> {

    /**
     * The nested holder defers creating INSTANCE until getInstance first runs, and class loading
     * makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        private static final ProjectIdentifierFactory INSTANCE = new ProjectIdentifierFactory();
    }

    public ProjectIdentifierFactory() {
    }

    public static ProjectIdentifierFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public ProjectIdentifier get() {
        return createIdentifier();
    }

    public static ProjectIdentifier createIdentifier() {
        return new ProjectIdentifier();
    }
}
