/*
 * Submits an AccountSettings object through updateRoundUpSubscription on the ServiceApi resolved
 * under that same name, and returns the reply or the failure as a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountSettings;

public class RoundUpSubscriptionTask extends ClientLoader {
  private AccountSettings subscription;


  public RoundUpSubscriptionTask(Context context, AccountSettings subscription) {
    super(context);
    this.subscription = subscription;
  }
  
  @Override
  public ClientResult createClient() {
    try {
      return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "updateRoundUpSubscription")).updateRoundUpSubscription(subscription));
    }catch (Exception ex) {
      // Any Exception, whether from resolving the service or from the call, is wrapped here
      // instead of being thrown.
      return new ClientResult(ex);
    }
  }
}
