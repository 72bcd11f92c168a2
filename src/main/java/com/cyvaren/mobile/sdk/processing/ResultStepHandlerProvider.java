/*
 * Provider that returns a new ResultStepHandler from create and get. The shared provider from
 * getInstance lives in the nested holder class and is created the first time getInstance is
 * called.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class ResultStepHandlerProvider implements Provider
{

    public static ResultStepHandlerProvider getInstance()
    {
        return ResultStepHandlerProvider.LazyHolder.INSTANCE;
    }

    public static ResultStepHandler create()
    {
        return new ResultStepHandler();
    }

    /* (non-Javadoc)
     * @see javax.inject.Provider#get()
     */
    @Override
    public ResultStepHandler get()
    {
        return this.create();
    }
    
    private static final class LazyHolder {
        private static final ResultStepHandlerProvider INSTANCE = new ResultStepHandlerProvider();
    }

}
