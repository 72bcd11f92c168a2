/*
 * Declares members-injection entry points in Dagger's style: each void inject method receives an
 * object that already exists and has its dependencies supplied, rather than constructing it. The
 * interface carries the @Singleton scope annotation.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.ips.common.FragmentWithDi;
import com.welnolin.idcheckio.ips.common.IpsActivityInternal;
import com.welnolin.idcheckio.sdk.manager.SdkManager;
import com.welnolin.idcheckio.sdk.manager.Sequencer;
import com.welnolin.idcheckio.sdk.manager.ips.OnboardingManager;
import com.welnolin.idcheckio.sdk.module.camera.CameraModule;
import com.welnolin.idcheckio.sdk.module.ui.UIModule;
import com.welnolin.idcheckio.sdk.service.activation.ActivationService;
import com.welnolin.idcheckio.sdk.service.nfc.NfcService;

import javax.inject.Singleton;

/**
 * Application SDK base interface.
 * Used to provide Dagger components.
 */
@Singleton
public interface SdkAppComponent {

    /**
     * The caller creates the instance itself and passes it in, so this must run before the object
     * relies on any injected member.
     */
    void inject(SdkManager sdkManager);

    void inject(OnboardingManager onboardingManager);

    void inject(Sequencer sequencer);

    void inject(CameraModule cameraModule);

    void inject(UIModule uiModule);

    void inject(ActivationService activationService);

    void inject(IpsActivityInternal ipsActivityInternal);

    void inject(FragmentWithDi fragmentWithDi);

    void inject(NfcService nfcService);
}
