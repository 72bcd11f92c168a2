package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import hr.telleza.android.serialization.ParcelSerializer;

/** Class <code>AccountsSummary</code> holds the account types, accounts and last transactions.
 */
public class AccountsSummary implements Parcelable {

	/** The account types */
	private ArrayList<TypeSettings> accountTypes;
	/** The accounts */
	private ArrayList accounts;
	/** The non kids accounts */
	private ArrayList nonKidsAccounts;
	/** The kids accounts */
	private ArrayList kidsAccounts;
	/** The last transactions */
	private ArrayList lastTransactions;
	/** The account details, one per product code */
	private ArrayList<AccountDetails> accountDetails;



	/** Creates a new instance of <code>AccountsSummary</code> */
	public AccountsSummary() {
		super();
	}

	/** Creates a new instance of <code>AccountsSummary</code>
	 *
	 * @param parcel The parcelable instance
	 */
	public AccountsSummary(Parcel parcel) {
		super();
		// The parcel holds five lists in a fixed order: account types, accounts, non-kids
		// accounts, kids accounts, last transactions. Each list is an Integer count followed by
		// that many elements. This order must match writeToParcel exactly, or every later list is
		// read from the wrong slots.
		int accountTypesLength = ((Integer)ParcelSerializer.readObject(parcel)).intValue();
		// A count of 0 gives an empty list, never null. A negative count makes the ArrayList
		// constructor throw IllegalArgumentException.
		this.accountTypes = new ArrayList<>(accountTypesLength);
		while (accountTypesLength-- > 0) this.accountTypes.add(TypeSettings.class.cast(ParcelSerializer.readObject(parcel)));
		// Class.cast lets a null element through but throws ClassCastException for any other wrong
		// type, so one bad element stops the whole read.
		int accountsLength = ((Integer)ParcelSerializer.readObject(parcel)).intValue();
		this.accounts = new ArrayList(accountsLength);
		while (accountsLength-- > 0) this.accounts.add(Account.class.cast(ParcelSerializer.readObject(parcel)));
		int nonKidsAccountsLength = ((Integer)ParcelSerializer.readObject(parcel)).intValue();
		this.nonKidsAccounts = new ArrayList(nonKidsAccountsLength);
		while (nonKidsAccountsLength-- > 0) this.nonKidsAccounts.add(Account.class.cast(ParcelSerializer.readObject(parcel)));
		int kidsAccountsLength = ((Integer)ParcelSerializer.readObject(parcel)).intValue();
		this.kidsAccounts = new ArrayList(kidsAccountsLength);
		while (kidsAccountsLength-- > 0) this.kidsAccounts.add(Account.class.cast(ParcelSerializer.readObject(parcel)));
		int lastTransactionsLength = ((Integer)ParcelSerializer.readObject(parcel)).intValue();
		this.lastTransactions = new ArrayList(lastTransactionsLength);
		while (lastTransactionsLength-- > 0) this.lastTransactions.add(Transaction.class.cast(ParcelSerializer.readObject(parcel)));
		int accountDetailsLength = ((Integer)ParcelSerializer.readObject(parcel)).intValue();
		this.accountDetails = new ArrayList<>(accountDetailsLength);
		while (accountDetailsLength-- > 0) this.accountDetails.add(AccountDetails.class.cast(ParcelSerializer.readObject(parcel)));
	}

	/**
	 * Gets the account details; never null
	 */
	public ArrayList<AccountDetails> getAccountDetails() {
		if (this.accountDetails == null) this.accountDetails = new ArrayList<>();
		return this.accountDetails;
	}

	/**
	 * Gets the account types
	 */
	public ArrayList<TypeSettings> getAccountTypes() {
		// Because the list is created lazily, this getter never returns null, and an unset list is
		// parceled as count 0 and read back empty. The returned list is the stored one, so changes
		// to it change this object.
		if (this.accountTypes == null) this.accountTypes = new ArrayList<>();
		return this.accountTypes;
	}
	/**
	 * Gets the accounts
	 */
	public ArrayList<Account> getAccounts() {
		if (this.accounts == null) this.accounts = new ArrayList();
		return this.accounts;
	}
	/**
	 * Gets the kids accounts
	 */
	public ArrayList getKidsAccounts() {
		if (this.kidsAccounts == null) this.kidsAccounts = new ArrayList();
		return this.kidsAccounts;
	}
	/**
	 * Gets the last transactions
	 */
	public ArrayList getLastTransactions() {
		if (this.lastTransactions == null) this.lastTransactions = new ArrayList();
		return this.lastTransactions;
	}
	/**
	 * Gets the non kids accounts
	 */
	public ArrayList getNonKidsAccounts() {
		if (this.nonKidsAccounts == null) this.nonKidsAccounts = new ArrayList();
		return this.nonKidsAccounts;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Sets the account types
	 *
	 * @param value The account types.
	 */
	public void setAccountTypes(ArrayList value) {
		// The list is stored as given, not copied. Passing null makes the next get create an empty
		// list again.
		this.accountTypes = value;
	}
	/**
	 * Sets the accounts
	 *
	 * @param value The accounts.
	 */
	public void setAccounts(ArrayList value) {
		this.accounts = value;
	}
	/**
	 * Sets the kids accounts
	 *
	 * @param value The kids accounts.
	 */
	public void setKidsAccounts(ArrayList value) {
		this.kidsAccounts = value;
	}
	/**
	 * Sets the last transactions
	 *
	 * @param value The last transactions.
	 */
	public void setLastTransactions(ArrayList value) {
		this.lastTransactions = value;
	}
	/**
	 * Sets the non kids accounts
	 *
	 * @param value The non kids accounts.
	 */
	public void setNonKidsAccounts(ArrayList value) {
		this.nonKidsAccounts = value;
	}

	public String toString() {
		// Each list prints through ArrayList.toString, so two elements give [a, b] and an unset
		// list gives [].
		return "{\"accountTypes\":" + getAccountTypes()
			 + ",\"accounts\":" + getAccounts()
			 + ",\"nonKidsAccounts\":" + getNonKidsAccounts()
			 + ",\"kidsAccounts\":" + getKidsAccounts()
			 + ",\"lastTransactions\":" + getLastTransactions()
			 + ",\"accountDetails\":" + getAccountDetails()
			 + "}";
	}

	public void writeToParcel(Parcel parcel, int flags) {
		// The getters called here may replace null fields with empty lists, so writing can change
		// this object. An element of the wrong type throws ClassCastException after the earlier
		// lists are already written.
		ParcelSerializer.writeObject(parcel, getAccountTypes().size());
		Iterator iter = getAccountTypes().iterator();
		while (iter.hasNext()) {
			ParcelSerializer.writeObject(parcel, (TypeSettings)iter.next());
		}
		ParcelSerializer.writeObject(parcel, getAccounts().size());
		iter = getAccounts().iterator();
		while (iter.hasNext()) {
			ParcelSerializer.writeObject(parcel, (Account)iter.next());
		}
		ParcelSerializer.writeObject(parcel, getNonKidsAccounts().size());
		iter = getNonKidsAccounts().iterator();
		while (iter.hasNext()) {
			ParcelSerializer.writeObject(parcel, (Account)iter.next());
		}
		ParcelSerializer.writeObject(parcel, getKidsAccounts().size());
		iter = getKidsAccounts().iterator();
		while (iter.hasNext()) {
			ParcelSerializer.writeObject(parcel, (Account)iter.next());
		}
		ParcelSerializer.writeObject(parcel, getLastTransactions().size());
		iter = getLastTransactions().iterator();
		while (iter.hasNext()) {
			ParcelSerializer.writeObject(parcel, (Transaction)iter.next());
		}
		ParcelSerializer.writeObject(parcel, getAccountDetails().size());
		for (AccountDetails details : getAccountDetails()) {
			ParcelSerializer.writeObject(parcel, details);
		}
	}

	/** Transparent creator used for parcel marshalling */
	public static final Parcelable.Creator<AccountsSummary> CREATOR = new Parcelable.Creator<AccountsSummary>() {
		public AccountsSummary createFromParcel(Parcel parcel) {
			return new AccountsSummary(parcel);
		}

		public AccountsSummary[] newArray(int size) {
			return new AccountsSummary[size];
		}
	};

    public ArrayList<TypeSettings> getGroups() {
        return getAccountTypes();
    }

    public ArrayList getItems() {
        return getAccounts();
    }
}
