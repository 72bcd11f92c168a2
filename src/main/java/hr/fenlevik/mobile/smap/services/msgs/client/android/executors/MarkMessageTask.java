/*
 * Loader that sends one message id and its tags to markMessageAs on the MessagesApi storage
 * resolved for that operation.
 */
package hr.fenlevik.mobile.smap.services.msgs.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.msgs.client.android.MessagesApi;

import java.util.ArrayList;

public class MarkMessageTask extends ClientLoader {

	private Long messageId;
	private ArrayList tags;

	public MarkMessageTask(Context context, Long messageId, ArrayList tags) {
		super(context);
		this.messageId = messageId;
		this.tags = tags;
	}

	@Override
	public ClientResult createClient() {
		try {
			MessagesApi service = (MessagesApi) resolveStorage(MessagesApi.class, "markMessageAs");
			service.markMessageAs(messageId, tags);
			// A null value marks success; MarkMessageDialog casts it to Void.
			return new ClientResult((Void) null);
		} catch (Exception ex) {
			// Any exception is wrapped in a ClientResult rather than leaving createClient.
			return new ClientResult(ex);
		}
	}
}
