/*
 * Immutable crop-adjust view state implementing State; every field has a default, and the mask and
 * both bitmaps stay null until set.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import android.graphics.Bitmap
import com.welnolin.idcheckio.sdk.service.view.mvi.State
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse

/**
 * Equality compares the Bitmap fields by reference, not by pixels.
 */
data class AdjustCropState(
    val isAdjustCropDisplayed: Boolean = false,
    val mask: ZmqProtobufResponse.Mask? = null,
    val primaryColor: Int = 15162419,
    val borderColor: Int = 16777215,
    val foregroundColor: Int = 16777215,
    val backgroundColor: Int = 2302763,
    val source: Bitmap? = null,
    val secondaryBackgroundColor: Int? = null,
    val sourceImage: Bitmap? = null
) : State
