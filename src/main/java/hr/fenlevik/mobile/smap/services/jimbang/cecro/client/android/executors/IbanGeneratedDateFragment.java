/*
 * Runs a GenerateStatementLoader in a loader dialog with an iban and a generated-date string, and
 * hands the resulting FileAttachment2 to a ResultHandler target found through findTarget.
 * withParams sets both strings, and onSaveInstanceState and onCreate carry them across recreation.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FileAttachment2;

public class IbanGeneratedDateFragment extends LoaderDialogFragment {
  private String iban;

  private String generatedDate;

  /**
   * Sets the values that onCreateLoader reads and returns this for chaining.
   */
  public IbanGeneratedDateFragment withParams(String iban, String generatedDate) {
    this.iban = iban;
    this.generatedDate = generatedDate;
    return this;
  }

  @Override
  protected boolean handleException(ClientException exc) {
    // The lookup result is not used, and false is returned for every exception.
    findTarget("errorHandler", ErrorHandler.class);
    return false;
  }

  @Override
  protected void onResultValue(Object result) {
    // A result that is not a FileAttachment2 throws ClassCastException here.
    deliverResult((FileAttachment2) result);
  }

  protected void deliverResult(FileAttachment2 val) {
    ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
    if (handler != null) {
      handler.onResult(val);
    }
  }

  public static interface ResultHandler {
    void onResult(FileAttachment2 val);
  }

  /**
   * Declares no methods; handleException only passes this type to findTarget.
   */
  public static interface ErrorHandler {
  }

  @Override
  public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
    return new GenerateStatementLoader(getActivity(),iban,generatedDate);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Only a recreated fragment has a bundle, so first creation keeps the withParams values.
    if (savedInstanceState != null) {
      iban = savedInstanceState.getString("iban");
      generatedDate = savedInstanceState.getString("generatedDate");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("iban", iban);
    outState.putString("generatedDate", generatedDate);
  }
}
