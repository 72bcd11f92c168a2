/*
 * Holds one mcash account or TAC record and passes it between Android components as a Parcelable.
 * The parcel constructor and writeToParcel handle number, accountId, amount and expirationTime in
 * the same fixed order, and CREATOR depends on that order to rebuild an object. The balance field
 * is kept only in memory. getDate, getFees and getIban return the same fields as
 * getExpirationTime, getBalance and getAccountId.
 */
package hr.fenlevik.mobile.smap.services.mcash.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class AccountInfo implements Parcelable {
	
	private String number;
	private String accountId;
	private Long amount;
	private String expirationTime;
	// Not written to the parcel
	private Long balance;
	
	public AccountInfo() {
	}
	
	/**
	 * Reads the four values in exactly the order writeToParcel writes them. If either order
	 * changes, each later value lands in the wrong field and a cast fails or fields get mixed up.
	 * Balance is never set here, so it is null after a parcel round trip.
	 */
	public AccountInfo(Parcel in) {
		number = (String)ParcelSerializer.readObject(in);
		accountId = (String)ParcelSerializer.readObject(in);
		amount = (Long)ParcelSerializer.readObject(in);
		expirationTime = (String)ParcelSerializer.readObject(in);
	}
	
	public String getAccountId() {
		return accountId;
	}
	
	public Long getAmount() {
		return amount;
	}
	
	public String getExpirationTime() {
		return expirationTime;
	}
	
	public Long getBalance() {
		return balance;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getNumber() {
		return number;
	}
	
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	
	public void setAmount(Long amount) {
		this.amount = amount;
	}
	
	public void setExpirationTime(String expirationTime) {
		this.expirationTime = expirationTime;
	}
	
	public void setBalance(Long balance) {
		this.balance = balance;
	}
	
	public void setNumber(String number) {
		this.number = number;
	}
	
	@Override
	public String toString() {
		// Builds JSON-like text in which set strings are quoted and unset fields print as null;
		// balance is left out. Example: number "12" and amount 500 with other fields unset gives
		// {"number":"12","accountId":null,"amount":500,"expirationTime":null}.
		return new StringBuilder().append("{")
			.append("\"number\":").append(number != null ? '"' + number + '"' : null)
			.append(",\"accountId\":").append(accountId != null ? '"' + accountId + '"' : null)
			.append(",\"amount\":").append(getAmount())
			.append(",\"expirationTime\":").append(expirationTime != null ? '"' + expirationTime + '"' : null)
			.append("}").toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, number);
		ParcelSerializer.writeObject(dest, accountId);
		ParcelSerializer.writeObject(dest, amount);
		ParcelSerializer.writeObject(dest, expirationTime);
	}
	
	public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
		
		@Override
		public AccountInfo createFromParcel(Parcel source) {
			return new AccountInfo(source);
		}
		
		@Override
		public AccountInfo[] newArray(int size) {
			return new AccountInfo[size];
		}
	};

    /**
     * Returns expirationTime, the same value as getExpirationTime.
     */
    public String getDate() {
        return expirationTime;
    }

    /** The TAC fee: McashClient reads the answer's "fee" into balance. */
    public Long getFees() {
        return balance;
    }

    /**
     * Returns accountId, the same value as getAccountId.
     */
    public String getIban() {
        return accountId;
    }
}
