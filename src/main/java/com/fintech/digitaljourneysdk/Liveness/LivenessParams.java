/*
 * Mutable holder for SDK keys, styling choices and the result service, which a liveness host reads
 * when it initializes and launches sessions.
 */
package com.fintech.digitaljourneysdk.Liveness;

import com.facetec.sdk.FaceTecCustomization;

public class LivenessParams {
    public ILivenessCheckService event;
    public String customizationTheme;
    public String productionKeyText;
    public String deviceKeyIdentifier;
    public String encryptionKey;
    public FaceTecCustomization customization;

    public LivenessParams(){}
}
