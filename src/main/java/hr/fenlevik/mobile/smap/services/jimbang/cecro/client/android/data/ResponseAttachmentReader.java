/*
 * Carries a numbered, typed list of tax detail entries across Android parcels and prints it as
 * JSON-style text. The parcel layout is listId, listType, then an element count followed by each
 * entry. The parcel constructor reads back in that order, casting entries to Account4.
 * getTaxDetail creates an empty list when none is held, and writeToParcel and toString both use
 * it.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class ResponseAttachmentReader implements Parcelable
{
	public static final Creator<ResponseAttachmentReader> CREATOR = new Creator<ResponseAttachmentReader>() {
		
		@Override
		public ResponseAttachmentReader createFromParcel(Parcel src) {
			return new ResponseAttachmentReader(src);
		}

		@Override
		public ResponseAttachmentReader[] newArray(int size) {
			return new ResponseAttachmentReader[size];
		}
	};

	private Integer listId;
	private String listType;
	private ArrayList taxDetail;

	public ResponseAttachmentReader() {}
	
	public ResponseAttachmentReader(Parcel src) {
		
		// listId is boxed, so null can travel; the cast needs an Integer or null.
		listId = (Integer)ParcelSerializer.readObject(src);
		listType = (String)ParcelSerializer.readObject(src);

		// The count sizes the new list and bounds the loop below.
		int len = (Integer)ParcelSerializer.readObject(src);
		taxDetail = new ArrayList(len);
		// Any non-null element that is not an Account4 makes Class.cast throw ClassCastException.
		for(int i = 0; i < len; i++)
			taxDetail.add(Account4.class.cast(ParcelSerializer.readObject(src)));
	}

    public Integer getListId() { return(listId); }

	public String getListType() { return(listType); }

	public ArrayList getTaxDetail() {
		if(taxDetail == null)
			taxDetail = new ArrayList();
		return(taxDetail);
	}

    public void setListId(Integer param)
    { listId = param; }

	public int describeContents() { return(0); }

    public void setListType(String param)
    { listType = param; }

    public void setTaxDetail(ArrayList param)
    { taxDetail = param; }

	@Override
	public String toString() {
		StringBuilder json = new StringBuilder();
		json.append("{");
		// A null listId prints as null; any other value prints as an unquoted number.
		json.append("\"listId\":").append(getListId());
		json.append(",\"listType\":").append(listType != null ? String.format("\"%s\"", listType) : null);
		json.append(",\"taxDetail\":").append(getTaxDetail());
		json.append("}");
		return(json.toString());
	}
		
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, listId);
		ParcelSerializer.writeObject(dest, listType);

		// Writes the size before the elements so the constructor knows how many entries to read.
		ParcelSerializer.writeObject(dest, getTaxDetail().size());
		for(Object item : getTaxDetail())
			ParcelSerializer.writeObject(dest, item);
	}
	
}
