/*
 * Carries a response code, a message and a list across a Parcel: the two scalars first, then the
 * list size and its elements. The Parcel constructor reads them back in that order, as
 * InstitutionInfo instances. getDebits swaps a null list for an empty one on demand, and both
 * writeToParcel and toString go through it, so a missing list is sent as size 0.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class DebitsResponse implements Parcelable {

	private Integer responseCode;

	private String responseMessage;

	private java.util.ArrayList debits;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel o, int i) {
		ParcelSerializer.writeObject(o, this.responseCode);
		ParcelSerializer.writeObject(o, this.responseMessage);
		ParcelSerializer.writeObject(o, getDebits().size());
		for (Object obj : getDebits()) {
			ParcelSerializer.writeObject(o, obj);
		}

	}

	public static final Creator<DebitsResponse> CREATOR = new Creator<DebitsResponse>() {

		@Override
		public DebitsResponse createFromParcel(Parcel o) {
			return new DebitsResponse(o);
		}

		@Override
		public DebitsResponse[] newArray(int size) {
			return new DebitsResponse[size];
		}
	};

	public DebitsResponse() {
	}

	public DebitsResponse(Parcel o) {
		this.responseCode = (Integer) ParcelSerializer.readObject(o);
		this.responseMessage = (String) ParcelSerializer.readObject(o);
		// A null count fails on unboxing and a negative one in the ArrayList constructor; zero
		// leaves an empty list.
		int len = (Integer) ParcelSerializer.readObject(o);
		this.debits = new java.util.ArrayList(len);
		while (len-- > 0) {
			// Every element must be an InstitutionInfo or the cast throws ClassCastException.
			this.debits.add(InstitutionInfo.class.cast(ParcelSerializer
					.readObject(o)));
		}

	}

	public java.util.ArrayList getDebits() {
		if (this.debits == null) {
			this.debits = new java.util.ArrayList();
		}
		return this.debits;
	}

	public Integer getResponseCode() {
		return this.responseCode;
	}

	public String getResponseMessage() {
		return this.responseMessage;
	}

	public void setDebits(java.util.ArrayList debits) {
		this.debits = debits;
	}

	public void setResponseCode(Integer responseCode) {
		this.responseCode = responseCode;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("{");

		b.append("\"responseCode\":");
		b.append(getResponseCode());

		b.append(",\"responseMessage\":");
		b.append(this.responseMessage != null ? "\"" + this.responseMessage
				+ "\"" : null);

		// The key is debitsList, not the field name debits, for example
		// {"responseCode":0,"responseMessage":"OK","debitsList":[]}.
		b.append(",\"debitsList\":");
		b.append(getDebits());

		b.append("}");

		return b.toString();
	}

}
