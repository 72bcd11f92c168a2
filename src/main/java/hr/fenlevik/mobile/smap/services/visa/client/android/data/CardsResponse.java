/*
 * Parcelable response carrying a code, a message and a list of CardDetails. The list is parcelled
 * as its size followed by one entry per card. getCardsList creates an empty list on first access
 * when none is set, so writeToParcel and toString never see null.
 */
package hr.fenlevik.mobile.smap.services.visa.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class CardsResponse implements Parcelable {

	private String code;
	private String msg;
	private ArrayList<CardDetails> cardsList;

	public CardsResponse() {

	}

	public CardsResponse(Parcel in) {
		code = (String) ParcelSerializer.readObject(in);
		msg = (String) ParcelSerializer.readObject(in);
		// Unboxes the count that writeToParcel wrote; for two cards the stream holds code, msg, 2,
		// then both cards, and the loop below runs exactly twice.
		int cardsListSize = (Integer) ParcelSerializer.readObject(in);
		cardsList = new ArrayList<>(cardsListSize);
		while (cardsListSize-- > 0) {
			// Class.cast throws ClassCastException if an entry read back is not a CardDetails.
			cardsList.add(CardDetails.class.cast(ParcelSerializer.readObject(in)));
		}
	}

	public static final Creator<CardsResponse> CREATOR = new Creator<CardsResponse>() {
		@Override
		public CardsResponse createFromParcel(Parcel in) {
			return new CardsResponse(in);
		}

		@Override
		public CardsResponse[] newArray(int size) {
			return new CardsResponse[size];
		}
	};

	public ArrayList<CardDetails> getCardsList() {
		if (cardsList == null) {
			cardsList = new ArrayList<>();
		}
		return cardsList;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * Set cardsList
	 *
	 * @param cardsList cardsList
	 */
	public void setCardsList(ArrayList cardsList) {
		this.cardsList = cardsList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Set code
	 *
	 * @param code code
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Set msg
	 *
	 * @param msg msg
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Goes through getCardsList, so calling toString on an object with no list stores a new
		// empty list in the field and prints [].
		sb.append("{").append("\"code\":").append(code != null ? "\"" + code + "\"" : null).append(",\"msg\":").append(msg != null ? "\"" + msg + "\"" : null).append(",\"cardsList\":").append(getCardsList()).append("}");
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, code);
		ParcelSerializer.writeObject(dest, msg);
		// The size is written before the cards so that the Parcel constructor knows how many
		// entries to read back.
		ParcelSerializer.writeObject(dest, getCardsList().size());
		for (CardDetails iter : (ArrayList<CardDetails>) getCardsList()) {
			ParcelSerializer.writeObject(dest, iter);
		}
	}
}
