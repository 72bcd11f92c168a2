/*
 * Holds five string fields about a document and carries them across a Parcel, written and read
 * back in the same fixed order. Only displayName and sordId have getters; archiveDate,
 * documentType and downloadLink can be set but are read out only through the Parcel and toString.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class DocumentRecord implements Parcelable {

	private String sordId;

	private String archiveDate;

	private String documentType;

	private String displayName;

	private String downloadLink;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel o, int i) {
		ParcelSerializer.writeObject(o, this.sordId);
		ParcelSerializer.writeObject(o, this.archiveDate);
		ParcelSerializer.writeObject(o, this.documentType);
		ParcelSerializer.writeObject(o, this.displayName);
		ParcelSerializer.writeObject(o, this.downloadLink);
	}

	public static final Creator<DocumentRecord> CREATOR = new Creator<DocumentRecord>() {

		@Override
		public DocumentRecord createFromParcel(Parcel o) {
			return new DocumentRecord(o);
		}

		@Override
		public DocumentRecord[] newArray(int size) {
			return new DocumentRecord[size];
		}
	};

	public DocumentRecord() {
	}

	public DocumentRecord(Parcel o) {
		this.sordId = (String) ParcelSerializer.readObject(o);
		this.archiveDate = (String) ParcelSerializer.readObject(o);
		this.documentType = (String) ParcelSerializer.readObject(o);
		this.displayName = (String) ParcelSerializer.readObject(o);
		this.downloadLink = (String) ParcelSerializer.readObject(o);
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getSordId() {
		return sordId;
	}

	public void setSordId(String sordId) {
		this.sordId = sordId;
	}

	public void setArchiveDate(String archiveDate) {
		this.archiveDate = archiveDate;
	}


	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}


	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("{");

		b.append("\"sordID\":");
		b.append(this.sordId != null ? "\"" + this.sordId + "\"" : null);

		b.append(",\"dataArhivareElo\":");
		b.append(this.archiveDate != null ? "\"" + this.archiveDate + "\"" : null);

		b.append(",\"tipDocument\":");
		b.append(this.documentType != null ? "\"" + this.documentType + "\"" : null);

		b.append(",\"numeAfisareDocument\":");
		b.append(this.displayName != null ? "\"" + this.displayName + "\"" : null);

		b.append(",\"downloadLink\":");
		b.append(this.downloadLink != null ? "\"" + this.downloadLink + "\"" : null);

		b.append("}");

		return b.toString();
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}
}
