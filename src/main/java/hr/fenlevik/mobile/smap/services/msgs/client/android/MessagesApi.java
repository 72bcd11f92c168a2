package hr.fenlevik.mobile.smap.services.msgs.client.android;

import hr.fenlevik.mobile.smap.services.msgs.client.android.data.MessageList;
import hr.fenlevik.mobile.smap.services.msgs.client.android.data.MessageQuery;
import hr.telleza.android.stub.Storage;

import java.util.ArrayList;

/**
 * The messages (inbox) service: one JSON-RPC method per member, named by the key the loaders pass
 * to resolveStorage ("getMessages", "deleteMessages", "markMessageAs", "registerForPush").
 */
public interface MessagesApi extends Storage {

    MessageList getMessages(MessageQuery query);

    void deleteMessages(ArrayList messageIds);

    void markMessageAs(Long messageId, ArrayList tags);

    void registerForPush(ArrayList messageIds, ArrayList pushTags);
}
