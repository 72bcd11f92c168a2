/*
 * Loads a PaymentMessage2 for one unique id. withUniqueId stores the id, onCreateLoader passes it
 * to a RoPayPaymentDetailsLoader, and the outcome is routed to handlers located by findTarget. The
 * id is saved under "uniqueId" and restored in onCreate.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentMessage2;

public class UniqueIdFragment extends LoaderDialogFragment {

  private String uniqueId;

  @Override
  protected boolean handleException(ClientException exception) {    
    final ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
    // Returns false when no ErrorHandler is found or when it declines the exception.
    return (errorHandler != null && errorHandler.onPaymentDetailsError(exception));
  }

  @Override
  protected void onResultValue(Object data) {
    // The cast expects a PaymentMessage2 or null.
    deliverResult((PaymentMessage2) data);
  }

  protected void deliverResult(PaymentMessage2 paymentMessage) {    
    final ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
    if (resultHandler != null) resultHandler.onPaymentDetailsResult(paymentMessage);
  }
  
  /**
   * Must run before the loader is created; returns this for chaining.
   */
  public UniqueIdFragment withUniqueId(String uniqueId) {
    this.uniqueId = uniqueId;
    
    return this;
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    return new RoPayPaymentDetailsLoader(getActivity(), uniqueId);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A null bundle marks a first creation, so the id from withUniqueId is kept.
    if (savedInstanceState != null) {
      uniqueId = savedInstanceState.getString("uniqueId");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putString("uniqueId", uniqueId);
  }

  public interface ErrorHandler {
    boolean onPaymentDetailsError(ClientException exception);
  }

  public interface ResultHandler {
    void onPaymentDetailsResult(PaymentMessage2 paymentMessage);
  }

}
