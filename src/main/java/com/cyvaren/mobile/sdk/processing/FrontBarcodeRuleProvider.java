/*
 * Provider that returns a new FrontBarcodeRule from create and get. The shared provider returned
 * by getInstance is held in the nested holder class and built the first time getInstance is
 * called.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class FrontBarcodeRuleProvider implements Provider
{

    public static FrontBarcodeRuleProvider getInstance()
    {
        return FrontBarcodeRuleProvider.LazyHolder.INSTANCE;
    }

    public static FrontBarcodeRule create()
    {
        return new FrontBarcodeRule();
    }

    /* (non-Javadoc)
     * @see javax.inject.Provider#get()
     */
    @Override
    public FrontBarcodeRule get()
    {
        return this.create();
    }
    
    private static final class LazyHolder {
        private static final FrontBarcodeRuleProvider INSTANCE = new FrontBarcodeRuleProvider();
    }

}
