/*
 * Wraps the list of CameraData entries reported as available.
 */
package com.welnolin.idcheckio.sdk.interfaces

import com.welnolin.idcheckio.sdk.interfaces.camera.CameraData

data class AvailableCamerasMsg(
    val cameras: List<CameraData>
)
