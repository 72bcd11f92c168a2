/*
 * Provider that returns a new OptionalFieldsStep from create and get. getInstance returns one
 * shared provider, which the nested holder class builds the first time getInstance is called.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class OptionalFieldsStepProvider implements Provider
{

    public static OptionalFieldsStepProvider getInstance()
    {
        return OptionalFieldsStepProvider.LazyHolder.INSTANCE;
    }

    public static OptionalFieldsStep create()
    {
        return new OptionalFieldsStep();
    }

    /* (non-Javadoc)
     * @see javax.inject.Provider#get()
     */
    @Override
    public OptionalFieldsStep get()
    {
        return this.create();
    }
    
    private static final class LazyHolder {
        private static final OptionalFieldsStepProvider INSTANCE = new OptionalFieldsStepProvider();
    }

}
