/*
 * Holds an attachment's id, display name and content URL, and moves them across Android Parcels.
 * writeToParcel and the Parcel constructor pass the three strings through ParcelSerializer in one
 * fixed sequence that both sides must keep. There is no setter, so instances get their values only
 * from a parcel.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class AttachmentInfo implements Parcelable
{
	/* Traits */

	public static final Creator<AttachmentInfo> CREATOR = new Creator<AttachmentInfo>()
	{
		public AttachmentInfo createFromParcel(Parcel parcel)
		{
			return new AttachmentInfo(parcel);
		}

		public AttachmentInfo[] newArray(int size)
		{
			return (new AttachmentInfo[size]);
		}
	};

	/* Member Variables */

	private String attachmentId;
	private String contentUrl;
	private String name;

	/* Constructors */

	public AttachmentInfo(Parcel parcel)
	{
		// The reads follow writeToParcel's order (attachmentId, name, contentUrl), not the field
		// declaration order; swapping two reads would silently put one value in the other field.
		this.attachmentId = (String) ParcelSerializer.readObject(parcel);
		this.name = (String) ParcelSerializer.readObject(parcel);
		this.contentUrl = (String) ParcelSerializer.readObject(parcel);
	}

	/* Methods */

	public String getAttachmentId()
	{
		return attachmentId;
	}

	public String getContentUrl()
	{
		return contentUrl;
	}

	public String getName()
	{
		return name;
	}

	/* Interface Implementations */

	/* Parcelable */

	public int describeContents()
	{
		return 0;
	}

	public String toString()
	{
		// Null fields print as bare null and others are quoted, e.g.
		// {"attachmentId":"a1","name":null,"contentUrl":"u"}.
		return "{" + "\"attachmentId\":"
				+ (this.attachmentId != null ? "\"" + this.attachmentId + "\"" : null) + "," + "\"name\":"
				+ (this.name != null ? "\"" + this.name + "\"" : null) + "," + "\"contentUrl\":"
				+ (this.contentUrl != null ? "\"" + this.contentUrl + "\"" : null) + "}";
	}

	public void writeToParcel(Parcel parcel, int flags)
	{
		ParcelSerializer.writeObject(parcel, this.attachmentId);
		ParcelSerializer.writeObject(parcel, this.name);
		ParcelSerializer.writeObject(parcel, this.contentUrl);
	}
}
