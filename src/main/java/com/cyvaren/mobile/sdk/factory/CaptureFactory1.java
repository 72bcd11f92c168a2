/*
 * Supplies a FilteredResult by passing a ResultDecorator and a ProjectSource, each fetched from
 * its own provider, to ExtractorModule.bindFilteredResult. create and the public constructor build
 * the same factory. provideParameters lets the module call run without a factory instance.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.decorator.ResultDecorator;
import com.cyvaren.mobile.sdk.project.ProjectSource;
import com.cyvaren.mobile.sdk.result.FilteredResult;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CaptureFactory1 implements Provider<FilteredResult> {
    @Override
    public FilteredResult get() {
        // Both providers are queried on every get, in argument order, so this factory caches
        // nothing.
        return provideParameters(module, sourceProvider.get(), settingsProvider.get());
    }

    public static CaptureFactory1 create(ExtractorModule module,
                                         Provider<ResultDecorator> sourceProvider,
                                         Provider<ProjectSource> settingsProvider) {
        return new CaptureFactory1(module, sourceProvider, settingsProvider);
    }

    public static FilteredResult provideParameters(ExtractorModule instance, ResultDecorator source, ProjectSource settings) {
        // A null from the module is turned into a NullPointerException here.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.bindFilteredResult(source, settings));
    }

    private final ExtractorModule module;
    private final Provider<ResultDecorator> sourceProvider;
    private final Provider<ProjectSource> settingsProvider;

    public CaptureFactory1(ExtractorModule module,
                           Provider<ResultDecorator> sourceProvider,
                           Provider<ProjectSource> settingsProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
        this.settingsProvider = settingsProvider;
    }
}
