// Stand-in for the FaceTec SDK (com.facetec.sdk), not served by the registry. Licensed SDK: the stand-in
// never initializes (no key is accepted) and has no face-scan engine, so a session ends unsuccessful.
package com.facetec.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class FaceTecSDK {

    public interface InitializeCallback {
        void onCompletion(boolean successful);
    }

    private static FaceTecCustomization customization = new FaceTecCustomization();
    private static FaceTecCustomization lowLightCustomization = new FaceTecCustomization();

    private FaceTecSDK() {
    }

    /** Refuses: the licence (production key) cannot be checked without the vendor's SDK. */
    public static void initializeInProductionMode(Context context, String productionKeyText, String deviceKeyIdentifier,
                                                  String publicFaceScanEncryptionKey, InitializeCallback callback) {
        refuse(callback);
    }

    /** Refuses: the device key cannot be checked without the vendor's SDK. */
    public static void initializeInDevelopmentMode(Context context, String deviceKeyIdentifier,
                                                   String publicFaceScanEncryptionKey, InitializeCallback callback) {
        refuse(callback);
    }

    private static void refuse(InitializeCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompletion(false));
    }

    public static void setCustomization(FaceTecCustomization value) {
        customization = value;
    }

    public static void setLowLightCustomization(FaceTecCustomization value) {
        lowLightCustomization = value;
    }

    /** The user agent the FaceTec server expects, built from the session token. */
    public static String createFaceTecAPIUserAgentString(String sessionToken) {
        return "facetec|sdk|android|stand-in|" + (sessionToken == null ? "" : sessionToken);
    }
}
