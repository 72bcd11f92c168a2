/*
 * Holds an encoded image string and its file type and passes both through an Android Parcel, with
 * CREATOR rebuilding instances through the Parcel constructor. The constructor reads imageEncoded
 * and then fileType, the same order writeToParcel writes them.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class ImageFile implements Parcelable {

	public ImageFile()
	{
	}

	private String imageEncoded;

	private String fileType;

	@Override
	public int describeContents()
	{
		return 0;
	}

	public ImageFile(Parcel parcel)
	{
		imageEncoded = (String)ParcelSerializer.readObject(parcel);
		fileType = (String)ParcelSerializer.readObject(parcel);
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setImageEncoded(String imageEncoded) {
		this.imageEncoded = imageEncoded;
	}

	public String getImageEncoded() {
		return imageEncoded;
	}


	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder("{");

		builder.append("\"imageEncoded\":");
		// Null values print as the bare word null, so a new instance gives
		// {"imageEncoded":null,"fileType":null}.
		builder.append(imageEncoded != null ? "\"" + imageEncoded + "\"" : null);

		builder.append(",\"fileType\":");
		builder.append(fileType != null ? "\"" + fileType + "\"" : null);

		builder.append("}");

		return builder.toString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The order must match the Parcel constructor; swapping these two writes would swap the
		// two fields on read.
		ParcelSerializer.writeObject(out, imageEncoded);
		ParcelSerializer.writeObject(out, fileType);
	}
	public static final Parcelable.Creator<ImageFile> CREATOR = new Parcelable.Creator<ImageFile>()
	{
		@Override
		public ImageFile createFromParcel(Parcel in)
		{
			return new ImageFile(in);
		}

		@Override
		public ImageFile[] newArray(int size)
		{
			return new ImageFile[size];
		}
	};
}
