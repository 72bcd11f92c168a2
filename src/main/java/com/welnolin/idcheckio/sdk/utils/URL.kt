/*
 * Builds language-specific legal page addresses by inserting the language code into fixed
 * templates, giving terms and data privacy pages for two product lines.
 */
package com.welnolin.idcheckio.sdk.utils

object URL {

    fun getEtsiTermsAndConditions(language: String): String {
        return "https://www.vendor.example/etsi/$language/terms-and-conditions/"
    }

    fun getEtsiConsentDataPrivacy(language: String): String {
        return "https://www.vendor.example/etsi/$language/personal-data-protection-policy"
    }

    fun getPvidTermsAndConditions(language: String): String {
        return "https://fr.vendor.example/support-pvid/$language/personal-data-protection-policy/"
    }

    fun getPvidConsentDataPrivacy(language: String): String {
        // French returns a fixed document with no language inserted, and every other code, unknown
        // ones included, goes into the template unchecked.
        if (language == "fr") {
            return "https://fr.vendor.example/wp-content/uploads/2023/07/idc_pol_vid_fr.pdf"
        }
        return "https://fr.vendor.example/support-pvid/$language/remote-identity-verification-policy/"
    }
}
