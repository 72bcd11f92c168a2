/*
 * Runs a ScoringPoLoader, built from the activity alone, in a loader dialog. Its ProductsResult2
 * goes to a ResultHandler target and its ClientException goes to an ErrorHandler target, both
 * found through findTarget. The fragment holds no arguments, so onCreate and onSaveInstanceState
 * only call the superclass.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ProductsResult2;

public class CashLimitsFragment extends LoaderDialogFragment {
  @Override
  protected boolean handleException(ClientException exc) {
    // Returns whatever the handler returns, or false when findTarget finds no ErrorHandler.
    ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
    if (handler != null) {
      return handler.handleError(exc);
    }
    return false;
  }

  @Override
  protected void onResultValue(Object result) {
    // Any result type other than ProductsResult2 throws ClassCastException in this cast.
    deliverResult((ProductsResult2) result);
  }

  protected void deliverResult(ProductsResult2 val) {
    ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
    if (handler != null) {
      handler.onResult(val);
    }
  }

  public static interface ResultHandler {
    void onResult(ProductsResult2 val);
  }

  public static interface ErrorHandler {
    boolean handleError(ClientException exc);
  }

  @Override
  public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
    // No arguments are passed, so a recreated fragment builds an identical loader.
    return new ScoringPoLoader(getActivity());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Dialog dialog = super.onCreateDialog(savedInstanceState);
    // The dialog's window goes through AppUtils.applySecureWindow before the dialog is handed
    // back.
    AppUtils.applySecureWindow(dialog.getWindow());
    return dialog;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }
}
