package com.cyvaren.mobile.sdk.resources;

/** The resource helper SdkModule hands out (provideResourceHelper); no caller uses a member of it. */
public class ResourceHelperImpl {
    public ResourceHelperImpl() {
    }
}
