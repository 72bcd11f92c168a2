/*
 * Calls setCommitmentDecreaseData with a commitment id and a decrease amount on the ServiceApi
 * from resolveStorage, and wraps the outcome in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class SetCommitmentDecreaseDataExecutor extends ClientLoader {
  private String commitmentId;

  /**
   * Boxed Long, so null can be stored and is passed to the service unchanged.
   */
  private Long decreaseAmount;

  public SetCommitmentDecreaseDataExecutor(Context context, String commitmentId,
      Long decreaseAmount) {
    super(context);
    this.commitmentId = commitmentId;
    this.decreaseAmount = decreaseAmount;
  }

  @Override
  public ClientResult createClient() {
    // An Exception anywhere in the lookup, cast or call comes back inside a ClientResult instead
    // of being thrown.
    try {
      return new ClientResult(
          ((ServiceApi) resolveStorage(ServiceApi.class, "setCommitmentDecreaseData"))
              .setCommitmentDecreaseData(commitmentId, decreaseAmount));
    } catch (Exception exc) {
      return new ClientResult(exc);
    }
  }
}
