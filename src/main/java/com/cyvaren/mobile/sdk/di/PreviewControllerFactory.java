/*
 * Produces a PreviewController from SdkModule.selectVideoSource, which receives four inputs:
 * session options, a CameraController, an IVideoResourceProvider and a SettingsStore. get()
 * resolves each through its Provider, calls the module and rejects a null result;
 * proxyProvidePreviewController does the same for values already in hand. This class adds no logic
 * of its own beyond that null check, so what comes back is left entirely to selectVideoSource.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk._internal.camera.IVideoResourceProvider;
import com.cyvaren.mobile.sdk._internal.impl.camera.CameraController;
import com.cyvaren.mobile.sdk.cameraapi.PreviewController;
import com.cyvaren.mobile.sdk.camera.SessionOptions;
import com.cyvaren.mobile.sdk.settings.SettingsStore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreviewControllerFactory implements Provider<PreviewController> {
    private final SdkModule module;
    private final Provider<SessionOptions> optionsProvider;
    private final Provider<CameraController> cameraProvider;
    private final Provider<IVideoResourceProvider> resourceProvider;
    private final Provider<SettingsStore> settingsProvider;

    public PreviewControllerFactory(SdkModule module, Provider<SessionOptions> optionsProvider, Provider<CameraController> cameraProvider, Provider<IVideoResourceProvider> resourceProvider, Provider<SettingsStore> settingsProvider) {
        this.module = module;
        this.optionsProvider = optionsProvider;
        this.cameraProvider = cameraProvider;
        this.resourceProvider = resourceProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public PreviewController get() {
        // Arguments are evaluated left to right, so optionsProvider, cameraProvider,
        // resourceProvider and settingsProvider are queried in that order on every call; a
        // provider that throws stops the later ones from running.
        return (PreviewController) Preconditions.checkNotNullFromProvides(this.module.selectVideoSource(this.optionsProvider.get(), this.cameraProvider.get(), this.resourceProvider.get(), this.settingsProvider.get()));
    }

    public static PreviewControllerFactory create(SdkModule module, Provider<SessionOptions> optionsProvider, Provider<CameraController> cameraProvider, Provider<IVideoResourceProvider> resourceProvider, Provider<SettingsStore> settingsProvider) {
        return new PreviewControllerFactory(module, optionsProvider, cameraProvider, resourceProvider, settingsProvider);
    }

    /**
     * Argument order mirrors selectVideoSource; a null return throws NullPointerException just as
     * in get().
     */
    public static PreviewController proxyProvidePreviewController(SdkModule instance, SessionOptions options, CameraController controller, IVideoResourceProvider provider, SettingsStore settingsStore) {
        return (PreviewController) Preconditions.checkNotNullFromProvides(instance.selectVideoSource(options, controller, provider, settingsStore));
    }
}
