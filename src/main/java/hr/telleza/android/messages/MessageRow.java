package hr.telleza.android.messages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message as MessageListFragment hands it to ActivityMessagesPager ("messagesArray"): id,
 * title, content, formatted date, sender and whether it is still unread.
 */
public class MessageRow implements Parcelable {

    private final long messageId;
    private final String title;
    private final String content;
    private final String date;
    private final String sender;
    private final boolean unread;

    public MessageRow(Long messageId, String title, String content, String date, String sender, boolean unread) {
        this.messageId = messageId != null ? messageId : 0L;
        this.title = title;
        this.content = content;
        this.date = date;
        this.sender = sender;
        this.unread = unread;
    }

    protected MessageRow(Parcel in) {
        messageId = in.readLong();
        title = in.readString();
        content = in.readString();
        date = in.readString();
        sender = in.readString();
        unread = in.readByte() != 0;
    }

    public long getMessageId() { return messageId; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getDate() { return date; }
    public String getSender() { return sender; }
    public boolean isUnread() { return unread; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(messageId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(date);
        dest.writeString(sender);
        dest.writeByte((byte) (unread ? 1 : 0));
    }

    public static final Creator<MessageRow> CREATOR = new Creator<MessageRow>() {
        @Override
        public MessageRow createFromParcel(Parcel in) {
            return new MessageRow(in);
        }

        @Override
        public MessageRow[] newArray(int size) {
            return new MessageRow[size];
        }
    };
}
