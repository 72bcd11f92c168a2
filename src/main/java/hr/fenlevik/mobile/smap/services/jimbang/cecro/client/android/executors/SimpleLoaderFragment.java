/*
 * Loads a DisabledFlag through a SecureFlagStatusLoader that takes no parameters. The result goes
 * to a ResultHandler and a ClientException goes to an ErrorHandler, both found by findTarget. With
 * no inputs, there is nothing to save or restore.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DisabledFlag;

public class SimpleLoaderFragment extends LoaderDialogFragment {


  @Override
  protected boolean handleException(ClientException exception) {    
    final ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
    // Short-circuit evaluation means the handler is called only when it is found; otherwise false
    // is returned.
    return (errorHandler != null && errorHandler.onSecureFlagStatusError(exception));
  }

  @Override
  protected void onResultValue(Object data) {
    // The cast expects a DisabledFlag or null.
    deliverResult((DisabledFlag) data);
  }

  protected void deliverResult(DisabledFlag disabled) {    
    final ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
    if (resultHandler != null) resultHandler.onSecureFlagStatusResult(disabled);
  }
  
  /**
   * Sets nothing and returns this, so it only serves as a chaining step.
   */
  public SimpleLoaderFragment configure() {
    
    return this;
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    return new SecureFlagStatusLoader(getActivity());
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
    boolean onSecureFlagStatusError(ClientException exception);
  }

  public interface ResultHandler {
    void onSecureFlagStatusResult(DisabledFlag disabled);
  }

}
