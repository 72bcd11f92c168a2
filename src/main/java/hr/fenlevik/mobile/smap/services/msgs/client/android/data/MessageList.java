package hr.fenlevik.mobile.smap.services.msgs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Parcel layout: message count, each Message2, unreadCount, totalCount. Reading and writing must
 * follow this order.
 */
public class MessageList implements Parcelable {

    // Message list
    private ArrayList msgs;

    // Unread messages counter
    private Long unreadCount;

    // All messages counter
    private Long totalCount;

    /**
     * Default constructor
     */
    public MessageList() {
    }

    // Parcelable constructor
    public MessageList(Parcel parcel) {
        // A negative count throws IllegalArgumentException in the ArrayList constructor; zero
        // gives an empty list.
        int size = ((Integer) ParcelSerializer.readObject(parcel)).intValue();
        msgs = new ArrayList(size);
        while (size-- > 0) {
            msgs.add((Message2) ParcelSerializer.readObject(parcel));
        }
        // The counters are stored as given and never checked against the size of msgs, so
        // totalCount can exceed the number of messages held.
        unreadCount = (Long) ParcelSerializer.readObject(parcel);
        totalCount = (Long) ParcelSerializer.readObject(parcel);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Returns the message list
     * 
     * @return Message list
     */
    public ArrayList getMsgs() {
        // Null becomes an empty list, so a list with no messages set parcels as count 0 and prints
        // [].
        if (msgs == null) {
            msgs = new ArrayList();
        }
        return msgs;
    }

    /**
     * Returns the all messages counter
     * 
     * @return All messages counter
     */
    public Long getTotalCount() {
        return totalCount;
    }

    /**
     * Returns the unread messages counter
     * 
     * @return Unread messages counter
     */
    public Long getUnreadCount() {
        return unreadCount;
    }

    /**
     * Sets the message list
     * 
     * @param msgs
     *            Message list
     */
    public void setMsgs(ArrayList msgs) {
        // Keeps the given list itself; later changes by the caller show up here.
        this.msgs = msgs;
    }

    /**
     * Sets the all messages counter
     * 
     * @param totalCount
     *            All messages counter
     */
    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Sets the unread messages counter
     * 
     * @param unreadCount
     *            Unread messages counter
     */
    public void setUnreadCount(Long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"msgs\":");
        sb.append(getMsgs());
        sb.append(",\"unreadCount\":");
        sb.append(getUnreadCount());
        sb.append(",\"totalCount\":");
        sb.append(getTotalCount());
        sb.append("}");
        return sb.toString();
    }

    public void writeToParcel(Parcel dest, int i) {
        ParcelSerializer.writeObject(dest, getMsgs().size());
        for (Iterator it = getMsgs().iterator(); it.hasNext();) {
            // Every element must be a Message2, or the cast throws ClassCastException.
            ParcelSerializer.writeObject(dest, (Message2) it.next());
        }
        ParcelSerializer.writeObject(dest, unreadCount);
        ParcelSerializer.writeObject(dest, totalCount);
    }

    /**
     * Implements the Parcelable interface
     */
    public static final Creator<MessageList> CREATOR = new Creator<MessageList>() {

        public MessageList createFromParcel(Parcel parcel) {
            return new MessageList(parcel);
        }

        public MessageList[] newArray(int count) {
            return new MessageList[count];
        }

    };

}
