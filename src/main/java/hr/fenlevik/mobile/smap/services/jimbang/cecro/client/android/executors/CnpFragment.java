/*
 * Runs a GhroUserDebitsLoader in a loader dialog with one cnp string. The resulting DebitsResponse
 * or ClientException goes to handler targets found through findTarget. withParams sets the string,
 * onSaveInstanceState stores it under "cnp", and onCreate restores it, so onCreateLoader sees the
 * same value after recreation. The dialog's window goes through AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DebitsResponse;

public class CnpFragment extends LoaderDialogFragment {
  private String cnp;

  /**
   * Stores the value that onCreateLoader passes to the loader and returns this for chaining. The
   * value stays null if this is never called and nothing is restored.
   */
  public CnpFragment withParams(String cnp) {
    this.cnp = cnp;
    return this;
  }

  @Override
  protected boolean handleException(ClientException exc) {
    // The handler's answer is returned as is, or false when findTarget finds no ErrorHandler.
    ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
    if (handler != null) {
      return handler.handleError(exc);
    }
    return false;
  }

  @Override
  protected void onResultValue(Object result) {
    // A result of any other type throws ClassCastException here.
    deliverResult((DebitsResponse) result);
  }

  protected void deliverResult(DebitsResponse val) {
    ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
    if (handler != null) {
      handler.onResult(val);
    }
  }

  public static interface ResultHandler {
    void onResult(DebitsResponse val);
  }

  public static interface ErrorHandler {
    boolean handleError(ClientException exc);
  }

  @Override
  public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
    // cnp is read at creation time, so it must already be set by withParams or by onCreate.
    return new GhroUserDebitsLoader(getActivity(),cnp);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A null bundle means first creation, where the withParams value is kept.
    if (savedInstanceState != null) {
      cnp = savedInstanceState.getString("cnp");
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Dialog dialog = super.onCreateDialog(savedInstanceState);
    AppUtils.applySecureWindow(dialog.getWindow());
    return dialog;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Written under the same key that onCreate reads.
    outState.putString("cnp", cnp);
  }
}
