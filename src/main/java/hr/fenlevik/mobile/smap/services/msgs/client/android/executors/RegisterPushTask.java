/*
 * Loader that passes a list of message ids and a list of push tags to registerForPush on the
 * MessagesApi storage resolved for that operation.
 */
package hr.fenlevik.mobile.smap.services.msgs.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.msgs.client.android.MessagesApi;

import java.util.ArrayList;

public class RegisterPushTask extends ClientLoader {

	private ArrayList messageIds;
	private ArrayList pushTags;

	public RegisterPushTask(Context context, ArrayList messageIds, ArrayList pushTags) {
		super(context);
		this.messageIds = messageIds;
		this.pushTags = pushTags;
	}

	@Override
	public ClientResult createClient() {
		try {
			MessagesApi service = (MessagesApi) resolveStorage(MessagesApi.class, "registerForPush");
			service.registerForPush(messageIds, pushTags);
			// A null result value marks success, because the call itself returns nothing to pass
			// on.
			return new ClientResult((Void) null);
		} catch (Exception ex) {
			// Any exception is caught and returned in a ClientResult, so the caller sees a failure
			// as data.
			return new ClientResult(ex);
		}
	}
}
