package hr.fenlevik.mobile.smap.services.msgs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Parcel layout: messageId, title, sender, summary, content, time, tag count, then each tag. The
 * constructor and writeToParcel must list fields in this same order.
 */
public class Message2 implements Parcelable {

    // Message ID
    private Long messageId;

    // Message title
    private String title;

    // Message sender
    private String sender;

    // Message summary
    private String summary;

    // Message content
    private String content;

    // Message time stamp
    private Calendar time;

    // Message tags list
    private ArrayList<KeyValue> tags;

    /**
     * Default constructor
     */
    public Message2() {
    }

    // Parcelable constructor
    public Message2(Parcel parcel) {
        messageId = (Long) ParcelSerializer.readObject(parcel);
        title = (String) ParcelSerializer.readObject(parcel);
        sender = (String) ParcelSerializer.readObject(parcel);
        summary = (String) ParcelSerializer.readObject(parcel);
        content = (String) ParcelSerializer.readObject(parcel);
        time = (Calendar) ParcelSerializer.readObject(parcel);
        // Reading the count as Integer requires writeToParcel to write an int, which
        // getTags().size() does.
        int size = ((Integer) ParcelSerializer.readObject(parcel)).intValue();
        // A negative count throws IllegalArgumentException here; zero leaves an empty tag list.
        tags = new ArrayList(size);
        while (size-- > 0) {
            tags.add((KeyValue) ParcelSerializer.readObject(parcel));
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Returns the message content
     * 
     * @return Message content
     */
    public String getContent() {
        return content;
    }

    /**
     * Returns the message ID
     * 
     * @return Message ID
     */
    public Long getMessageId() {
        return messageId;
    }

    /**
     * Returns the message sender
     * 
     * @return Message sender
     */
    public String getSender() {
        return sender;
    }

    /**
     * Returns the message tags list
     * 
     * @return Message tags list
     */
    public ArrayList<KeyValue> getTags() {
        // A null tag list, including one passed to setTags, becomes empty, so the message parcels
        // with count 0.
        if (tags == null) {
            tags = new ArrayList();
        }
        return tags;
    }

    /**
     * Returns the message time stamp
     * 
     * @return Message time stamp
     */
    public Calendar getTime() {
        return time;
    }

    /**
     * Returns the message title
     * 
     * @return Message title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the message content
     * 
     * @param content
     *            Message content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Sets the message ID
     * 
     * @param messageId
     *            Message ID
     */
    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    /**
     * Sets the message sender
     * 
     * @param sender
     *            Message sender
     */
    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * Sets the message summary
     * 
     * @param summary
     *            summary
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Sets the message tags list
     * 
     * @param tags
     *            Message tags list
     */
    public void setTags(ArrayList tags) {
        // Stores the given list itself, not a copy; later changes to it affect this message.
        this.tags = tags;
    }

    /**
     * Sets the message time stamp
     * 
     * @param time
     *            Message time stamp
     */
    public void setTime(Calendar time) {
        this.time = time;
    }

    /**
     * Sets the message title
     * 
     * @param title
     *            Message title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"messageId\":");
        sb.append(getMessageId());
        sb.append(",\"title\":");
        sb.append(title != null ? "\"" + title + "\"" : null);
        sb.append(",\"sender\":");
        sb.append(sender != null ? "\"" + sender + "\"" : null);
        sb.append(",\"summary\":");
        sb.append(summary != null ? "\"" + summary + "\"" : null);
        sb.append(",\"content\":");
        sb.append(content != null ? "\"" + content + "\"" : null);
        sb.append(",\"time\":");
        if (time != null) {
            // A new formatter per call, since SimpleDateFormat is not thread-safe. Locale.US keeps
            // the digits ASCII whatever the device locale.
            DateFormat dfmt = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);
            // Prints in the Calendar's own zone, so the Z offset matches it, e.g. +0100 for a zone
            // one hour ahead of UTC.
            dfmt.setTimeZone(time.getTimeZone());
            sb.append(dfmt.format(time.getTime()));
        } else {
            // Same bare null as the other unset fields.
            sb.append("null");
        }
        sb.append(",\"tags\":");
        sb.append(getTags());
        sb.append("}");
        return sb.toString();
    }

    public void writeToParcel(Parcel dest, int i) {
        ParcelSerializer.writeObject(dest, messageId);
        ParcelSerializer.writeObject(dest, title);
        ParcelSerializer.writeObject(dest, sender);
        ParcelSerializer.writeObject(dest, summary);
        ParcelSerializer.writeObject(dest, content);
        ParcelSerializer.writeObject(dest, time);
        ParcelSerializer.writeObject(dest, getTags().size());
        for (Iterator it = getTags().iterator(); it.hasNext();) {
            // Every tag must be a KeyValue, or the cast throws ClassCastException.
            ParcelSerializer.writeObject(dest, (KeyValue) it.next());
        }

    }

    /**
     * Implements the Parcelable interface
     */
    public static final Creator<Message2> CREATOR = new Creator<Message2>() {

        public Message2 createFromParcel(Parcel parcel) {
            return new Message2(parcel);
        }

        public Message2[] newArray(int count) {
            return new Message2[count];
        }

    };

}
