/*
 * Builds the launch Intent for IpsActivityInternal by packing the folder UID, the optional
 * external token and the optional customization into one nested Bundle, stored under a single
 * extra.
 */
package com.welnolin.idcheckio.ips.common

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.welnolin.idcheckio.sdk.bean.OnboardingCustomization

/**
 * IpsActivityInternal reads these keys as string literals, so changing a value here breaks its
 * lookup.
 */
private const val KEY_BUNDLE = "bundle"
private const val KEY_FOLDER_UID = "folderUid"
private const val KEY_EXTERNAL_TOKEN = "externalToken"
private const val KEY_IPS_CUSTOMIZATION = "onboardingCustomization"

internal fun createIntentForIpsActivity(
  context: Context,
  folderUid: String,
  externalToken: String? = null,
  customization: OnboardingCustomization?,
): Intent {
  val intent = Intent(context, IpsActivityInternal::class.java)
  intent.populateForIpsActivity(folderUid, externalToken, customization)

  return intent
}

/**
 * A null token or customization is still written under its key.
 */
private fun Intent.populateForIpsActivity(
  folderUid: String,
  externalToken: String?,
  customization: OnboardingCustomization?,
) {
  val bundle = Bundle()
  bundle.putString(KEY_FOLDER_UID, folderUid)
  bundle.putString(KEY_EXTERNAL_TOKEN, externalToken)
  bundle.putParcelable(KEY_IPS_CUSTOMIZATION, customization)
  putExtra(KEY_BUNDLE, bundle)
}
