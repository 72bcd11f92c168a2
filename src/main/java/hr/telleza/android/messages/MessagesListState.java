package hr.telleza.android.messages;

/**
 * Shared flag between the message pager and the inbox: set when a message was deleted or marked
 * in the pager, so the inbox reloads its list when shown again.
 */
public final class MessagesListState {

    public static boolean reloadRequired = false;

    private MessagesListState() {
    }
}
