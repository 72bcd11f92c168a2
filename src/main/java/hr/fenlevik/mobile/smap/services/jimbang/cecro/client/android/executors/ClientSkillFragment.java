/*
 * Runs a DeleteConsentLoader in a loader dialog with a client id and a skill string. The resulting
 * StatusResponse4 or ClientException goes to handler targets found through findTarget. withParams
 * sets both strings, onSaveInstanceState stores them under "clientId" and "skill", and onCreate
 * reads them back, so a recreated fragment gives onCreateLoader the same values. The dialog's
 * window is passed to AppUtils.applySecureWindow when the dialog is created.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class ClientSkillFragment extends LoaderDialogFragment {
  private String clientId;

  private String skill;

  /**
   * Sets the values that onCreateLoader reads and returns this so it can follow the constructor.
   * Without it, both are null on a first creation.
   */
  public ClientSkillFragment withParams(String clientId, String skill) {
    this.clientId = clientId;
    this.skill = skill;
    return this;
  }

  @Override
  protected boolean handleException(ClientException exc) {
    // Passes on the handler's boolean, or returns false if no ErrorHandler target exists.
    ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
    if (handler != null) {
      return handler.handleError(exc);
    }
    return false;
  }

  @Override
  protected void onResultValue(Object result) {
    // A non-StatusResponse4 result throws ClassCastException; null is passed on unchanged.
    deliverResult((StatusResponse4) result);
  }

  protected void deliverResult(StatusResponse4 val) {
    // When findTarget returns null, the result is dropped.
    ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
    if (handler != null) {
      handler.onResult(val);
    }
  }

  public static interface ResultHandler {
    void onResult(StatusResponse4 val);
  }

  public static interface ErrorHandler {
    boolean handleError(ClientException exc);
  }

  @Override
  public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
    // Both fields are read here, so they must hold the withParams or restored values by the time
    // the loader is built.
    return new DeleteConsentLoader(getActivity(),clientId,skill);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Only a recreated fragment has a bundle; on first creation the withParams values stay.
    if (savedInstanceState != null) {
      clientId = savedInstanceState.getString("clientId");
      skill = savedInstanceState.getString("skill");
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
    // The keys must match those read in onCreate, or the restored fields come back null.
    outState.putString("clientId", clientId);
    outState.putString("skill", skill);
  }
}
