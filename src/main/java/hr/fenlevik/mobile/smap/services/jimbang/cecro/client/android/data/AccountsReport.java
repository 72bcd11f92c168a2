/*
 * Carries one string and three lists across an Android Parcel, writing each list as its size
 * followed by its elements. The Parcel constructor rebuilds the lists in that same order. The lazy
 * getters turn a null list into an empty one, so writeToParcel and toString never meet a null
 * list, and a report parcelled with null lists comes back with empty ones. The Parcel constructor
 * must read exactly what writeToParcel writes, in the same sequence, because a Parcel is read by
 * position.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Holds the allPsd2 string and three lists whose elements are all read back as AccountCurrency.
 */
public class AccountsReport implements Parcelable {

	private String allPsd2;

	/**
	 * Raw list that the four-argument constructor stores by reference, so later changes to the
	 * caller's list show up here too.
	 */
	private java.util.ArrayList accounts;

	private java.util.ArrayList balances;

	private java.util.ArrayList transactions;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel o, int i) {
		ParcelSerializer.writeObject(o, this.allPsd2);
		// Going through getAccounts rather than the field means a null list is written as size 0
		// and is replaced by an empty list on this object.
		ParcelSerializer.writeObject(o, getAccounts().size());
		for (Object obj : getAccounts()) {
			ParcelSerializer.writeObject(o, obj);
		}

		ParcelSerializer.writeObject(o, getBalances().size());
		for (Object obj : getBalances()) {
			ParcelSerializer.writeObject(o, obj);
		}

		ParcelSerializer.writeObject(o, getTransactions().size());
		for (Object obj : getTransactions()) {
			ParcelSerializer.writeObject(o, obj);
		}

	}

	public static final Creator<AccountsReport> CREATOR = new Creator<AccountsReport>() {

		@Override
		public AccountsReport createFromParcel(Parcel o) {
			return new AccountsReport(o);
		}

		@Override
		public AccountsReport[] newArray(int size) {
			return new AccountsReport[size];
		}
	};

	public AccountsReport() {
	}

	/**
	 * A null count fails on unboxing, and a negative one fails in the ArrayList capacity check,
	 * before any element is read.
	 */
	public AccountsReport(Parcel o) {
		this.allPsd2 = (String) ParcelSerializer.readObject(o);
		// len is reloaded before each of the three loops. Every element of all three lists must be
		// an AccountCurrency, or the cast throws ClassCastException.
		int len = (Integer) ParcelSerializer.readObject(o);
		this.accounts = new java.util.ArrayList(len);
		while (len-- > 0) {
			this.accounts.add(AccountCurrency.class.cast(ParcelSerializer
					.readObject(o)));
		}
		len = (Integer) ParcelSerializer.readObject(o);
		this.balances = new java.util.ArrayList(len);
		while (len-- > 0) {
			this.balances.add(AccountCurrency.class.cast(ParcelSerializer
					.readObject(o)));
		}
		len = (Integer) ParcelSerializer.readObject(o);
		this.transactions = new java.util.ArrayList(len);
		while (len-- > 0) {
			this.transactions.add(AccountCurrency.class.cast(ParcelSerializer
					.readObject(o)));
		}
	}

	/**
	 * On the first call with a null field, creates and keeps an empty list, so the result is never
	 * null and callers can add to it directly.
	 */
	public java.util.ArrayList getAccounts() {
		if (this.accounts == null) {
			this.accounts = new java.util.ArrayList();
		}
		return this.accounts;
	}

	public String getAllPsd2() {
		return this.allPsd2;
	}

	public java.util.ArrayList getBalances() {
		if (this.balances == null) {
			this.balances = new java.util.ArrayList();
		}
		return this.balances;
	}

	public java.util.ArrayList getTransactions() {
		if (this.transactions == null) {
			this.transactions = new java.util.ArrayList();
		}
		return this.transactions;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("{");

		b.append("\"allPsd2\":");
		b.append(this.allPsd2 != null ? "\"" + this.allPsd2 + "\"" : null);

		b.append(",\"accounts\":");
		b.append(getAccounts());

		b.append(",\"balances\":");
		b.append(getBalances());

		b.append(",\"transactions\":");
		b.append(getTransactions());

		b.append("}");

		return b.toString();
	}

	public AccountsReport(String allPsd2, java.util.ArrayList accounts,
			java.util.ArrayList balances, java.util.ArrayList transactions) {
		super();
		this.allPsd2 = allPsd2;
		this.accounts = accounts;
		this.balances = balances;
		this.transactions = transactions;
	}

}
