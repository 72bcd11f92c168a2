/*
 * Calls sfhSearchToPdf with cnp, iban, a date range and a client id on the ServiceApi from
 * resolveStorage, and wraps the outcome in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class SfhSearchToPdfExecutor extends ClientLoader {
  private String cnp;

  private String iban;

  private String dateFrom;

  private String dateTo;

  private String clientId;

  public SfhSearchToPdfExecutor(Context context, String cnp, String iban, String dateFrom,
      String dateTo, String clientId) {
    super(context);
    this.cnp = cnp;
    this.iban = iban;
    this.dateFrom = dateFrom;
    this.dateTo = dateTo;
    this.clientId = clientId;
  }

  @Override
  public ClientResult createClient() {
    // Arguments go in constructor order, with clientId last and dateFrom before dateTo. Any
    // Exception is returned inside a ClientResult rather than thrown.
    try {
      return new ClientResult(
          ((ServiceApi) resolveStorage(ServiceApi.class, "sfhSearchToPdf"))
              .sfhSearchToPdf(cnp, iban, dateFrom, dateTo, clientId));
    } catch (Exception exc) {
      return new ClientResult(exc);
    }
  }
}
