/*
 * Calls getGenericTransactions with an iban, a raw ArrayList of filters and a period string on the
 * ServiceApi from resolveStorage, and wraps the outcome in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import java.util.ArrayList;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class GetGenericTransactionsExecutor extends ClientLoader {
  private String iban;

  private ArrayList filters;

  private String period;

  public GetGenericTransactionsExecutor(Context context, String iban, ArrayList filters,
      String period) {
    super(context);
    this.iban = iban;
    // The list is stored by reference, so changes made to it before createClient runs are seen by
    // the call.
    this.filters = filters;
    this.period = period;
  }

  @Override
  public ClientResult createClient() {
    // Any Exception is caught and returned as a ClientResult holding it.
    try {
      return new ClientResult(
          ((ServiceApi) resolveStorage(ServiceApi.class, "getGenericTransactions"))
              .getGenericTransactions(iban, filters, period));
    } catch (Exception exc) {
      return new ClientResult(exc);
    }
  }
}
