/*
 * Loads product details for one product id. withProductId stores the id, onCreateLoader passes it
 * to an ApplyForProductLoader, and the StatusResponse4 result or ClientException is routed to
 * handlers looked up by findTarget. The id is kept across recreation under the "productId" bundle
 * key, and the dialog window is passed to AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class ProductDetailsFragment extends LoaderDialogFragment {

  private String productId;

  @Override
  protected boolean handleException(ClientException exception) {    
    final ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
    // Returns false when there is no ErrorHandler or when it declines the exception.
    return (errorHandler != null && errorHandler.onProductDetailsError(exception));
  }

  @Override
  protected void onResultValue(Object data) {
    // The cast requires the loader to deliver a StatusResponse4 or null.
    deliverResult((StatusResponse4) data);
  }

  protected void deliverResult(StatusResponse4 configProduct) {    
    final ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
    if (resultHandler != null) resultHandler.onProductDetailsResult(configProduct);
  }
  
  /**
   * Must run before the loader is created, because onCreateLoader reads productId at that point.
   */
  public ProductDetailsFragment withProductId(String productId) {
    this.productId = productId;
    
    return this;
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    return new ApplyForProductLoader(getActivity(), productId);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Only a recreated fragment has a bundle; on a first creation the id set by withProductId is
    // kept.
    if (savedInstanceState != null) {
      productId = savedInstanceState.getString("productId");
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

    outState.putString("productId", productId);
  }

  public interface ErrorHandler {
    boolean onProductDetailsError(ClientException exception);
  }

  public interface ResultHandler {
    void onProductDetailsResult(StatusResponse4 configProduct);
  }

}
