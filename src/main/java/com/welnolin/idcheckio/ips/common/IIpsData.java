/*
 * Gives read access to an external token, folder uid and customization, and sets the
 * abort-confirmation flag.
 */
package com.welnolin.idcheckio.ips.common;

import com.welnolin.idcheckio.sdk.bean.OnboardingCustomization;

public interface IIpsData {

  String getExternalToken();

  String getFolderUid();

  OnboardingCustomization getIpsCustomization();

  void setConfirmAbort(boolean confirmAbort);
}
