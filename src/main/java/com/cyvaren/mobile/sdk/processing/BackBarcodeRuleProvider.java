/*
 * Provider that builds a new BackBarcodeRule on every create or get call. getInstance returns one
 * shared provider, which the nested holder class creates the first time getInstance is called.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class BackBarcodeRuleProvider implements Provider
{

    public static BackBarcodeRuleProvider getInstance()
    {
        return BackBarcodeRuleProvider.LazyHolder.INSTANCE;
    }

    public static BackBarcodeRule create()
    {
        return new BackBarcodeRule();
    }

    /* (non-Javadoc)
     * @see javax.inject.Provider#get()
     */
    @Override
    public BackBarcodeRule get()
    {
        return this.create();
    }
    
    private static final class LazyHolder {
        private static final BackBarcodeRuleProvider INSTANCE = new BackBarcodeRuleProvider();
    }

}
