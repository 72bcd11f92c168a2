package com.cyvaren.mobile.sdk.project;

import com.cyvaren.mobile.sdk.extract.id.IProjectProvider;
import com.cyvaren.mobile.sdk.factory.ProjectProviderFactory;

/** The ScanResultHandler ExtractorModule binds: asks its ProjectProviderFactory for a provider on each call. */
public class ProjectSource implements ScanResultHandler {
    private final ProjectProviderFactory source;

    public ProjectSource(ProjectProviderFactory source) {
        this.source = source;
    }

    @Override
    public IProjectProvider getProjectProvider() {
        return source.get();
    }
}
