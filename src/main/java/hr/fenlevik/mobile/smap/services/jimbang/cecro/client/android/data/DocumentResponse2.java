/*
 * Carries a status string, a list of DocumentRecord and an error string through a Parcel. The
 * layout is status, then an Integer count with that many elements, then error, and the Parcel
 * constructor reads them in exactly that order. getDocuments puts an empty list in place of null,
 * so writing an unset list gives a count of 0 instead of failing.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class DocumentResponse2 implements Parcelable {
	private String status;
	private ArrayList documents;
	private String error;
	
	public DocumentResponse2() {
		super();
	}
	
	// Constructor used in the custom object deserialization process.
	@SuppressWarnings("unchecked")
	public DocumentResponse2(final Parcel in) {
		status = (String)ParcelSerializer.readObject(in);
		
		// The count is read between status and error because writeToParcel puts the count and the
		// elements there. A count of 2 means exactly two readObject calls before error is read.
		int size = (Integer)ParcelSerializer.readObject(in);
		documents = new ArrayList(size);
		
		while (size-- > 0) {
			documents.add(DocumentRecord.class.cast(ParcelSerializer.readObject(in)));
		}
		
		error = (String)ParcelSerializer.readObject(in);
	}
	
	// Getters
	@SuppressWarnings("unchecked")
	public ArrayList getDocuments() {
		// A list left null by the default constructor or by setDocuments(null) becomes empty here,
		// so toString prints [] and writeToParcel writes a count of 0.
		if (documents == null) {
			documents = new ArrayList();
		}
		
		return documents;
	}
	
	// Setters
	public void setDocuments(final ArrayList documents) {
		this.documents = documents;
	}
	public void setError(final String error) {
		this.error = error;
	}
	public void setStatus(final String status) {
		this.status = status;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append("{");
		sb.append("\"status\":").append(status != null ? '\"' + status + '\"' : null);
		sb.append(",\"documents\":").append(getDocuments());
		sb.append(",\"error\":").append(error != null ? '\"' + error + '\"' : null);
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
		ParcelSerializer.writeObject(out, status);
		
		ParcelSerializer.writeObject(out, getDocuments().size());
		
		// The list is raw, so an element that is not a DocumentRecord only shows up here, as a
		// ClassCastException during iteration.
		for (DocumentRecord obj : (ArrayList<DocumentRecord>)getDocuments()) {
			ParcelSerializer.writeObject(out, obj);
		}
		
		ParcelSerializer.writeObject(out, error);
	}

	// Custom object deserialization.
	public static final Parcelable.Creator<DocumentResponse2> CREATOR = new Parcelable.Creator<DocumentResponse2>() {
		@Override
		public DocumentResponse2 createFromParcel(final Parcel in) {
			return new DocumentResponse2(in);
		}

		@Override
		public DocumentResponse2[] newArray(final int size) {
			return new DocumentResponse2[size];
		}
	};
}
