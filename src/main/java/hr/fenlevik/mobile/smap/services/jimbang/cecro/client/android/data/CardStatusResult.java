/*
 * Carries a card's pan and status between Android components as a Parcelable, and renders both as
 * JSON-style text. The parcel constructor reads the two fields in the order writeToParcel writes
 * them. That order is the whole wire format, so both methods must change together.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class CardStatusResult implements Parcelable
{
	public static final Creator<CardStatusResult> CREATOR = new Creator<CardStatusResult>() {
		
		@Override
		public CardStatusResult createFromParcel(Parcel src) {
			return new CardStatusResult(src);
		}

		@Override
		public CardStatusResult[] newArray(int size) {
			return new CardStatusResult[size];
		}
	};

	private String pan;
	private String cardStatus;

	public CardStatusResult() {}
	
	/**
	 * Reads pan first, then cardStatus. If this order differs from writeToParcel, the values land
	 * in the wrong fields.
	 */
	public CardStatusResult(Parcel src) {
		
		pan = (String)ParcelSerializer.readObject(src);
		cardStatus = (String)ParcelSerializer.readObject(src);
	}

    public String getCardStatus() { return(cardStatus); }

    public void setCardStatus(String param)
    { cardStatus = param; }

    public void setPan(String param)
    { pan = param; }

	public int describeContents() { return(0); }

	@Override
	public String toString() {
		// A null field prints as the bare word null, because append receives a null String.
		// Non-null values are wrapped in double quotes, so pan "abc" gives "pan":"abc".
		StringBuilder json = new StringBuilder();
		json.append("{");
		json.append("\"pan\":").append(pan != null ? String.format("\"%s\"", pan) : null);
		json.append(",\"cardStatus\":").append(cardStatus != null ? String.format("\"%s\"", cardStatus) : null);
		json.append("}");
		return(json.toString());
	}
		
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, pan);
		ParcelSerializer.writeObject(dest, cardStatus);
	}
	

    /**
     * Writes the same field as setCardStatus, so whichever setter runs last wins.
     */
    public void setStatus(String value) {
        cardStatus = value;
    }
}
