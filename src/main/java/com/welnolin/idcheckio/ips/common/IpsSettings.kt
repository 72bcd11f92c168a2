package com.welnolin.idcheckio.ips.common

import com.welnolin.idcheckio.sdk.bean.IDSubType
import com.welnolin.idcheckio.sdk.bean.OnboardingType
import com.welnolin.idcheckio.sdk.bean.Orientation

/**
 * Settings for the IPS Activity
 *
 * @property name String?
 * @property onboardingType OnboardingType
 * @property orientation Orientation
 * @property confirmAbort Boolean
 * @property showConsent Boolean
 * @property showReferences Boolean
 * @property showDocumentsList Boolean
 * @property folderUid String
 * @property acceptedIDSubtypes List<IDSubType>?
 */
data class IpsSettings(
  val name: String?,
  val onboardingType: OnboardingType,
  val orientation: Orientation,
  val confirmAbort: Boolean,
  val showConsent: Boolean,
  val showReferences: Boolean,
  val showDocumentsList: Boolean,
  val folderUid: String,
  val acceptedIDSubtypes: List<IDSubType>?,
)
