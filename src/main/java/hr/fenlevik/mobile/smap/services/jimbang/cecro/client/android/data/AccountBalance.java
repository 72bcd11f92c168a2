/*
 * Holds one balance entry (a key, a display name, an Amount and an optional CurrencyInfo) that
 * Android can pass between components as a Parcel. Several alias getters and setters read or write
 * the same three fields, so getType and getKey, setLabel and setName, or getBalance and getValue
 * always see one shared value. writeToParcel and the Parcel constructor move the four fields in
 * one fixed order, and getCurrency falls back on the amount's code when no currency was set.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class AccountBalance implements Parcelable 
{
	public AccountBalance() 
	{
	}
	
	private String key;
	private String name;
	private Amount value;
	private CurrencyInfo currency;

	public String getKey()
	{
		return key;
	}

	public String getName()
	{
		return name;
	}

	public Amount getValue()
	{
		return value;
	}

	public void setKey(String value)
	{
		key = value;
	}

	public int describeContents() 
	{
		return 0;
	}

	public void setName(String value)
	{
		name = value;
	}

	public void setValue(Amount value)
	{
		this.value = value;
	}
	
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"key\":");
		// A null key is appended as the unquoted text null, while a set key is wrapped in double
		// quotes.
		sb.append(key != null ? "\"" + key + "\"" : null);
		sb.append(",\"name\":");
		sb.append(name != null ? "\"" + name + "\"" : null);
		sb.append(",\"value\":");
		// Delegates to Amount's toString; the currency field is not part of this text.
		sb.append(getValue());
		sb.append("}");
		return sb.toString();
	}

	public void writeToParcel(Parcel dest, int arg1) 
	{		
		// These four writes must stay in the same order as the reads in the Parcel constructor,
		// since each read takes the next value.
		ParcelSerializer.writeObject(dest, key);
		ParcelSerializer.writeObject(dest, name);
		ParcelSerializer.writeObject(dest, value);
        ParcelSerializer.writeObject(dest, currency);
	}
	
	public static final Creator<AccountBalance> CREATOR = new Creator() 
	{
		public AccountBalance createFromParcel(Parcel in) 
	    {
			return new AccountBalance(in);
	    }
		
	    public AccountBalance[] newArray(int size) 
	    {
	    	return new AccountBalance[size];
	    }
	};
	
	public AccountBalance(Parcel in)
	{
		key = (String) ParcelSerializer.readObject(in);
		name = (String) ParcelSerializer.readObject(in);
		value = (Amount) ParcelSerializer.readObject(in);
        currency = (CurrencyInfo) ParcelSerializer.readObject(in);
	}

    /** The currency; without one set, the code of the amount's currency. */
    public CurrencyInfo getCurrency() {
        if (currency == null && value != null) {
            // The fallback info is built anew on each call and never stored, so setCurrency is
            // still needed to keep a CurrencyInfo with the balance; with both fields null the
            // result is null.
            CurrencyInfo info = new CurrencyInfo();
            info.setCode(value.getCurrencyCode());
            return info;
        }
        return currency;
    }

    public void setCurrency(CurrencyInfo currency) {
        this.currency = currency;
    }

    public Amount getAmount() {
        return value;
    }

    public Amount getBalanceAmount() {
        return value;
    }

    public String getType() {
        return key;
    }

    public void setType(String value) {
        key = value;
    }

    public void setBalanceType(String value) {
        key = value;
    }

    public void setId(String value) {
        key = value;
    }

    public void setLabel(String value) {
        name = value;
    }

    public void setBalanceName(String value) {
        name = value;
    }

    public void setDescription(String value) {
        name = value;
    }

    public void setAmount(Amount value) {
        this.value = value;
    }

    public void setBalance(Amount value) {
        this.value = value;
    }

    public Amount getBalance() {
        return value;
    }

    /** The amount of this balance; the screens read its currency through it. */
    public Amount getAvailableBalance() {
        return value;
    }

    /** Sets the amount from its text in cents; an empty text (the "--" placeholder) leaves no amount. */
    public void setBalance(String amount) {
        // The old amount's currency code carries over: with an amount coded EUR,
        // setBalance("1250") yields a new Amount with EUR and 1250; with no previous amount the
        // code is null, and text that is not a whole number makes Long.valueOf throw
        // NumberFormatException.
        value = new Amount(value != null ? value.getCurrencyCode() : null,
                amount == null || amount.isEmpty() ? null : Long.valueOf(amount));
    }

    public void setAvailableBalance(String amount) {
        setBalance(amount);
    }
}
