/*
 * Pairs a content string with a file name and passes them through a Parcel, writing content before
 * fileName and reading them back in that order. toString prints both in a JSON-like form, with
 * null for unset values.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

public class FileAttachment2 implements Parcelable {
	private String content;
	private String fileName;
	
	public FileAttachment2() {
		super();
	}
	
	// Constructor used in the custom object deserialization process.
	public FileAttachment2(final Parcel in) {
		// Swapping these two reads would put the file name into content and the content into
		// fileName without any error, because both are Strings and the casts would still pass.
		content = (String)ParcelSerializer.readObject(in);
		fileName = (String)ParcelSerializer.readObject(in);
	}
	
	// Getters
	public String getContent() {
		return this.content;
	}
	public String getFileName() {
		return this.fileName;
	}
	
	// Setters
	public void setContent(final String content) {
		this.content = content;
	}
	public void setFileName(final String fileName) {
		this.fileName = fileName;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append("{");
		// Content is printed in full inside quotes, so a large content string makes an equally
		// large toString result.
		sb.append("\"content\":").append(content != null ? '\"' + content + '\"' : null);
		sb.append(",\"fileName\":").append(fileName != null ? '\"' + fileName + '\"' : null);
		sb.append("}");
		
		return sb.toString();
	}

	// Custom object serialization.
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		ParcelSerializer.writeObject(out, content);
		ParcelSerializer.writeObject(out, fileName);
	}

	// Custom object deserialization.
	public static final Parcelable.Creator<FileAttachment2> CREATOR = new Parcelable.Creator<FileAttachment2>() {
		@Override
		public FileAttachment2 createFromParcel(final Parcel in) {
			return new FileAttachment2(in);
		}

		@Override
		public FileAttachment2[] newArray(final int size) {
			return new FileAttachment2[size];
		}
	};
}
