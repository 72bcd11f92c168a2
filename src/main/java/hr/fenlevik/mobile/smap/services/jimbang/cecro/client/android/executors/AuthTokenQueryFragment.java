/*
 * Runs a BillPresentmentIssuersLoader in a loader dialog with an auth token and an AccountFilter.
 * The resulting PagedResult or ClientException goes to handler targets found through findTarget.
 * withParams sets both arguments, onSaveInstanceState writes them to the bundle, and onCreate
 * reads them back, so onCreateLoader gets the same values after the fragment is recreated.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountFilter;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PagedResult;

public class AuthTokenQueryFragment extends LoaderDialogFragment {
  private String authToken;

  private AccountFilter queryParams;

  /**
   * Stores the two values that onCreateLoader passes on and returns this for chaining. If it is
   * skipped, both stay null unless onCreate restores them.
   */
  public AuthTokenQueryFragment withParams(String authToken, AccountFilter queryParams) {
    this.authToken = authToken;
    this.queryParams = queryParams;
    return this;
  }

  @Override
  protected boolean handleException(ClientException exc) {
    // Returns the handler's own answer, or false when findTarget yields no ErrorHandler.
    ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
    if (handler != null) {
      return handler.handleError(exc);
    }
    return false;
  }

  @Override
  protected void onResultValue(Object result) {
    // A result that is not a PagedResult throws ClassCastException here; a null result passes
    // through to deliverResult.
    deliverResult((PagedResult) result);
  }

  protected void deliverResult(PagedResult val) {
    ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
    if (handler != null) {
      handler.onResult(val);
    }
  }

  public static interface ResultHandler {
    void onResult(PagedResult val);
  }

  public static interface ErrorHandler {
    boolean handleError(ClientException exc);
  }

  @Override
  public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
    return new BillPresentmentIssuersLoader(getActivity(),authToken,queryParams);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A null bundle means a first creation, so the values from withParams are kept.
    if (savedInstanceState != null) {
      authToken = savedInstanceState.getString("authToken");
      queryParams = savedInstanceState.getParcelable("queryParams");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("authToken", authToken);
    outState.putParcelable("queryParams", queryParams);
  }
}
