/*
 * Fetches details for one session and document id through the ServiceApi resolved under
 * "sfhDocumentsDetails", and returns the outcome as a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class DocumentsDetailsTask extends ClientLoader {
  private String sessionId;
  private Long documentId;


  public DocumentsDetailsTask(Context context, String sessionId, Long documentId) {
    super(context);
    this.sessionId = sessionId;
    this.documentId = documentId;
  }
  
  @Override
  public ClientResult createClient() {
    try {
      return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "sfhDocumentsDetails")).getDocumentsDetails(sessionId, documentId));
    }catch (Exception ex) {
      // Any Exception, including one from resolving or casting the service, comes back as a
      // ClientResult holding the exception instead of being thrown.
      return new ClientResult(ex);
    }
  }
}
