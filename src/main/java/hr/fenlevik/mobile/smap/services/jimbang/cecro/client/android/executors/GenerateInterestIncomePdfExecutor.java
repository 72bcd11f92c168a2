/*
 * Calls generateInterestIncomePdf with the iban and date strings from the constructor on the
 * ServiceApi that resolveStorage yields, and wraps the outcome in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class GenerateInterestIncomePdfExecutor extends ClientLoader {
  private String iban;

  private String date;

  public GenerateInterestIncomePdfExecutor(Context context, String iban, String date) {
    super(context);
    this.iban = iban;
    this.date = date;
  }

  @Override
  public ClientResult createClient() {
    // A failed lookup, cast or call becomes a ClientResult built from the exception instead of
    // propagating.
    try {
      return new ClientResult(
          ((ServiceApi) resolveStorage(ServiceApi.class, "generateInterestIncomePdf"))
              .generateInterestIncomePdf(iban, date));
    } catch (Exception exc) {
      return new ClientResult(exc);
    }
  }
}
