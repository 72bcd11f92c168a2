/*
 * Provider that builds a new ExtractedFieldsAccessor from create and get. getInstance returns one
 * shared provider, which the nested holder class creates the first time getInstance is called.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class ExtractedFieldsAccessorProvider implements Provider
{

    public static ExtractedFieldsAccessorProvider getInstance()
    {
        return ExtractedFieldsAccessorProvider.LazyHolder.INSTANCE;
    }

    public static ExtractedFieldsAccessor create()
    {
        return new ExtractedFieldsAccessor();
    }

    /* (non-Javadoc)
     * @see javax.inject.Provider#get()
     */
    @Override
    public ExtractedFieldsAccessor get()
    {
        return this.create();
    }
    
    private static final class LazyHolder {
        private static final ExtractedFieldsAccessorProvider INSTANCE = new ExtractedFieldsAccessorProvider();
    }

}
