/*
 * Fragment host for a FaceTec liveness check that initializes the SDK and applies styling in
 * onCreate. After creation, startLiveness launches a scan session. The processor stores each
 * result and callback here and sends outcomes to the params' service. The livenessRetry,
 * livenessCancel and livenessOk methods then resolve the stored callback.
 */
package com.fintech.digitaljourneysdk.Liveness;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facetec.sdk.FaceTecCustomization;
import com.facetec.sdk.FaceTecFaceScanResultCallback;
import com.facetec.sdk.FaceTecSDK;
import com.facetec.sdk.FaceTecSessionResult;

/**
 * Fragment host. It initializes FaceTec in onCreate, so params must be given at construction. The
 * framework recreates it without params (the listener cannot be kept in a Bundle), and then it
 * stays idle.
 */
public class LivenessFragment extends Fragment implements LivenessCheckProcessorEvent {


    /**
     * Final, so params can come only from the constructor; unlike the activity host, this class
     * has no setter.
     */
    private final LivenessParams mParams;
    private FaceTecSessionResult latestSessionResult;
    private FaceTecFaceScanResultCallback latestScanResult;

    private LivenessCheckProcessor processor;

    public LivenessFragment() {
        this(null);
    }

    public LivenessFragment(LivenessParams params) {

        this.mParams = params;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mParams == null) return;

        // A non-empty production key selects production mode; otherwise development mode is
        // initialized without it.
        if (mParams.productionKeyText != null && !mParams.productionKeyText.isEmpty()) {
            FaceTecSDK.initializeInProductionMode(getActivity(), mParams.productionKeyText, mParams.deviceKeyIdentifier, mParams.encryptionKey, new FaceTecSDK.InitializeCallback() {
                @Override
                public void onCompletion(boolean b) {
                getParams(LivenessFragment.this).event.livenessInit(b);

                }
            });
        } else {
            //init the SDK in development mode
            FaceTecSDK.initializeInDevelopmentMode(getActivity(), mParams.deviceKeyIdentifier,  mParams.encryptionKey, new FaceTecSDK.InitializeCallback() {
                @Override
                public void onCompletion(boolean b) {
                    getParams(LivenessFragment.this).event.livenessInit(b);

                }
            });
        }

        // A named theme takes precedence; a customization object applies to both normal and
        // low-light styling only when no theme is named.
        if (mParams.customizationTheme != null && !mParams.customizationTheme.isEmpty()) {
            ThemeHelpers.setAppTheme(mParams.customizationTheme);
        } else if (mParams.customization != null) {
            this.setCustomization(mParams.customization, mParams.customization);
        }
    }


    static LivenessParams getParams(LivenessFragment fragment) {
        return fragment.mParams;
    }


    /**
     * Returns the host activity, which is null while the fragment is detached, so sessions must be
     * launched while it is attached.
     */
    public Context getContext() {
        return getActivity();
    }

    public void setLatestScanResult(FaceTecFaceScanResultCallback scanResult) {
        latestScanResult = scanResult;
    }

    public void setLatestSessionResult(FaceTecSessionResult sessionResult) {
        latestSessionResult = sessionResult;
    }

    public FaceTecCustomization getCustomizationForTheme(String theme) {
        return ThemeHelpers.getCustomizationForTheme(theme);
    }

    public void setCustomization(FaceTecCustomization customization, FaceTecCustomization lowLightCustomization) {
        FaceTecSDK.setCustomization(customization);
        FaceTecSDK.setLowLightCustomization(lowLightCustomization);
    }

    /**
     * Delegates to FaceTecSDK to build the API user-agent string tied to this session token.
     */
    public String getUserAgentString(String sessionToken) {
        return FaceTecSDK.createFaceTecAPIUserAgentString(sessionToken);
    }

    /**
     * On success the processor forwards the scan without resolving its callback, so one of these
     * three methods finishes it. Calling any of them before a scan arrives hits a null
     * latestScanResult.
     */
    public void livenessRetry() {
        latestScanResult.retry();
    }

    public void livenessCancel() {
        latestScanResult.cancel();
    }

    public void livenessOk() {
        latestScanResult.succeed();
    }



    /**
     * Needs non-null params, so it cannot be used on an instance the framework recreated.
     * Constructing the processor launches the session immediately.
     */
    public void startLiveness(String sessionToken) {
        this.processor = new LivenessCheckProcessor(this,sessionToken, mParams.event);
    }

    public void setTheme(String theme) {
        ThemeHelpers.setAppTheme(theme);
    }

}
