package com.welnolin.idcheckio.sdk.bean

/**
 * The certification an onboarding runs under (the flow's certification in ips/start). realm is the
 * CIS realm the type imposes; null leaves the realm of the licence.
 */
enum class OnboardingType(val realm: String? = null) {
    PVID,
    ETSI,
    NONE,
}
