/*
 * Models a recurring order with an id, name, status, frequency, start and end dates and a nested
 * ValidatedPayment, plus seven optional transfer fields such as amount, accounts and execution and
 * value dates. Setters fill it, writeToParcel and the Parcel constructor move all fourteen fields
 * in one fixed order, and toString prints JSON-like text. The seven extra fields appear in that
 * text only when set, through the two appendSet helpers, while the first seven always print, as
 * null when absent. getTitle, getDetails and getCounterparty return the same fields as getName and
 * getPayment.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Holds four strings, two Calendar dates and a nested ValidatedPayment; any of them may be null.
 */
public class StandingOrder implements Parcelable 
{
	public StandingOrder() 
	{
	}
	
	private String id;
	private String name;
	private String status;
	private String frequency;
	private Calendar startDate;
	private Calendar endDate;
	private ValidatedPayment payment;
	// Set by the budget and domestic payment screens; sent only when set.
	private String amount;
	private String debitAccount;
	private String creditAccount;
	private Calendar executionDate;
	private Calendar valueDate;
	private String sourceValue;
	private String targetValue;

	public void setAmount(String value) { amount = value; }
	public void setDebitAccount(String value) { debitAccount = value; }
	public void setCreditAccount(String value) { creditAccount = value; }
	public void setExecutionDate(Calendar value) { executionDate = value; }
	public void setValueDate(Calendar value) { valueDate = value; }
	public void setSourceValue(String value) { sourceValue = value; }
	public void setTargetValue(String value) { targetValue = value; }

	/**
	 * Appends nothing for a null value, so the key is left out rather than printed as null; a set
	 * value adds a leading comma and a quoted value, so an amount of 10.50 gives
	 * ,"amount":"10.50".
	 */
	private static void appendSet(StringBuilder sb, String key, String value) {
		if (value != null) sb.append(",\"").append(key).append("\":\"").append(value).append("\"");
	}

	private static void appendSet(StringBuilder sb, String key, Calendar value) {
		if (value != null) {
			// A new formatter on each call keeps no formatter state between calls; the date is
			// shown in the Calendar's own time zone, so a time in a zone one hour east of UTC ends
			// with +0100, and the formatted value is not quoted.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);
			sdf.setTimeZone(value.getTimeZone());
			sb.append(",\"").append(key).append("\":").append(sdf.format(value.getTime()));
		}
	}

	public Calendar getEndDate()
	{
		return endDate;
	}

	public String getFrequency()
	{
		return frequency;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public ValidatedPayment getPayment()
	{
		return payment;
	}

	public Calendar getStartDate()
	{
		return startDate;
	}

	public String getStatus()
	{
		return status;
	}

	public int describeContents() 
	{
		return 0;
	}

	public void setEndDate(Calendar value)
	{
		endDate = value;
	}

	public void setFrequency(String value)
	{
		frequency = value;
	}

	public void setId(String value)
	{
		id = value;
	}

	public void setName(String value)
	{
		name = value;
	}

	public void setPayment(ValidatedPayment value)
	{
		payment = value;
	}

	public void setStartDate(Calendar value)
	{
		startDate = value;
	}

	public void setStatus(String value)
	{
		status = value;
	}
	
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"id\":");
		sb.append(id != null ? "\"" + id + "\"" : null);
		sb.append(",\"name\":");
		sb.append(name != null ? "\"" + name + "\"" : null);
		sb.append(",\"status\":");
		sb.append(status != null ? "\"" + status + "\"" : null);
		sb.append(",\"frequency\":");
		sb.append(frequency != null ? "\"" + frequency + "\"" : null);
		sb.append(",\"startDate\":");
		// startDate and endDate are formatted the same way as appendSet formats dates, but print
		// the text null when absent instead of being left out.
		if (startDate != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);
			sdf.setTimeZone(startDate.getTimeZone());
			sb.append(sdf.format(startDate.getTime()));
		}
		else {
			sb.append("null");
		}
		sb.append(",\"endDate\":");
		if (endDate != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);
			sdf.setTimeZone(endDate.getTimeZone());
			sb.append(sdf.format(endDate.getTime()));
		}
		else {
			sb.append("null");
		}
		sb.append(",\"payment\":");
		// Delegates to ValidatedPayment's toString; a null payment prints as null.
		sb.append(getPayment());
		// The optional fields follow payment in this fixed order and only the set ones appear, so
		// an order with none of them ends right after payment.
		appendSet(sb, "amount", amount);
		appendSet(sb, "debitAccount", debitAccount);
		appendSet(sb, "creditAccount", creditAccount);
		appendSet(sb, "executionDate", executionDate);
		appendSet(sb, "valueDate", valueDate);
		appendSet(sb, "sourceValue", sourceValue);
		appendSet(sb, "targetValue", targetValue);
		sb.append("}");
		return sb.toString();
	}

	public void writeToParcel(Parcel dest, int arg1) 
	{		
		// Fourteen writes in a fixed order; the seven optional fields come after payment, and the
		// Parcel constructor reads them in this same sequence.
		ParcelSerializer.writeObject(dest, id);
		ParcelSerializer.writeObject(dest, name);
		ParcelSerializer.writeObject(dest, status);
		ParcelSerializer.writeObject(dest, frequency);
		ParcelSerializer.writeObject(dest, startDate);
		ParcelSerializer.writeObject(dest, endDate);
		ParcelSerializer.writeObject(dest, payment);
		ParcelSerializer.writeObject(dest, amount);
		ParcelSerializer.writeObject(dest, debitAccount);
		ParcelSerializer.writeObject(dest, creditAccount);
		ParcelSerializer.writeObject(dest, executionDate);
		ParcelSerializer.writeObject(dest, valueDate);
		ParcelSerializer.writeObject(dest, sourceValue);
		ParcelSerializer.writeObject(dest, targetValue);
	}
	
	public static final Creator<StandingOrder> CREATOR = new Creator() 
	{
		public StandingOrder createFromParcel(Parcel in) 
	    {
			return new StandingOrder(in);
	    }
		
	    public StandingOrder[] newArray(int size) 
	    {
	    	return new StandingOrder[size];
	    }
	};
	
	public StandingOrder(Parcel in)
	{
		// Each read is cast to the type written at that position (String, Calendar or
		// ValidatedPayment), so reordering either method throws ClassCastException or mixes up
		// fields.
		id = (String) ParcelSerializer.readObject(in);
		name = (String) ParcelSerializer.readObject(in);
		status = (String) ParcelSerializer.readObject(in);
		frequency = (String) ParcelSerializer.readObject(in);
		startDate = (Calendar) ParcelSerializer.readObject(in);
		endDate = (Calendar) ParcelSerializer.readObject(in);
		payment = (ValidatedPayment) ParcelSerializer.readObject(in);
		amount = (String) ParcelSerializer.readObject(in);
		debitAccount = (String) ParcelSerializer.readObject(in);
		creditAccount = (String) ParcelSerializer.readObject(in);
		executionDate = (Calendar) ParcelSerializer.readObject(in);
		valueDate = (Calendar) ParcelSerializer.readObject(in);
		sourceValue = (String) ParcelSerializer.readObject(in);
		targetValue = (String) ParcelSerializer.readObject(in);
	}

    public String getTitle() {
        return name;
    }

    public ValidatedPayment getDetails() {
        // getDetails and getCounterparty both return the same payment object as getPayment.
        return payment;
    }

    public ValidatedPayment getCounterparty() {
        return payment;
    }
}
