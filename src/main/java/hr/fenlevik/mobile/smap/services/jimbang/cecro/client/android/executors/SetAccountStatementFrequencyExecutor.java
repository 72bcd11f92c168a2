/*
 * Calls setAccountStatementFrequency with one IbanFrequency value on the ServiceApi from
 * resolveStorage, and wraps the outcome in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanFrequency;

public class SetAccountStatementFrequencyExecutor extends ClientLoader {
  private IbanFrequency frequency;

  public SetAccountStatementFrequencyExecutor(Context context, IbanFrequency frequency) {
    super(context);
    // The object is stored as passed, not copied, and is handed to the service when createClient
    // runs.
    this.frequency = frequency;
  }

  @Override
  public ClientResult createClient() {
    // Any Exception from the lookup, the cast or the call is returned as a ClientResult holding
    // it.
    try {
      return new ClientResult(
          ((ServiceApi) resolveStorage(ServiceApi.class, "setAccountStatementFrequency"))
              .setAccountStatementFrequency(frequency));
    } catch (Exception exc) {
      return new ClientResult(exc);
    }
  }
}
