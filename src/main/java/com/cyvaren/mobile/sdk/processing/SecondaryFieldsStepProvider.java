/*
 * Provider that returns a new SecondaryFieldsStep from create and get. getInstance returns one
 * shared provider, which the nested holder class creates the first time getInstance is called.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class SecondaryFieldsStepProvider implements Provider
{

    public static SecondaryFieldsStepProvider getInstance()
    {
        return SecondaryFieldsStepProvider.LazyHolder.INSTANCE;
    }

    public static SecondaryFieldsStep create()
    {
        return new SecondaryFieldsStep();
    }

    /* (non-Javadoc)
     * @see javax.inject.Provider#get()
     */
    @Override
    public SecondaryFieldsStep get()
    {
        return this.create();
    }
    
    private static final class LazyHolder {
        private static final SecondaryFieldsStepProvider INSTANCE = new SecondaryFieldsStepProvider();
    }

}
