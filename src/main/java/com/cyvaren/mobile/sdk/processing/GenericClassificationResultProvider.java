/*
 * Provider that returns a new GenericClassificationResult from create and get. getInstance returns
 * a single shared provider, which the nested holder class creates the first time getInstance is
 * called.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class GenericClassificationResultProvider implements Provider
{

    public static GenericClassificationResultProvider getInstance()
    {
        return GenericClassificationResultProvider.LazyHolder.INSTANCE;
    }

    public static GenericClassificationResult create()
    {
        return new GenericClassificationResult();
    }

    /* (non-Javadoc)
     * @see javax.inject.Provider#get()
     */
    @Override
    public GenericClassificationResult get()
    {
        return this.create();
    }
    
    private static final class LazyHolder {
        private static final GenericClassificationResultProvider INSTANCE = new GenericClassificationResultProvider();
    }

}
