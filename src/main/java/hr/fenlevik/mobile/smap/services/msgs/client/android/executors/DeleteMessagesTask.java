/*
 * Loader that deletes a list of message ids through the MessagesApi storage resolved for the
 * "deleteMessages" operation.
 */
package hr.fenlevik.mobile.smap.services.msgs.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.msgs.client.android.MessagesApi;

import java.util.ArrayList;

public class DeleteMessagesTask extends ClientLoader {

	private ArrayList messageIds;

	public DeleteMessagesTask(Context context, ArrayList messageIds) {
		super(context);
		this.messageIds = messageIds;
	}

	@Override
	public ClientResult createClient() {
		try {
			MessagesApi service = (MessagesApi) resolveStorage(MessagesApi.class, "deleteMessages");
			service.deleteMessages(messageIds);
			// Success yields a ClientResult holding null, which the dialog casts to Void.
			return new ClientResult((Object) null);
		} catch (Exception ex) {
			// Any exception from resolving the service or from the call comes back inside a
			// ClientResult instead of escaping createClient.
			return new ClientResult(ex);
		}
	}
}
