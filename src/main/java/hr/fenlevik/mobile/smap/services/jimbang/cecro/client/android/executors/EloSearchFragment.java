/*
 * Wraps an EloSearchRequest in a loader dialog. withRequest stores the request, onCreateLoader
 * passes it to an EloSearchLoader, and the loaded FileUploadResponse or ClientException is sent to
 * handlers found via findTarget. The request is written to the instance-state bundle and read back
 * under "eloSearchRequest", so a recreated fragment builds its loader from the same request.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.EloSearchRequest;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FileUploadResponse;

public class EloSearchFragment extends LoaderDialogFragment {

  private EloSearchRequest eloSearchRequest;

  @Override
  protected boolean handleException(ClientException exception) {    
    final ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
    // Returns false when no ErrorHandler is found or when it declines the exception.
    return (errorHandler != null && errorHandler.onEloSearchError(exception));
  }

  @Override
  protected void onResultValue(Object data) {
    deliverResult((FileUploadResponse) data);
  }

  protected void deliverResult(FileUploadResponse eloSearchResponse) {    
    final ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
    if (resultHandler != null) resultHandler.onEloSearchResult(eloSearchResponse);
  }
  
  /**
   * Must run before the loader is created, since onCreateLoader reads this field; returns this for
   * chaining.
   */
  public EloSearchFragment withRequest(EloSearchRequest eloSearchRequest) {
    this.eloSearchRequest = eloSearchRequest;
    
    return this;
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    return new EloSearchLoader(getActivity(), eloSearchRequest);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A null bundle means a first creation, so the field keeps whatever withRequest set.
    if (savedInstanceState != null) {
      eloSearchRequest = savedInstanceState.getParcelable("eloSearchRequest");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putParcelable("eloSearchRequest", eloSearchRequest);
  }

  public interface ErrorHandler {
    boolean onEloSearchError(ClientException exception);
  }

  public interface ResultHandler {
    void onEloSearchResult(FileUploadResponse eloSearchResponse);
  }

}
