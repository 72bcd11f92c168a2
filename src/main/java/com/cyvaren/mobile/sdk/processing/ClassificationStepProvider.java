/*
 * Provider for ClassificationStep. Unlike the no-argument providers in this package, it holds a
 * provider for each classification result and asks both for an instance on every get. It then
 * builds the step through createWithInstances.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class ClassificationStepProvider implements Provider
{

    private final Provider<GenericClassificationResult> classifierProvider;
    private final Provider<UsRegionResult> usRegionProvider;

    public ClassificationStepProvider(Provider<GenericClassificationResult> classifierProvider, Provider<UsRegionResult> usRegionProvider)
    {

        this.classifierProvider = classifierProvider;
        this.usRegionProvider = usRegionProvider;
    }
    
    /**
     * Static factory with the same effect as calling the constructor directly.
     */
    public static ClassificationStepProvider createWithProviders(Provider<GenericClassificationResult> classifierProvider, Provider<UsRegionResult> usRegionProvider)
    {
        return new ClassificationStepProvider(classifierProvider, usRegionProvider);
    }

    public static ClassificationStep createWithInstances(GenericClassificationResult classifier, UsRegionResult usRegion)
    {
        return new ClassificationStep(classifier, usRegion);
    }

    /* (non-Javadoc)
     * @see javax.inject.Provider#get()
     */
    @Override
    public ClassificationStep get()
    {
        // Both dependency providers are asked on each call, so whether two steps share result
        // objects depends on what those providers return.
        return createWithInstances(classifierProvider.get(), usRegionProvider.get());
    }

}
