/*
 * Calls setUserActivationConfirmation with a user id, confirmation code, device id and channel on
 * the ServiceApi from resolveStorage, and wraps the outcome in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class SetUserActivationConfirmationExecutor extends ClientLoader {
  private String userId;

  private String confirmationCode;

  private String deviceId;

  private String channel;

  /**
   * All four values are strings, so the compiler cannot catch a swapped pair; they reach the
   * service in this same order.
   */
  public SetUserActivationConfirmationExecutor(Context context, String userId,
      String confirmationCode, String deviceId, String channel) {
    super(context);
    this.userId = userId;
    this.confirmationCode = confirmationCode;
    this.deviceId = deviceId;
    this.channel = channel;
  }

  @Override
  public ClientResult createClient() {
    // A failed lookup, cast or call becomes a ClientResult holding the exception.
    try {
      return new ClientResult(
          ((ServiceApi) resolveStorage(ServiceApi.class, "setUserActivationConfirmation"))
              .setUserActivationConfirmation(userId, confirmationCode, deviceId, channel));
    } catch (Exception exc) {
      return new ClientResult(exc);
    }
  }
}
