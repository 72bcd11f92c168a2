/*
 * Runs a CashWithdrawalScheduleLoader, built from the activity alone, in a loader dialog. Its raw
 * ArrayList result goes to a ResultHandler target and its ClientException goes to an ErrorHandler
 * target, both found through findTarget. No arguments are kept, so the lifecycle overrides only
 * call the superclass; the dialog's window goes through AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import java.util.ArrayList;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;

public class ResultListFragment extends LoaderDialogFragment {
  @Override
  protected boolean handleException(ClientException exc) {
    // Returns the handler's answer, or false when findTarget finds no ErrorHandler.
    ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
    if (handler != null) {
      return handler.handleError(exc);
    }
    return false;
  }

  @Override
  protected void onResultValue(Object result) {
    // The cast is to a raw ArrayList, so the element types are not checked here; a non-list result
    // throws ClassCastException.
    deliverResult((ArrayList) result);
  }

  protected void deliverResult(ArrayList val) {
    ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
    if (handler != null) {
      handler.onResult(val);
    }
  }

  public static interface ResultHandler {
    void onResult(ArrayList val);
  }

  public static interface ErrorHandler {
    boolean handleError(ClientException exc);
  }

  @Override
  public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
    // Takes no arguments, so recreation needs no saved state.
    return new CashWithdrawalScheduleLoader(getActivity());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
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
  }
}
