/*
 * Provider that returns a new FrontBarcodeStep from create and get. getInstance returns one shared
 * provider, which the nested holder class builds the first time getInstance is called.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class FrontBarcodeStepProvider implements Provider
{

    public static FrontBarcodeStepProvider getInstance()
    {
        return FrontBarcodeStepProvider.LazyHolder.INSTANCE;
    }

    public static FrontBarcodeStep create()
    {
        return new FrontBarcodeStep();
    }

    /* (non-Javadoc)
     * @see javax.inject.Provider#get()
     */
    @Override
    public FrontBarcodeStep get()
    {
        return this.create();
    }
    
    private static final class LazyHolder {
        private static final FrontBarcodeStepProvider INSTANCE = new FrontBarcodeStepProvider();
    }

}
