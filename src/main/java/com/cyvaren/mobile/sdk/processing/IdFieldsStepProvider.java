/*
 * Provider that returns a new IdFieldsStep from create and get. The shared getInstance provider is
 * held in the nested holder class and created the first time getInstance is called.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class IdFieldsStepProvider implements Provider
{

    public static IdFieldsStepProvider getInstance()
    {
        return IdFieldsStepProvider.LazyHolder.INSTANCE;
    }

    public static IdFieldsStep create()
    {
        return new IdFieldsStep();
    }

    /* (non-Javadoc)
     * @see javax.inject.Provider#get()
     */
    @Override
    public IdFieldsStep get()
    {
        return this.create();
    }
    
    private static final class LazyHolder {
        private static final IdFieldsStepProvider INSTANCE = new IdFieldsStepProvider();
    }

}
