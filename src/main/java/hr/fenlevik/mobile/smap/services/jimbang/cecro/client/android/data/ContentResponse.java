/*
 * Carries a list of items plus a status and a message, and moves them through an Android Parcel,
 * with CREATOR rebuilding instances from the Parcel constructor. writeToParcel and that
 * constructor must keep one field order: item count, list, status, message. getItems creates the
 * list on first use, so writeToParcel, toString and getContent never see a null list.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

public class ContentResponse implements Parcelable {

	public ContentResponse()
	{
	}
	private String status;
	private String message;
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The count only sets the capacity of the new list; readList then fills it, resolving element
	 * classes with this class's loader.
	 */
	public ContentResponse(Parcel parcel)
	{
		
		int itemsSize = (Integer)ParcelSerializer.readObject(parcel);
		items = new ArrayList(itemsSize);
		parcel.readList(items,getClass().getClassLoader());
		status = (String)ParcelSerializer.readObject(parcel);
		message = (String)ParcelSerializer.readObject(parcel);
	}
	private ArrayList items;

	public ArrayList getItems() {
		if(items == null)
			items = new ArrayList();
		return items;
	}

	public String getStatus() {
		return status;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder("{");
		builder.append("\"content\":");
		builder.append(getItems());
		builder.append(",\"status\":");
		// A null status or message prints as the bare word null, so a new instance gives
		// {"content":[],"status":null,"message":null}.
		builder.append(status != null ? "\""+status+"\"" : null);
		builder.append(",\"message\":");
		builder.append(message != null ? "\""+message+"\"" : null);
		
		builder.append("}");
		
		return builder.toString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		ParcelSerializer.writeObject(out, getItems().size());
		out.writeList(getItems());
		ParcelSerializer.writeObject(out, status);
		ParcelSerializer.writeObject(out, message);
	}
	public static final Parcelable.Creator<ContentResponse> CREATOR = new Parcelable.Creator<ContentResponse>()
	{
		@Override
		public ContentResponse createFromParcel(Parcel in)
		{
			return new ContentResponse(in);
		}

		@Override
		public ContentResponse[] newArray(int size)
		{
			return new ContentResponse[size];
		}
	};

    public ArrayList getContent() {
        return getItems();
    }
}
