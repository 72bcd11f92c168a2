/*
 * Provider that returns a new FrontFieldsStep from create and get. One shared provider lives in
 * the nested holder class and is built the first time getInstance is called.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class FrontFieldsStepProvider implements Provider
{

    public static FrontFieldsStepProvider getInstance()
    {
        return FrontFieldsStepProvider.LazyHolder.INSTANCE;
    }

    public static FrontFieldsStep create()
    {
        return new FrontFieldsStep();
    }

    /* (non-Javadoc)
     * @see javax.inject.Provider#get()
     */
    @Override
    public FrontFieldsStep get()
    {
        return this.create();
    }
    
    private static final class LazyHolder {
        private static final FrontFieldsStepProvider INSTANCE = new FrontFieldsStepProvider();
    }

}
