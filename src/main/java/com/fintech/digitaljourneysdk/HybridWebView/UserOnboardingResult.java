/*
 * Declares nine constants that name user onboarding outcomes, from Success through None.
 */
package com.fintech.digitaljourneysdk.HybridWebView;

enum UserOnboardingResult
{
    Success,
    CloseButtonPressed,
    CameraPermissionDenied,
    NewClientRejected,
    OldClientWithActiveSm,
    OldClientWithoutActiveSm,
    VideoCallPostponed,
    ContractNotSigned,
    None,
}
