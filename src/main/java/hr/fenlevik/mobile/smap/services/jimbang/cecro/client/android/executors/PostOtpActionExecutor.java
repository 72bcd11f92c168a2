/*
 * Calls postOtpAction with an otp id, an otp code and an action string on the ServiceApi from
 * resolveStorage, and wraps the outcome in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class PostOtpActionExecutor extends ClientLoader {
  private String otpId;

  private String otpCode;

  private String action;

  public PostOtpActionExecutor(Context context, String otpId, String otpCode, String action) {
    super(context);
    this.otpId = otpId;
    this.otpCode = otpCode;
    this.action = action;
  }

  @Override
  public ClientResult createClient() {
    // The three values go in constructor order. Any Exception is returned inside a ClientResult
    // rather than thrown.
    try {
      return new ClientResult(
          ((ServiceApi) resolveStorage(ServiceApi.class, "postOtpAction"))
              .postOtpAction(otpId, otpCode, action));
    } catch (Exception exc) {
      return new ClientResult(exc);
    }
  }
}
