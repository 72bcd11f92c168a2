package com.welnolin.idcheckio.ips.common

import com.welnolin.idcheckio.sdk.bean.OnlineContext

import javax.inject.Singleton

import kotlin.properties.Delegates

/**
 * State used for IPS
 *
 * @property ipsSettings IpsSettings
 * @property documentsToCapture List<DocumentToCapture>
 * @property currentIndex Int
 * @property onlineContext OnlineContext?
 */
@Singleton
class IpsState {
  /**
   * Reading this before any assignment throws IllegalStateException.
   */
  var ipsSettings: IpsSettings by Delegates.notNull()
  var documentsToCapture: List<DocumentToCapture> = emptyList()
  var currentIndex = 0
  var onlineContext: OnlineContext? = null

  /**
   * Reset all needed information at end of onboarding
   */
  fun reset() {
    documentsToCapture = emptyList()
    currentIndex = 0
    onlineContext = null
  }
}
