/*
 * Calls deleteBeneficiary with the stored id on the ServiceApi that resolveStorage gives for that
 * operation, and wraps the outcome in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class DeleteBeneficiaryExecutor extends ClientLoader {
  private String beneficiaryId;

  public DeleteBeneficiaryExecutor(Context context, String beneficiaryId) {
    super(context);
    this.beneficiaryId = beneficiaryId;
  }

  @Override
  public ClientResult createClient() {
    // Any Exception from the lookup, the ServiceApi cast or the call is caught and returned inside
    // a ClientResult, so none leaves createClient.
    try {
      return new ClientResult(
          ((ServiceApi) resolveStorage(ServiceApi.class, "deleteBeneficiary"))
              .deleteBeneficiary(beneficiaryId));
    } catch (Exception exc) {
      return new ClientResult(exc);
    }
  }
}
