/*
 * Loads a TransactionResult for one payment id. withPaymentId stores the id, onCreateLoader hands
 * it to a Psd2TransactionLoader, and the outcome goes to the ResultHandler or ErrorHandler found
 * via findTarget. The id survives recreation under the "paymentId" bundle key, and each dialog
 * window is passed to AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionResult;

public class PaymentFragment extends LoaderDialogFragment {

  private String paymentId;

  @Override
  protected boolean handleException(ClientException exception) {    
    final ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
    // True only when an ErrorHandler exists and reports the exception handled.
    return (errorHandler != null && errorHandler.onPsd2TransactionError(exception));
  }

  @Override
  protected void onResultValue(Object data) {
    deliverResult((TransactionResult) data);
  }

  protected void deliverResult(TransactionResult result) {    
    final ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
    if (resultHandler != null) resultHandler.onPsd2TransactionResult(result);
  }
  
  /**
   * Call before the loader starts; onCreateLoader uses the id held at that moment.
   */
  public PaymentFragment withPaymentId(String paymentId) {
    this.paymentId = paymentId;
    
    return this;
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    return new Psd2TransactionLoader(getActivity(), paymentId);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      // Restores the id written in onSaveInstanceState; both must use the same key.
      paymentId = savedInstanceState.getString("paymentId");
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Dialog dialog = super.onCreateDialog(savedInstanceState);

    // Runs after super.onCreateDialog, so it receives the window of the dialog that is returned
    // and shown.
    AppUtils.applySecureWindow(dialog.getWindow());

    return dialog;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putString("paymentId", paymentId);
  }

  public interface ErrorHandler {
    boolean onPsd2TransactionError(ClientException exception);
  }

  public interface ResultHandler {
    void onPsd2TransactionResult(TransactionResult result);
  }

}
