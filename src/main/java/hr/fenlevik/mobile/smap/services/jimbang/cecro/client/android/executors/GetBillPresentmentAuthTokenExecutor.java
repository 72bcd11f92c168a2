/*
 * Calls getBillPresentmentAuthToken with a client id and a skill on the ServiceApi from
 * resolveStorage, and returns the outcome wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class GetBillPresentmentAuthTokenExecutor extends ClientLoader {
  private String clientId;

  private String skill;

  public GetBillPresentmentAuthTokenExecutor(Context context, String clientId, String skill) {
    super(context);
    this.clientId = clientId;
    this.skill = skill;
  }

  @Override
  public ClientResult createClient() {
    // The arguments go in constructor order, clientId then skill. Any Exception is caught and
    // returned as a ClientResult that holds it.
    try {
      return new ClientResult(
          ((ServiceApi) resolveStorage(ServiceApi.class, "getBillPresentmentAuthToken"))
              .getBillPresentmentAuthToken(clientId, skill));
    } catch (Exception exc) {
      return new ClientResult(exc);
    }
  }
}
