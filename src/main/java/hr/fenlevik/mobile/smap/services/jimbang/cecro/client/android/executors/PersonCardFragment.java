/*
 * Requests a CardSecretsResponse using four values, persId, cardToken, pkey and query. withParams
 * stores them and onCreateLoader passes them to a CardSecretsLoader in that order. The result or
 * ClientException is sent to handlers found via findTarget. All four values are written to the
 * instance-state bundle and read back in onCreate, and the dialog's window goes through
 * AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardSecretsResponse;
import java.util.ArrayList;

public class PersonCardFragment extends LoaderDialogFragment {

  private String persId;
  private String cardToken;
  private String pkey;
  /**
   * This raw list is saved and restored with the Bundle string-list methods, so its entries are
   * expected to be Strings.
   */
  private ArrayList query;

  @Override
  protected boolean handleException(ClientException exception) {    
    final ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
    return (errorHandler != null && errorHandler.onCardSecretsError(exception));
  }

  @Override
  protected void onResultValue(Object data) {
    // Expects a CardSecretsResponse or null from the loader; any other type throws
    // ClassCastException.
    deliverResult((CardSecretsResponse) data);
  }

  protected void deliverResult(CardSecretsResponse cardSecrets) {    
    final ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
    if (resultHandler != null) resultHandler.onCardSecretsResult(cardSecrets);
  }
  
  /**
   * Sets all four fields at once, before the loader is created; returns this for chaining.
   */
  public PersonCardFragment withParams(String persId, String cardToken, String pkey, ArrayList query) {
    this.persId = persId;
    this.cardToken = cardToken;
    this.pkey = pkey;
    this.query = query;
    
    return this;
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    return new CardSecretsLoader(getActivity(), persId, cardToken, pkey, query);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Each field is read under the same key it was saved with; a missing key yields null.
    if (savedInstanceState != null) {
      persId = savedInstanceState.getString("persId");
      cardToken = savedInstanceState.getString("cardToken");
      pkey = savedInstanceState.getString("pkey");
      query = savedInstanceState.getStringArrayList("query");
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

    outState.putString("persId", persId);
    outState.putString("cardToken", cardToken);
    outState.putString("pkey", pkey);
    outState.putStringArrayList("query", query);
  }

  public interface ErrorHandler {
    boolean onCardSecretsError(ClientException exception);
  }

  public interface ResultHandler {
    void onCardSecretsResult(CardSecretsResponse cardSecrets);
  }

}
