/*
 * Activity host for a FaceTec liveness check, driven by calls from its owner rather than by its
 * lifecycle. The owner passes LivenessParams with setParams, then calls initLiveness to initialize
 * the SDK and apply styling, and later calls startLiveness with a session token. Results pass
 * through LivenessCheckProcessor into this activity's latest-result fields and out to the params'
 * ILivenessCheckService.
 */
package com.fintech.digitaljourneysdk.Liveness;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facetec.sdk.FaceTecCustomization;
import com.facetec.sdk.FaceTecFaceScanResultCallback;
import com.facetec.sdk.FaceTecSDK;
import com.facetec.sdk.FaceTecSessionResult;

public class LivenessBaseActivity extends AppCompatActivity implements LivenessCheckProcessorEvent {

    private LivenessParams mParams;
    private FaceTecSessionResult latestSessionResult;
    private FaceTecFaceScanResultCallback latestScanResult;
    private LivenessCheckProcessor processor;

    public LivenessBaseActivity()
    {

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public Context getContext() {
        return this;
    }

    public FaceTecCustomization getCustomizationForTheme(String theme) {
        return ThemeHelpers.getCustomizationForTheme(theme);
    }

    /**
     * Requires setParams first, because reading fields of a null mParams throws
     * NullPointerException. The initialization result arrives asynchronously through livenessInit
     * on the params' service.
     */
    public void initLiveness() {

        // A non-empty production key selects production mode; a null or empty key falls back to
        // development mode, which takes no key text.
        if (mParams.productionKeyText != null && !mParams.productionKeyText.isEmpty()) {
            FaceTecSDK.initializeInProductionMode(this, mParams.productionKeyText, mParams.deviceKeyIdentifier, mParams.encryptionKey, new FaceTecSDK.InitializeCallback() {
                @Override
                public void onCompletion(boolean b) {
                    // Reads params through getParams when the callback runs, so a later setParams
                    // changes which service receives the result.
                    getParams(LivenessBaseActivity.this).event.livenessInit(b);

                }
            });
        } else {
            //init the SDK in development mode
            FaceTecSDK.initializeInDevelopmentMode(this, mParams.deviceKeyIdentifier,  mParams.encryptionKey, new FaceTecSDK.InitializeCallback() {
                @Override
                public void onCompletion(boolean b) {
                    getParams(LivenessBaseActivity.this).event.livenessInit(b);

                }
            });
        }

        // A non-empty theme name wins over an explicit customization object, which is used only
        // when no theme is named.
        if (mParams.customizationTheme != null && !mParams.customizationTheme.isEmpty()) {
            ThemeHelpers.setAppTheme(mParams.customizationTheme);
        } else if (mParams.customization != null) {
            // The same customization is passed for both normal and low-light styling.
            this.setCustomization(mParams.customization, mParams.customization);
        }
    }

    static LivenessParams getParams(LivenessBaseActivity activity) {
        return activity.mParams;
    }

    @Override
    public void setLatestScanResult(FaceTecFaceScanResultCallback scanResult) {
        latestScanResult = scanResult;
    }

    @Override
    public void setLatestSessionResult(FaceTecSessionResult sessionResult) {
        latestSessionResult = sessionResult;
    }

    public void setCustomization(FaceTecCustomization customization, FaceTecCustomization lowLightCustomization) {
        FaceTecSDK.setCustomization(customization);
        FaceTecSDK.setLowLightCustomization(lowLightCustomization);
    }

    public void setParams(LivenessParams params)
    {
        this.mParams = params;
    }

    /**
     * Constructing the processor launches the FaceTec session at once, with this activity
     * supplying the context and receiving the raw session results.
     */
    public void startLiveness(String sessionToken) {
        this.processor = new LivenessCheckProcessor(this, sessionToken, this.mParams.event);
    }

    public void setTheme(String theme) {
        ThemeHelpers.setAppTheme(theme);
    }

}
