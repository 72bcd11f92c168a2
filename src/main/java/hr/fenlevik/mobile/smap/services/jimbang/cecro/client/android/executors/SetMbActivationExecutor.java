/*
 * Calls setMbActivation on the ServiceApi from resolveStorage with seven strings: client id, cnp,
 * phone number, email, device id, activation code and language. The outcome is wrapped in a
 * ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class SetMbActivationExecutor extends ClientLoader {
  private String clientId;

  private String cnp;

  private String phoneNumber;

  private String email;

  private String deviceId;

  private String activationCode;

  private String language;

  /**
   * The parameters share one type, so swapping two at a call site compiles silently; keep them in
   * this order, which is also the order passed to the service.
   */
  public SetMbActivationExecutor(Context context, String clientId, String cnp, String phoneNumber,
      String email, String deviceId, String activationCode, String language) {
    super(context);
    this.clientId = clientId;
    this.cnp = cnp;
    this.phoneNumber = phoneNumber;
    this.email = email;
    this.deviceId = deviceId;
    this.activationCode = activationCode;
    this.language = language;
  }

  @Override
  public ClientResult createClient() {
    // Any Exception is caught and returned inside a ClientResult.
    try {
      return new ClientResult(
          ((ServiceApi) resolveStorage(ServiceApi.class, "setMbActivation"))
              .setMbActivation(clientId, cnp, phoneNumber, email, deviceId, activationCode, language));
    } catch (Exception exc) {
      return new ClientResult(exc);
    }
  }
}
