package com.welnolin.idcheckio.sdk.interfaces.result.ips;

import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg;

import java.io.Serializable;

/**
 * Being Serializable, any implementation that is serialized needs serializable state as well.
 */
public interface OnboardingResultCallback extends Serializable {

    /**
     * Result of the IPS process in case of success
     */
    void onSessionSuccess();

    /**
     * Result of the IPS process in case of failure
     */
    void onSessionFailure(ErrorMsg error);
}
