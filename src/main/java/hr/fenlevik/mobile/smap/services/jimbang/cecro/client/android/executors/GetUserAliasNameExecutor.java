/*
 * Calls getUserAliasName with an iban string on the ServiceApi from resolveStorage, and wraps the
 * outcome in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class GetUserAliasNameExecutor extends ClientLoader {
  private String iban;

  public GetUserAliasNameExecutor(Context context, String iban) {
    super(context);
    this.iban = iban;
  }

  @Override
  public ClientResult createClient() {
    // Exceptions from the lookup, the cast or the call are caught and returned in a ClientResult
    // instead of propagating.
    try {
      return new ClientResult(
          ((ServiceApi) resolveStorage(ServiceApi.class, "getUserAliasName"))
              .getUserAliasName(iban));
    } catch (Exception exc) {
      return new ClientResult(exc);
    }
  }
}
