/*
 * Sends an authorization call to the ServiceApi resolved under "setPsd2Authorize", passing the
 * session, account, amount, AccountsReport request and token in that order. The reply, or any
 * Exception, is wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsReport;

public class Psd2AuthorizeTask extends ClientLoader {
  private String sessionId;
  private String accountId;
  private Integer amount;
  private AccountsReport request;
  private String token;


  /**
   * Stores the arguments as given, with no checks.
   */
  public Psd2AuthorizeTask(Context context, String sessionId, String accountId, Integer amount, AccountsReport request, String token) {
    super(context);
    this.sessionId = sessionId;
    this.accountId = accountId;
    this.amount = amount;
    this.request = request;
    this.token = token;
  }
  
  @Override
  public ClientResult createClient() {
    try {
      return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "setPsd2Authorize")).setPsd2Authorize(sessionId, accountId, amount, request, token));
    }catch (Exception ex) {
      // Failures, including errors from resolving or casting the service, come back as a
      // ClientResult holding the exception.
      return new ClientResult(ex);
    }
  }
}
