/*
 * Provider that returns a new BackFieldsStep from create and get. getInstance gives one shared
 * provider, which the nested holder class creates the first time getInstance is called.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class BackFieldsStepProvider implements Provider
{

    public static BackFieldsStepProvider getInstance()
    {
        return BackFieldsStepProvider.LazyHolder.INSTANCE;
    }

    public static BackFieldsStep create()
    {
        return new BackFieldsStep();
    }

    /* (non-Javadoc)
     * @see javax.inject.Provider#get()
     */
    @Override
    public BackFieldsStep get()
    {
        return this.create();
    }
    
    private static final class LazyHolder {
        private static final BackFieldsStepProvider INSTANCE = new BackFieldsStepProvider();
    }

}
