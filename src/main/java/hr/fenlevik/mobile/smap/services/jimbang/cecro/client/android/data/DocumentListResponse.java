/*
 * Holds a status code, a status message and a list of documents, and flattens them into an Android
 * Parcel as the two strings followed by a count and that many elements. getDocumentList creates
 * the list lazily, so writeToParcel and toString work on a default-constructed instance and send
 * an empty list.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;
import java.util.Iterator;

public class DocumentListResponse implements Parcelable
{
	/* Traits */

	public static final Creator<DocumentListResponse> CREATOR = new Creator<DocumentListResponse>()
	{
		public DocumentListResponse createFromParcel(Parcel parcel)
		{
			return new DocumentListResponse(parcel);
		}

		public DocumentListResponse[] newArray(int size)
		{
			return (new DocumentListResponse[size]);
		}
	};

	/* Member Variables */

	private String statusMessage;
	private String statusCode;
	private ArrayList documentList;

	/* Constructors */

	public DocumentListResponse(Parcel parcel)
	{
		this.statusCode = (String) ParcelSerializer.readObject(parcel);
		this.statusMessage = (String) ParcelSerializer.readObject(parcel);

		// DEFINITION OF documentList
		int count;
		// The count was written as an autoboxed int, so it comes back as an Integer; a null here
		// throws NullPointerException on unboxing.
		count = ((Integer) ParcelSerializer.readObject(parcel)).intValue();

		// Presizes the list to count; each element is cast to Document2, and any other type throws
		// ClassCastException.
		this.documentList = new ArrayList(count);
		for (int i = 0; i < count; i++)
			this.documentList.add(Document2.class.cast(ParcelSerializer.readObject(parcel)));
	}

	public DocumentListResponse()
	{
		super();
	}

	/* Methods */

	public ArrayList getDocumentList()
	{
		// Replaces a null list with an empty one and keeps it, so later calls return the same
		// instance and callers may add to it directly.
		if (documentList == null)
			this.documentList = new ArrayList();
		return documentList;
	}

	public String getStatusCode()
	{
		return statusCode;
	}

	public String getStatusMessage()
	{
		return statusMessage;
	}

	public void setDocumentList(ArrayList documentList)
	{
		this.documentList = documentList;
	}

	/* Interface Implementations */

	/* Parcelable */

	public int describeContents()
	{
		return 0;
	}

	public void setStatusCode(String statusCode)
	{
		this.statusCode = statusCode;
	}

	public void setStatusMessage(String statusMessage)
	{
		this.statusMessage = statusMessage;
	}

	public String toString()
	{
		return "{" + "\"statusCode\":" + (this.statusCode != null ? "\"" + this.statusCode + "\"" : null) + ","
				+ "\"statusMessage\":" + (this.statusMessage != null ? "\"" + this.statusMessage + "\"" : null) + ","
				+ "\"documentList\"" + ":" + this.getDocumentList() + "}";
	}

	public void writeToParcel(Parcel parcel, int flags)
	{
		ParcelSerializer.writeObject(parcel, this.statusCode);
		ParcelSerializer.writeObject(parcel, this.statusMessage);

		// DEFINITION OF documentList
		ParcelSerializer.writeObject(parcel, this.getDocumentList().size());
		for (Iterator i = this.getDocumentList().iterator(); i.hasNext();)
			ParcelSerializer.writeObject(parcel, i.next());
	}
}
