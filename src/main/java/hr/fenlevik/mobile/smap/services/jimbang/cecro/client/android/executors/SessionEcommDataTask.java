/*
 * Passes merchant, order, amount and currency to setEcommData on the ServiceApi resolved under
 * "setEcommData", and wraps the reply or the failure in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class SessionEcommDataTask extends ClientLoader {
  private String merchantId;
  private String orderId;
  /**
   * Amount and currency are held as strings and forwarded to the service without parsing.
   */
  private String amount;
  private String currency;


  public SessionEcommDataTask(Context context, String merchantId, String orderId, String amount, String currency) {
    super(context);
    this.merchantId = merchantId;
    this.orderId = orderId;
    this.amount = amount;
    this.currency = currency;
  }
  
  @Override
  public ClientResult createClient() {
    try {
      return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "setEcommData")).setEcommData(merchantId, orderId, amount, currency));
    }catch (Exception ex) {
      // Any Exception is returned inside the ClientResult instead of propagating.
      return new ClientResult(ex);
    }
  }
}
