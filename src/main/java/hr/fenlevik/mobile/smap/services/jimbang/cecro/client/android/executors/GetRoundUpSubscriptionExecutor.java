/*
 * Calls getRoundUpSubscription with the client id from the constructor on the ServiceApi from
 * resolveStorage, and wraps the outcome in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class GetRoundUpSubscriptionExecutor extends ClientLoader {
  private String clientId;

  public GetRoundUpSubscriptionExecutor(Context context, String clientId) {
    super(context);
    this.clientId = clientId;
  }

  @Override
  public ClientResult createClient() {
    // Any Exception raised while resolving or calling the service is returned inside a
    // ClientResult, so createClient does not throw it.
    try {
      return new ClientResult(
          ((ServiceApi) resolveStorage(ServiceApi.class, "getRoundUpSubscription"))
              .getRoundUpSubscription(clientId));
    } catch (Exception exc) {
      return new ClientResult(exc);
    }
  }
}
