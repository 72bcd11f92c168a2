/*
 * Provider that hands out a new BackBarcodeStep from both create and get. A single shared provider
 * sits in the nested holder class and is built the first time getInstance is called.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class BackBarcodeStepProvider implements Provider
{

    public static BackBarcodeStepProvider getInstance()
    {
        return BackBarcodeStepProvider.LazyHolder.INSTANCE;
    }

    public static BackBarcodeStep create()
    {
        return new BackBarcodeStep();
    }

    /* (non-Javadoc)
     * @see javax.inject.Provider#get()
     */
    @Override
    public BackBarcodeStep get()
    {
        return this.create();
    }
    
    private static final class LazyHolder {
        private static final BackBarcodeStepProvider INSTANCE = new BackBarcodeStepProvider();
    }

}
