/*
 * Declares the client calls of a remote token service, one method per remote operation. Each call
 * takes an Integer callbackId and declares DskppException and CertificateMismatchException, the
 * checked error HttpTransport raises when a server certificate is rejected. Most calls also take
 * serviceName and politicsSeed, and many add deviceGuid. Calls that return data give a response
 * type from the smapsdk mtm data package; the rest are void.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.smapsdk.services.mtm.client.android.data.AccessTokenResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.ActivateTokenOnExistingMobileAppResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.ActivateTokenOnNewMobileAppResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.ChangeMobilePinResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.EnrollMobileTokenOnAnotherDeviceResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.GetAllAssignedTokensListResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.GetTryCounterInformationResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.MigrateMobileTokenResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.MigrateMobileTokenToAnotherDeviceResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.RecoverTokenResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.ValidateOtpResponse;

public interface MtmService extends DskppExceptions {
  AccessTokenResponse fetchTokenStatus(Integer callbackId, String serviceName, String politicsSeed) throws DskppException, CertificateMismatchException;

  /**
   * Takes the token arguments of activateTokenOnNewApp plus politicsSeed, with timeoutSeconds as
   * an Integer.
   */
  ActivateTokenOnExistingMobileAppResponse assignToken(Integer callbackId, String serviceName, String politicsSeed, Integer timeoutSeconds, String tokenDomain, String suid, String authToken, String organizationId) throws DskppException, CertificateMismatchException;

  ActivateTokenOnNewMobileAppResponse activateTokenOnNewApp(Integer callbackId, String serviceName, Integer timeoutSeconds, String tokenDomain, String suid, String authToken, String organizationId) throws DskppException, CertificateMismatchException;

  /**
   * The same four arguments are taken by fetchUserInfo, fetchDeviceInfo, fetchCertificate,
   * listAssignedTokens, revokeSession and fetchChallenge, which differ only in what they return.
   */
  ChangeMobilePinResponse fetchActivationState(Integer callbackId, String serviceName, String politicsSeed, String deviceGuid) throws DskppException, CertificateMismatchException;

  /**
   * fetchTokenSummary also returns MigrateMobileTokenResponse. The two differ only in their last
   * argument, token here versus tokenDomain there.
   */
  MigrateMobileTokenResponse fetchTokenDetails(Integer callbackId, String serviceName, String politicsSeed, String deviceGuid, String token) throws DskppException, CertificateMismatchException;

  /**
   * Shares its parameter list with fetchPolicy and takes no serviceName or politicsSeed. trid
   * appears only in these two calls.
   */
  void updateTokenState(Integer callbackId, Integer timeoutSeconds, String tokenDomain, String suid, String trid) throws DskppException, CertificateMismatchException;

  void changeTokenPin(Integer callbackId, String serviceName, String politicsSeed, Integer timeoutSeconds, String tokenDomain, String suid) throws DskppException, CertificateMismatchException;

  void renameToken(Integer callbackId, String serviceName, String politicsSeed, String deviceGuid, String currentPin, String newPin) throws DskppException, CertificateMismatchException;

  void unlockToken(Integer callbackId, String serviceName, String politicsSeed, String deviceGuid, String tokenStatus, String organizationId, String tokenConfig) throws DskppException, CertificateMismatchException;

  void registerDevice(Integer callbackId, String serviceName, String politicsSeed, String deviceGuid, String pinLength, String currentPin, String requestId, String clientVersion) throws DskppException, CertificateMismatchException;

  /**
   * Unlike the other calls, timeoutSeconds is passed here as a String.
   */
  void confirmTransaction(Integer callbackId, String serviceName, String politicsSeed, String deviceGuid, String timeoutSeconds, String tokenDomain, String suid, String targetDevice, String allowedSoftotp) throws DskppException, CertificateMismatchException;

  /**
   * The only call whose first parameter is not callbackId.
   */
  void submitSignature(String challengeInput, Integer callbackId, String serviceName, String politicsSeed, String deviceGuid, String signatureValue, String currentPin) throws DskppException, CertificateMismatchException;

  MigrateMobileTokenResponse fetchTokenSummary(Integer callbackId, String serviceName, String politicsSeed, String deviceGuid, String tokenDomain) throws DskppException, CertificateMismatchException;

  MigrateMobileTokenToAnotherDeviceResponse fetchUserInfo(Integer callbackId, String serviceName, String politicsSeed, String deviceGuid) throws DskppException, CertificateMismatchException;

  ValidateOtpResponse fetchPolicy(Integer callbackId, Integer timeoutSeconds, String tokenDomain, String suid, String trid) throws DskppException, CertificateMismatchException;

  /**
   * deleteToken and removeDevice take the same three arguments as fetchTokenStatus.
   */
  void deleteToken(Integer callbackId, String serviceName, String politicsSeed) throws DskppException, CertificateMismatchException;

  void disableToken(Integer callbackId, String serviceName, String politicsSeed, String deviceGuid, String requestId, String clientVersion) throws DskppException, CertificateMismatchException;

  /**
   * Takes the arguments of disableToken plus organizationId and devicePassword. verifyOtp has
   * exactly the same list.
   */
  void enableToken(Integer callbackId, String serviceName, String politicsSeed, String deviceGuid, String requestId, String clientVersion, String organizationId, String devicePassword) throws DskppException, CertificateMismatchException;

  EnrollMobileTokenOnAnotherDeviceResponse fetchDeviceInfo(Integer callbackId, String serviceName, String politicsSeed, String deviceGuid) throws DskppException, CertificateMismatchException;

  void removeDevice(Integer callbackId, String serviceName, String politicsSeed) throws DskppException, CertificateMismatchException;

  void resetToken(Integer callbackId, String serviceName, String politicsSeed, String deviceGuid, String notificationMessage) throws DskppException, CertificateMismatchException;

  void verifyOtp(Integer callbackId, String serviceName, String politicsSeed, String deviceGuid, String requestId, String clientVersion, String organizationId, String devicePassword) throws DskppException, CertificateMismatchException;

  RecoverTokenResponse fetchCertificate(Integer callbackId, String serviceName, String politicsSeed, String deviceGuid) throws DskppException, CertificateMismatchException;

  GetAllAssignedTokensListResponse listAssignedTokens(Integer callbackId, String serviceName, String politicsSeed, String deviceGuid) throws DskppException, CertificateMismatchException;

  void revokeSession(Integer callbackId, String serviceName, String politicsSeed, String deviceGuid) throws DskppException, CertificateMismatchException;

  GetTryCounterInformationResponse fetchChallenge(Integer callbackId, String serviceName, String politicsSeed, String deviceGuid) throws DskppException, CertificateMismatchException;
}
