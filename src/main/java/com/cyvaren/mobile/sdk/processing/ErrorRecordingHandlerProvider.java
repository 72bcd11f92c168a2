/*
 * Provider that returns a new ErrorRecordingHandler from create and get. getInstance returns a
 * single shared provider, which the nested holder class builds the first time getInstance is
 * called.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class ErrorRecordingHandlerProvider implements Provider
{

    public static ErrorRecordingHandlerProvider getInstance()
    {
        return ErrorRecordingHandlerProvider.LazyHolder.INSTANCE;
    }

    public static ErrorRecordingHandler create()
    {
        return new ErrorRecordingHandler();
    }

    /* (non-Javadoc)
     * @see javax.inject.Provider#get()
     */
    @Override
    public ErrorRecordingHandler get()
    {
        return this.create();
    }
    
    private static final class LazyHolder {
        private static final ErrorRecordingHandlerProvider INSTANCE = new ErrorRecordingHandlerProvider();
    }

}
