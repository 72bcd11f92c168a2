/*
 * Loads a TemplateList for one type id. withTypeId stores the id, onCreateLoader passes it to a
 * TemplatesLoader, and the result or ClientException goes to handlers found by findTarget. The id
 * is kept across recreation through the putNumber and getNumber pair under "typeId", and the
 * dialog window is passed to AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TemplateList;

public class TypeFragment extends LoaderDialogFragment {

  /**
   * A boxed Long, so it is null when withTypeId was never called.
   */
  private Long typeId;

  @Override
  protected boolean handleException(ClientException exception) {    
    final ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
    return (errorHandler != null && errorHandler.onTemplatesError(exception));
  }

  @Override
  protected void onResultValue(Object data) {
    deliverResult((TemplateList) data);
  }

  protected void deliverResult(TemplateList templateList) {    
    final ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
    if (resultHandler != null) resultHandler.onTemplatesResult(templateList);
  }
  
  /**
   * Call before the loader is created; the loader receives the id held at that point.
   */
  public TypeFragment withTypeId(Long typeId) {
    this.typeId = typeId;
    
    return this;
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    return new TemplatesLoader(getActivity(), typeId);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      // The value from getNumber is cast back to Long, so it must have been written by putNumber
      // from a Long.
      typeId = (Long) getNumber(savedInstanceState, "typeId");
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

    putNumber(outState, "typeId", typeId);
  }

  public interface ErrorHandler {
    boolean onTemplatesError(ClientException exception);
  }

  public interface ResultHandler {
    void onTemplatesResult(TemplateList templateList);
  }

}
