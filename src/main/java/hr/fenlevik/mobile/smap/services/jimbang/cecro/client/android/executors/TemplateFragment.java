/*
 * Requests a PdfDocument2 for a template. withParams stores a token, a template name and a data
 * list, onCreateLoader passes them to a DepPdfTemplateLoader, and the outcome goes to handlers
 * located by findTarget. All three values are saved to and restored from the instance-state
 * bundle, so a recreated fragment rebuilds the same loader.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PdfDocument2;
import java.util.ArrayList;

public class TemplateFragment extends LoaderDialogFragment {

  private String token;
  private String templateName;
  /**
   * This raw list is saved with putParcelableArrayList, so each entry must be Parcelable.
   */
  private ArrayList data;

  @Override
  protected boolean handleException(ClientException exception) {    
    final ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
    return (errorHandler != null && errorHandler.onPdfTemplateError(exception));
  }

  @Override
  protected void onResultValue(Object data) {
    // Here data is the loader's result parameter, not the data field; it must be a PdfDocument2 or
    // null.
    deliverResult((PdfDocument2) data);
  }

  protected void deliverResult(PdfDocument2 pdfDocument) {    
    final ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
    if (resultHandler != null) resultHandler.onPdfTemplateResult(pdfDocument);
  }
  
  /**
   * Sets all three fields before the loader is created; returns this for chaining.
   */
  public TemplateFragment withParams(String token, String templateName, ArrayList data) {
    this.token = token;
    this.templateName = templateName;
    this.data = data;
    
    return this;
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    return new DepPdfTemplateLoader(getActivity(), token, templateName, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      token = savedInstanceState.getString("token");
      templateName = savedInstanceState.getString("templateName");
      // Restored with getParcelableArrayList to match how onSaveInstanceState stored it.
      data = savedInstanceState.getParcelableArrayList("data");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putString("token", token);
    outState.putString("templateName", templateName);
    outState.putParcelableArrayList("data", data);
  }

  public interface ErrorHandler {
    boolean onPdfTemplateError(ClientException exception);
  }

  public interface ResultHandler {
    void onPdfTemplateResult(PdfDocument2 pdfDocument);
  }

}
