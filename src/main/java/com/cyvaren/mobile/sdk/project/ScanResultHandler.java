package com.cyvaren.mobile.sdk.project;

import com.cyvaren.mobile.sdk.extract.id.IProjectProvider;

/** Gives the provider of the extraction projects that scan results are read against. */
public interface ScanResultHandler {
    IProjectProvider getProjectProvider();
}
