package com.fintech.digitaljourneysdk.Liveness;

import com.facetec.sdk.FaceTecCustomization;
import com.facetec.sdk.FaceTecSDK;

/**
 * Named FaceTec themes: the chosen theme's customization is handed to the SDK for normal and
 * low-light display alike.
 */
final class ThemeHelpers {

    private ThemeHelpers() {
    }

    static FaceTecCustomization getCustomizationForTheme(String theme) {
        // Every theme name starts from the SDK's default customization.
        return new FaceTecCustomization();
    }

    static void setAppTheme(String theme) {
        FaceTecCustomization customization = getCustomizationForTheme(theme);
        FaceTecSDK.setCustomization(customization);
        FaceTecSDK.setLowLightCustomization(customization);
    }
}
