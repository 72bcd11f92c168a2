/*
 * Runs a loader dialog that builds an InsurancePoliciesLoader with no parameters and routes its
 * outcome. A PoliciesList result goes to a ResultHandler and a ClientException goes to an
 * ErrorHandler, each looked up through findTarget by key. The loader takes no input, so no state
 * is saved or restored.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PoliciesList;

public class DefaultLoaderFragment extends LoaderDialogFragment {


  @Override
  protected boolean handleException(ClientException exception) {    
    // The error counts as handled only when an ErrorHandler is found and returns true; with no
    // handler the method returns false.
    final ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
    return (errorHandler != null && errorHandler.onInsurancePoliciesError(exception));
  }

  @Override
  protected void onResultValue(Object data) {
    // The cast expects a PoliciesList or null; any other type throws ClassCastException.
    deliverResult((PoliciesList) data);
  }

  protected void deliverResult(PoliciesList policiesList) {    
    final ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
    if (resultHandler != null) resultHandler.onInsurancePoliciesResult(policiesList);
  }
  
  /**
   * Sets nothing and returns this, so it only serves as a chaining step.
   */
  public DefaultLoaderFragment configure() {
    
    return this;
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    return new InsurancePoliciesLoader(getActivity());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

  }

  public interface ErrorHandler {
    boolean onInsurancePoliciesError(ClientException exception);
  }

  public interface ResultHandler {
    void onInsurancePoliciesResult(PoliciesList policiesList);
  }

}
