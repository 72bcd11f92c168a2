/*
 * Describes a single payment for Android parcels: destination account, whole-number amount,
 * currency, two party names, a phone, transaction id, description, timestamp and device id. It can
 * also be printed as JSON-style text. writeToParcel and the parcel constructor handle the ten
 * fields in one fixed order through ParcelSerializer, casting each read value back to its field
 * type. The setters near the end are alternative names that write into the same fields as the
 * plain setters, so for any shared field the last call wins.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PaymentRequest implements Parcelable
{
	public static final Creator<PaymentRequest> CREATOR = new Creator<PaymentRequest>() {
		
		@Override
		public PaymentRequest createFromParcel(Parcel src) {
			return new PaymentRequest(src);
		}

		@Override
		public PaymentRequest[] newArray(int size) {
			return new PaymentRequest[size];
		}
	};

	private String destinationAccount;
	/**
	 * Held as a Long, so it carries whole units at whatever scale callers use; no decimal
	 * formatting is applied anywhere in this class.
	 */
	private Long amount;
	private String currency;
	private String userNameA;
	private String userNameB;
	private String phoneNoB;
	private String transactionId;
	private String tranDescription;
	private Calendar timeUtc;
	private String deviceId;

	public PaymentRequest() {}
	
	/**
	 * Reads ten values in writeToParcel's order. Adding a field means inserting it at the same
	 * position in both methods.
	 */
	public PaymentRequest(Parcel src) {
		
		destinationAccount = (String)ParcelSerializer.readObject(src);
		// The value must be a Long or null; one written as an Integer makes this cast throw
		// ClassCastException.
		amount = (Long)ParcelSerializer.readObject(src);
		currency = (String)ParcelSerializer.readObject(src);
		userNameA = (String)ParcelSerializer.readObject(src);
		userNameB = (String)ParcelSerializer.readObject(src);
		phoneNoB = (String)ParcelSerializer.readObject(src);
		transactionId = (String)ParcelSerializer.readObject(src);
		tranDescription = (String)ParcelSerializer.readObject(src);
		// ParcelSerializer must hand back a Calendar here, matching what writeToParcel stored from
		// timeUtc.
		timeUtc = (Calendar)ParcelSerializer.readObject(src);
		deviceId = (String)ParcelSerializer.readObject(src);
	}

    public Long getAmount() { return(amount); }

	public String getCurrency() { return(currency); }

	public String getDestinationAccount() { return(destinationAccount); }

	public String getDeviceId() { return(deviceId); }

	public int describeContents() { return(0); }

	public String getPhoneNoB() { return(phoneNoB); }

	public Calendar getTimeUtc() { return(timeUtc); }

	public String getTranDescription() { return(tranDescription); }

	public String getTransactionId() { return(transactionId); }

	public String getUserNameA() { return(userNameA); }

	public String getUserNameB() { return(userNameB); }

    public void setAmount(Long param)
    { amount = param; }

    public void setCurrency(String param)
    { currency = param; }

    public void setDestinationAccount(String param)
    { destinationAccount = param; }

    public void setDeviceId(String param)
    { deviceId = param; }

    public void setPhoneNoB(String param)
    { phoneNoB = param; }

    public void setTimeUtc(Calendar param)
    { timeUtc = param; }

    public void setTranDescription(String param)
    { tranDescription = param; }

    public void setTransactionId(String param)
    { transactionId = param; }

    public void setUserNameA(String param)
    { userNameA = param; }

    public void setUserNameB(String param)
    { userNameB = param; }

	@Override
	public String toString() {
		StringBuilder json = new StringBuilder();
		json.append("{");
		json.append("\"destinationAccount\":").append(destinationAccount != null ? String.format("\"%s\"", destinationAccount) : null);
		// getAmount is appended as an Object, so a null amount becomes the word null and 1500
		// prints as 1500, unquoted.
		json.append(",\"amount\":").append(getAmount());
		json.append(",\"currency\":").append(currency != null ? String.format("\"%s\"", currency) : null);
		json.append(",\"userNameA\":").append(userNameA != null ? String.format("\"%s\"", userNameA) : null);
		json.append(",\"userNameB\":").append(userNameB != null ? String.format("\"%s\"", userNameB) : null);
		json.append(",\"phoneNoB\":").append(phoneNoB != null ? String.format("\"%s\"", phoneNoB) : null);
		json.append(",\"transactionId\":").append(transactionId != null ? String.format("\"%s\"", transactionId) : null);
		json.append(",\"tranDescription\":").append(tranDescription != null ? String.format("\"%s\"", tranDescription) : null);
		json.append(",\"timeUtc\":");
		if(timeUtc != null) {
			// The pattern gives day-month-year, 24-hour time with milliseconds, and a numeric zone
			// offset such as +0100. Locale.US keeps the digits and symbols fixed.
			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);
			// Formats in the calendar's own zone, so the printed offset is whatever zone the
			// stored Calendar carries.
			df.setTimeZone(timeUtc.getTimeZone());
			json.append(df.format(timeUtc.getTime()));
		}
		else 
			json.append("null");
		json.append(",\"deviceId\":").append(deviceId != null ? String.format("\"%s\"", deviceId) : null);
		json.append("}");
		return(json.toString());
	}
		
    public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, destinationAccount);
		ParcelSerializer.writeObject(dest, amount);
		ParcelSerializer.writeObject(dest, currency);
		ParcelSerializer.writeObject(dest, userNameA);
		ParcelSerializer.writeObject(dest, userNameB);
		ParcelSerializer.writeObject(dest, phoneNoB);
		ParcelSerializer.writeObject(dest, transactionId);
		ParcelSerializer.writeObject(dest, tranDescription);
		ParcelSerializer.writeObject(dest, timeUtc);
		ParcelSerializer.writeObject(dest, deviceId);
	}
	

    /**
     * Writes destinationAccount, the same field as setDestinationAccount and setAccountId.
     */
    public void setSourceAccountId(String value) {
        destinationAccount = value;
    }

    public void setAccountId(String value) {
        destinationAccount = value;
    }

    /**
     * Stores into userNameA, which setPayeeName and setUserNameA also write.
     */
    public void setRecipientName(String value) {
        userNameA = value;
    }

    public void setPayeeName(String value) {
        userNameA = value;
    }

    /**
     * Stores into userNameB, the field setUserNameB writes.
     */
    public void setPayerName(String value) {
        userNameB = value;
    }

    /**
     * Stores into phoneNoB, the field setPhoneNoB writes.
     */
    public void setPayerNumber(String value) {
        phoneNoB = value;
    }

    /**
     * Sets timeUtc; toString later prints the offset of the zone this Calendar carries.
     */
    public void setDate(Calendar value) {
        timeUtc = value;
    }

    /**
     * Stores into tranDescription, the field setTranDescription writes.
     */
    public void setDescription(String value) {
        tranDescription = value;
    }

    /**
     * setTokenSerial, setToken and setDeviceId all write deviceId, so only the latest value
     * survives.
     */
    public void setTokenSerial(String value) {
        deviceId = value;
    }

    public void setToken(String value) {
        deviceId = value;
    }
}
