/*
 * Carries a consent reply across Android Parcels: a list of Account3 accounts, a redirect link, a
 * PSU id and a consent id. The account list is written as a count followed by each element, and
 * the Parcel constructor reads the count first, then that many accounts, then the three strings.
 * getAccounts creates an empty list when the field is null, so writing and printing treat a
 * missing list as empty.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class ConsentResponse implements Parcelable {
	
	/**
	 * Raw list; the Parcel code expects every element to be an Account3.
	 */
	private ArrayList accounts;
	private String psuRedirectLink;
	private String psuId;
	private String consentId;
	
	public static final Creator<ConsentResponse> CREATOR = new Creator<ConsentResponse>() {
		@Override
		public ConsentResponse createFromParcel(final Parcel parcel) {
			return new ConsentResponse(parcel);
		}

		@Override
		public ConsentResponse[] newArray(final int size) {
			return new ConsentResponse[size];
		}
	};
	
	public ConsentResponse() {
	}

	public ConsentResponse(ArrayList accounts, String psuRedirectLink, String psuId,
			String consentId) {
		super();
		this.accounts = accounts;
		this.psuRedirectLink = psuRedirectLink;
		this.psuId = psuId;
		this.consentId = consentId;
	}
	
	public ConsentResponse(final Parcel parcel) {
		// The count comes back as an Integer and is unboxed. A count of 0 skips the loop and gives
		// an empty list, while a count of 2 reads two Account3 objects before psuRedirectLink.
		int accountsSize = (int)ParcelSerializer.readObject(parcel);
		this.accounts = new ArrayList(accountsSize);
		while (accountsSize-- > 0) {
			// Class.cast throws ClassCastException for anything that is not an Account3; a null
			// element passes through.
			this.accounts.add(Account3.class.cast(ParcelSerializer.readObject(parcel)));
		}
		this.psuRedirectLink = (String)ParcelSerializer.readObject(parcel);
		this.psuId = (String)ParcelSerializer.readObject(parcel);
		this.consentId = (String)ParcelSerializer.readObject(parcel);
	}

	public ArrayList getAccounts() {
		if (accounts == null) {
			accounts = new ArrayList();
		}

		return accounts;
	}

	public String getConsentId() {
		return consentId;
	}

	public String getPsuId() {
		return psuId;
	}

	public String getPsuRedirectLink() {
		return psuRedirectLink;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setAccounts(ArrayList accounts) {
		this.accounts = accounts;
	}

	public void setConsentId(String consentId) {
		this.consentId = consentId;
	}

	public void setPsuId(String psuId) {
		this.psuId = psuId;
	}

	public void setPsuRedirectLink(String psuRedirectLink) {
		this.psuRedirectLink = psuRedirectLink;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
			stringBuilder.append("\"accounts\":").append(getAccounts());
			stringBuilder.append(",\"psuRedirectLink\":").append(psuRedirectLink != null ? "\"" + psuRedirectLink + "\"" : null);
			stringBuilder.append(",\"psuId\":").append(psuId != null ? "\"" + psuId + "\"" : null);
			stringBuilder.append(",\"consentId\":").append(consentId != null ? "\"" + consentId + "\"" : null);
		stringBuilder.append("}");
		return stringBuilder.toString();
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int i) {
		// Going through getAccounts rather than the field writes a null list as count 0, so it is
		// read back as an empty list, not null.
		ParcelSerializer.writeObject(parcel, getAccounts().size());
		for (Account3 account : (ArrayList<Account3>)getAccounts()) {
			ParcelSerializer.writeObject(parcel, account);
		}
		
		ParcelSerializer.writeObject(parcel, psuRedirectLink);
		ParcelSerializer.writeObject(parcel, psuId);
		ParcelSerializer.writeObject(parcel, consentId);
	}
}
