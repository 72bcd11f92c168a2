/*
 * Calls getCashWithdrawalLimits, which takes no arguments, on the ServiceApi from resolveStorage,
 * and wraps the outcome in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class GetCashWithdrawalLimitsExecutor extends ClientLoader {
  public GetCashWithdrawalLimitsExecutor(Context context) {
    super(context);
  }

  @Override
  public ClientResult createClient() {
    // An Exception from the lookup, the cast or the call is returned inside a ClientResult rather
    // than thrown.
    try {
      return new ClientResult(
          ((ServiceApi) resolveStorage(ServiceApi.class, "getCashWithdrawalLimits"))
              .getCashWithdrawalLimits());
    } catch (Exception exc) {
      return new ClientResult(exc);
    }
  }
}
