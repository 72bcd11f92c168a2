package com.cyvaren.mobile.sdk.resources;

import javax.inject.Inject;

/** The resource helper that SdkModule.provideResourceHelper takes in and hands out as a ResourceHelperImpl. */
public class ResourceHelper extends ResourceHelperImpl {
    @Inject
    public ResourceHelper() {
    }
}
