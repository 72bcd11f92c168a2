/*
 * Parcelable holder for a session id and a raw list of items. writeToParcel writes the id through
 * ParcelSerializer and then the list, and the Parcel constructor reads them back in that same
 * order, so the two must change together.
 */
package hr.fenlevik.mobile.smap.services.jimba.session.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class SessionData implements Parcelable
{
    private String sessionId;

    private ArrayList items;

    public SessionData()
    {
    }

    public SessionData(Parcel source)
    {
        this.sessionId = (String) ParcelSerializer.readObject(source);
        this.items = new ArrayList();
        // The empty list is created first because readList adds into an existing list rather than
        // returning a new one.
        source.readList(this.items, Byte.class.getClassLoader());
    }

    public String getSessionId()
    {
        return this.sessionId;
    }

    public ArrayList getItems()
    {
        // Creating the list on first access means writeToParcel never hands writeList a null list.
        if (items == null)
            items = new ArrayList();
        return items;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public static final Creator<SessionData> CREATOR = new Creator<SessionData>()
    {
        public SessionData createFromParcel(Parcel source)
        {
            return new SessionData(source);
        }

        public SessionData[] newArray(int size)
        {
            return new SessionData[ size ];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelSerializer.writeObject(dest, this.sessionId);
        dest.writeList(this.getItems());
    }

}
