/*
 * Carries the camera permission outcome from the fragment to the view model.
 */
package com.welnolin.idcheckio.ips.permission

import com.welnolin.idcheckio.sdk.service.view.mvi.Action

sealed class IpsPermissionAction : Action {
    data class PermissionResults(val accepted: Boolean) : IpsPermissionAction()
}
