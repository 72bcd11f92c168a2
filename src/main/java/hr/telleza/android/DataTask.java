/*
 * Sets up an account visibility request and routes its outcome. createTask binds an ErrorHandler
 * and a ResultHandler, and setAccountVisibility then fills in the account and visibility. Failures
 * go to the error handler. The result is cast to StatusResponse4 and passed to the result handler.
 * Neither handler is null-checked, so both must be non-null before any callback runs.
 */
package hr.telleza.android;

import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountVisibilityFragment;

public class DataTask extends AccountVisibilityFragment {
  private ErrorHandler errorHandler;

  private ResultHandler resultHandler;

  public static DataTask createTask(ErrorHandler errorHandler,
      ResultHandler resultHandler) {
    DataTask dataTask = new DataTask();
    dataTask.errorHandler = errorHandler;
    dataTask.resultHandler = resultHandler;
    return dataTask;
  }

  @Override
  protected boolean handleException(ClientException e) {
    // Passes the error handler's boolean back unchanged as this method's answer.
    return this.errorHandler.handleAccountVisibilityError(e);
  }

  @Override
  protected void onResultValue(Object result) {
    // The cast throws ClassCastException when the result is not a StatusResponse4.
    deliverResult((StatusResponse4)(result));
  }

  @Override
  protected void deliverResult(StatusResponse4 result) {
    this.resultHandler.handleResult(result);
  }

  /** The account and the visibility ("HIDDEN" or "SHOWN") to send. */
  public DataTask setAccountVisibility(String accountId, String visibility) {
    withAccountVisibility(accountId, visibility);
    // Returns this so the call can be chained right after createTask.
    return this;
  }
}
