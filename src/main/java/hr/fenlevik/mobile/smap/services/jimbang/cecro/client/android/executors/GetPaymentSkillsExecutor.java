/*
 * Calls getPaymentSkills with one client id on the ServiceApi from resolveStorage, and wraps the
 * outcome in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class GetPaymentSkillsExecutor extends ClientLoader {
  private String clientId;

  public GetPaymentSkillsExecutor(Context context, String clientId) {
    super(context);
    this.clientId = clientId;
  }

  @Override
  public ClientResult createClient() {
    // A failure in the lookup, the ServiceApi cast or the call comes back as a ClientResult that
    // holds the exception.
    try {
      return new ClientResult(
          ((ServiceApi) resolveStorage(ServiceApi.class, "getPaymentSkills"))
              .getPaymentSkills(clientId));
    } catch (Exception exc) {
      return new ClientResult(exc);
    }
  }
}
