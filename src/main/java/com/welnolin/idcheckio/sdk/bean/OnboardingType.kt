package com.welnolin.idcheckio.sdk.bean

import androidx.annotation.StringRes
import com.welnolin.idcheckio.sdk.R

/**
 * The certification an onboarding runs under (the flow's certification in ips/start). realm is the
 * CIS realm the type imposes (null leaves the realm of the licence); dataPrivacy is the text of the
 * consent box, formatted with the customer's name and the link to its data privacy notice.
 */
enum class OnboardingType(@StringRes val dataPrivacy: Int, val realm: String? = null) {
    PVID(R.string.idcheckio_sdk_consent_data_privacy),
    ETSI(R.string.idcheckio_sdk_consent_data_privacy),
    NONE(R.string.idcheckio_sdk_consent_data_privacy),
}
