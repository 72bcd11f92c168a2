/*
 * Loader that fetches the MessageList matching its query from the MessagesApi storage resolved for
 * the "getMessages" operation.
 */
package hr.fenlevik.mobile.smap.services.msgs.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.msgs.client.android.MessagesApi;
import hr.fenlevik.mobile.smap.services.msgs.client.android.data.MessageList;
import hr.fenlevik.mobile.smap.services.msgs.client.android.data.MessageQuery;

public class GetMessagesTask extends ClientLoader {

	private MessageQuery query;

	public GetMessagesTask(Context context, MessageQuery query) {
		super(context);
		this.query = query;
	}

	@Override
	public ClientResult createClient() {
		try {
			MessagesApi service = (MessagesApi) resolveStorage(MessagesApi.class, "getMessages");
			MessageList list = service.getMessages(query);
			// The list is returned as the result value that GetMessagesDialog casts to
			// MessageList.
			return new ClientResult(list);
		} catch (Exception ex) {
			// An exception thrown while resolving or querying is returned as a value, so failures
			// never escape createClient.
			return new ClientResult(ex);
		}
	}
}
