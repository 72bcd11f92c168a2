package com.welnolin.idcheckio.sdk.service.event

/** How a capture was started, as logged: an onboarding (IPS) or an online scan. */
enum class EventCaptureType {
    IPS,
    SCAN_ONLINE,
}
