/*
 * Parcelable response for a card holder's consent profile: a code and a message plus holder name,
 * email, phone number, consent version and validity, last update and input channel, all as
 * strings. The Parcel constructor and writeToParcel use one fixed field order through
 * ParcelSerializer. Only code and email can be read back through getters, and getStatus returns
 * code under a second name; the remaining fields are reachable only through toString and the
 * Parcel.
 */
package hr.fenlevik.mobile.smap.services.visa.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class ConsentData implements Parcelable {

	private String code;
	private String msg;
	private String cardHolderName;
	private String email;
	private String phoneNumber;
	private String consentVersion;
	private String consentValidity;
	private String lastUpdate;
	private String inputChannel;

	public ConsentData() {

	}

	public ConsentData(Parcel in) {
		// Nine fields are read in the same order writeToParcel writes them; each value is cast to
		// String, so a stream written in another order either fails with ClassCastException or
		// puts values into the wrong fields.
		code = (String) ParcelSerializer.readObject(in);
		msg = (String) ParcelSerializer.readObject(in);
		cardHolderName = (String) ParcelSerializer.readObject(in);
		email = (String) ParcelSerializer.readObject(in);
		phoneNumber = (String) ParcelSerializer.readObject(in);
		consentVersion = (String) ParcelSerializer.readObject(in);
		consentValidity = (String) ParcelSerializer.readObject(in);
		lastUpdate = (String) ParcelSerializer.readObject(in);
		inputChannel = (String) ParcelSerializer.readObject(in);
	}

	/**
	 * The Android Parcelable mechanism uses this to rebuild ConsentData from a Parcel; newArray
	 * only allocates an array of nulls.
	 */
	public static final Creator<ConsentData> CREATOR = new Creator<ConsentData>() {
		@Override
		public ConsentData createFromParcel(Parcel in) {
			return new ConsentData(in);
		}

		@Override
		public ConsentData[] newArray(int size) {
			return new ConsentData[size];
		}
	};

	public String getCode() {
		return code;
	}

	/**
	 * Get email
	 *
	 * @return email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Set cardHolderName
	 *
	 * @param cardHolderName cardHolderName
	 */
	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	/**
	 * Set code
	 *
	 * @param code code
	 */
	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Set consentValidity
	 *
	 * @param consentValidity consentValidity
	 */
	public void setConsentValidity(String consentValidity) {
		this.consentValidity = consentValidity;
	}

	/**
	 * Set consentVersion
	 *
	 * @param consentVersion consentVersion
	 */
	public void setConsentVersion(String consentVersion) {
		this.consentVersion = consentVersion;
	}

	/**
	 * Set email
	 *
	 * @param email email
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Set inputChannel
	 *
	 * @param inputChannel inputChannel
	 */
	public void setInputChannel(String inputChannel) {
		this.inputChannel = inputChannel;
	}

	/**
	 * Set lastUpdate
	 *
	 * @param lastUpdate lastUpdate
	 */
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/**
	 * Set msg
	 *
	 * @param msg msg
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Set phoneNumber
	 *
	 * @param phoneNumber phoneNumber
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Quotes each set field and prints unset ones as bare null, in Parcel order; with code "0"
		// and msg "OK" set, the text begins {"code":"0","msg":"OK","cardHolderName":null.
		sb.append("{").append("\"code\":").append(code != null ? "\"" + code + "\"" : null).append(",\"msg\":").append(msg != null ? "\"" + msg + "\"" : null).append(",\"cardHolderName\":").append(cardHolderName != null ? "\"" + cardHolderName + "\"" : null).append(",\"email\":").append(email != null ? "\"" + email + "\"" : null).append(",\"phoneNumber\":").append(phoneNumber != null ? "\"" + phoneNumber + "\"" : null).append(",\"consentVersion\":").append(consentVersion != null ? "\"" + consentVersion + "\"" : null).append(",\"consentValidity\":").append(consentValidity != null ? "\"" + consentValidity + "\"" : null).append(",\"lastUpdate\":").append(lastUpdate != null ? "\"" + lastUpdate + "\"" : null).append(",\"inputChannel\":").append(inputChannel != null ? "\"" + inputChannel + "\"" : null).append("}");
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must mirror the Parcel constructor; a field added to one and not the
		// other shifts every later field.
		ParcelSerializer.writeObject(dest, code);
		ParcelSerializer.writeObject(dest, msg);
		ParcelSerializer.writeObject(dest, cardHolderName);
		ParcelSerializer.writeObject(dest, email);
		ParcelSerializer.writeObject(dest, phoneNumber);
		ParcelSerializer.writeObject(dest, consentVersion);
		ParcelSerializer.writeObject(dest, consentValidity);
		ParcelSerializer.writeObject(dest, lastUpdate);
		ParcelSerializer.writeObject(dest, inputChannel);
	}

    public String getStatus() {
        // Returns code, the same value as getCode; both read one field, and there is no separate
        // status field.
        return code;
    }
}
