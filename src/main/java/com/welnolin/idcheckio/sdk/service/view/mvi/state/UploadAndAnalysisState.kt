/*
 * Holds, as an immutable State value, what the upload-and-analysis overlay needs: whether it
 * shows, an optional body resource, a raw animation resource with its repeat count, and several
 * colours. Every field has a default, so a caller can build it empty and change fields through
 * copy.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.mvi.State

data class UploadAndAnalysisState(val showUploadAndAnalysisView: Boolean = false,
                                  val uploadAndAnalysisBody: Int? = null,
                                  val uploadAndAnalysisAnimation: Int = R.raw.idcheckio_sdk_lottie_animation_loading,
                                  val animationRepeatCount: Int = 0,
                                  val primaryColor: Int = 0xE75C33,
                                  val foregroundColor: Int = 0xFFFFFF,
                                  val titleColor: Int? = null,
                                  val textColor: Int? = null,
                                  val isCompleteMask: Boolean = false,
    val show: Boolean = false,
    val bodyId: Int? = null,
    val animationResId: Int = R.raw.idcheckio_sdk_lottie_animation_loading,
    val backgroundColor: Int = 0x23232B
) : State
