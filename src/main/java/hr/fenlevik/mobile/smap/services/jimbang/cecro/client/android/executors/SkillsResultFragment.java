/*
 * Runs a PortfolioLoader, built from the activity alone, in a loader dialog and hands its
 * ProductsResult to a ResultHandler target found through findTarget. No arguments are stored, so
 * the lifecycle overrides only call the superclass.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ProductsResult;

public class SkillsResultFragment extends LoaderDialogFragment {

  /**
   * Sets no state and returns this, so it only lets creation be written as a chained call.
   */
  public SkillsResultFragment init() {
    return this;
  }

  @Override
  protected boolean handleException(ClientException exc) {
    // The found handler is not used, and false is returned for every exception.
    findTarget("errorHandler", ErrorHandler.class);
    return false;
  }

  @Override
  protected void onResultValue(Object result) {
    // A result that is not a ProductsResult throws ClassCastException here.
    deliverResult((ProductsResult) result);
  }

  protected void deliverResult(ProductsResult val) {
    ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
    if (handler != null) {
      handler.onResult(val);
    }
  }

  public static interface ResultHandler {
    void onResult(ProductsResult val);
  }

  public static interface ErrorHandler {
  }

  @Override
  public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
    // No arguments are passed, so a recreated fragment builds the same loader.
    return new PortfolioLoader(getActivity());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }
}
