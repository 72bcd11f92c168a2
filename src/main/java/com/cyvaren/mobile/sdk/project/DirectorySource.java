package com.cyvaren.mobile.sdk.project;

import com.cyvaren.mobile.sdk.extract.id.IProjectProvider;

/** Gives the provider of the project directories on the device. */
public interface DirectorySource {
    IProjectProvider getProjectProvider();
}
