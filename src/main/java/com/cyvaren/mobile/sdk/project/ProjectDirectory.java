package com.cyvaren.mobile.sdk.project;

import com.cyvaren.mobile.sdk.extract.id.IProjectProvider;
import com.cyvaren.mobile.sdk.factory.ProjectProviderFactory;

/** The DirectorySource ExtractorModule binds: asks its ProjectProviderFactory for a provider on each call. */
public class ProjectDirectory implements DirectorySource {
    private final ProjectProviderFactory source;

    public ProjectDirectory(ProjectProviderFactory source) {
        this.source = source;
    }

    @Override
    public IProjectProvider getProjectProvider() {
        return source.get();
    }
}
