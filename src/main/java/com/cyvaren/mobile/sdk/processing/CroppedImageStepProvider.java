/*
 * Provider that returns a new CroppedImageStep from create and get. One shared provider lives in
 * the nested holder class and is created the first time getInstance is called.
 */
package com.cyvaren.mobile.sdk.processing;

import javax.inject.Provider;

public final class CroppedImageStepProvider implements Provider
{

    public static CroppedImageStepProvider getInstance()
    {
        return CroppedImageStepProvider.LazyHolder.INSTANCE;
    }

    public static CroppedImageStep create()
    {
        return new CroppedImageStep();
    }

    /* (non-Javadoc)
     * @see javax.inject.Provider#get()
     */
    @Override
    public CroppedImageStep get()
    {
        return this.create();
    }
    
    private static final class LazyHolder {
        private static final CroppedImageStepProvider INSTANCE = new CroppedImageStepProvider();
    }

}
