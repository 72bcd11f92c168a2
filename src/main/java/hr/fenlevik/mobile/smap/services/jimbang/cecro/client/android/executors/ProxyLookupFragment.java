/*
 * Looks up a BeneficiaryResult for an AliasBeneficiary request. withRequest stores the request,
 * onCreateLoader passes it to a ProxyLookupLoader, and the result or ClientException is sent to
 * handlers found via findTarget. The request is saved as a Parcelable under
 * "lookupForProxyRequest" and restored in onCreate, and the dialog window goes through
 * AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AliasBeneficiary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryResult;

public class ProxyLookupFragment extends LoaderDialogFragment {

  /**
   * Saved under the key "lookupForProxyRequest", not the field name; onCreate and
   * onSaveInstanceState must use the same key.
   */
  private AliasBeneficiary lookupRequest;

  @Override
  protected boolean handleException(ClientException exception) {    
    final ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
    return (errorHandler != null && errorHandler.onProxyLookupError(exception));
  }

  @Override
  protected void onResultValue(Object data) {
    // Expects a BeneficiaryResult or null; any other type throws ClassCastException.
    deliverResult((BeneficiaryResult) data);
  }

  protected void deliverResult(BeneficiaryResult beneficiaryResult) {    
    final ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
    if (resultHandler != null) resultHandler.onProxyLookupResult(beneficiaryResult);
  }
  
  /**
   * Call before the loader is created; returns this so calls can be chained.
   */
  public ProxyLookupFragment withRequest(AliasBeneficiary lookupRequest) {
    this.lookupRequest = lookupRequest;
    
    return this;
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    return new ProxyLookupLoader(getActivity(), lookupRequest);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      // getParcelable returns null when the key is absent, which leaves the request null.
      lookupRequest = savedInstanceState.getParcelable("lookupForProxyRequest");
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

    outState.putParcelable("lookupForProxyRequest", lookupRequest);
  }

  public interface ErrorHandler {
    boolean onProxyLookupError(ClientException exception);
  }

  public interface ResultHandler {
    void onProxyLookupResult(BeneficiaryResult beneficiaryResult);
  }

}
