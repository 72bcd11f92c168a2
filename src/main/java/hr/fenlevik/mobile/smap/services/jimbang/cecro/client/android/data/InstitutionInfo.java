/*
 * Describes an institution by six strings plus a raw list of TaxPayment entries, and parcels it
 * for Android. The six strings travel in a fixed order, followed by the list as an Integer count
 * and then that many items; the parcel constructor reads everything back in the same order.
 * getTaxList creates an empty list on first use when none is set. Because writeToParcel and
 * toString both go through it, a null list is sent as count 0 and printed as [].
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;
import java.util.Iterator;

public class InstitutionInfo implements Parcelable {

	private String institutionCode;
	private String institutionName;
	private String institutionMessage;
	private String institutionIban;
	private String institutionCui;
	private String ghiseulMessage;
	/**
	 * A raw list: writeToParcel casts each element to TaxPayment, so any other element type makes
	 * parcelling throw ClassCastException.
	 */
	private ArrayList taxList;
	
	public static final Parcelable.Creator<InstitutionInfo> CREATOR = new Parcelable.Creator<InstitutionInfo>() {
		public InstitutionInfo createFromParcel(Parcel in) {
			return new InstitutionInfo(in);
		}

		public InstitutionInfo[] newArray(int size) {
			return new InstitutionInfo[size];
		}
	};
	
	public InstitutionInfo() {
		
	}
	
	public InstitutionInfo(Parcel in) {
		institutionCode = (String) ParcelSerializer.readObject(in);
		institutionName = (String) ParcelSerializer.readObject(in);
		institutionMessage = (String) ParcelSerializer.readObject(in);
		institutionIban = (String) ParcelSerializer.readObject(in);
		institutionCui = (String) ParcelSerializer.readObject(in);
		ghiseulMessage = (String) ParcelSerializer.readObject(in);
		// The count is unboxed from Integer, so the parcel must carry an Integer at this position.
		// Otherwise construction throws NullPointerException or ClassCastException.
		int taxListSize = (Integer) ParcelSerializer.readObject(in);
		taxList = new ArrayList(taxListSize);
		// The post-decrement loop runs exactly count times. For a count of 2 it tests 2>0 and 1>0,
		// then stops when the test reaches 0.
		while (taxListSize-- > 0) {
			// Class.cast and the plain cast both let null through, so a null item read from the
			// parcel is kept as a null element.
			taxList.add((TaxPayment) TaxPayment.class.cast(ParcelSerializer.readObject(in)));
		}
	}
	
	public String getGhiseulMessage() {
		return ghiseulMessage;
	}

	public String getInstitutionCode() {
		return institutionCode;
	}

	public String getInstitutionCui() {
		return institutionCui;
	}

	public String getInstitutionIban() {
		return institutionIban;
	}

	public String getInstitutionMessage() {
		return institutionMessage;
	}

	public String getInstitutionName() {
		return institutionName;
	}

	/**
	 * Assigns the field on the first call, so even a toString call leaves a non-null list behind.
	 */
	public ArrayList getTaxList() {
		if (taxList == null) {
			taxList = new ArrayList();
		}
		return taxList;
	}

	public void setGhiseulMessage(String ghiseulMessage) {
		this.ghiseulMessage = ghiseulMessage;
	}

	public void setInstitutionCode(String institutionCode) {
		this.institutionCode = institutionCode;
	}

	public void setInstitutionCui(String institutionCui) {
		this.institutionCui = institutionCui;
	}

	public void setInstitutionIban(String institutionIban) {
		this.institutionIban = institutionIban;
	}

	public void setInstitutionMessage(String institutionMessage) {
		this.institutionMessage = institutionMessage;
	}

	public void setInstitutionName(String institutionName) {
		this.institutionName = institutionName;
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to it show up here and in
	 * the parcel.
	 */
	public void setTaxList(ArrayList taxList) {
		this.taxList = taxList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "{"
				+ "\"institutionCode\":" + (institutionCode != null ? "\"" + institutionCode + "\"" : null)
				+ ",\"institutionName\":" + (institutionName != null ? "\"" + institutionName + "\"" : null)
				+ ",\"institutionMessage\":" + (institutionMessage != null ? "\"" + institutionMessage + "\"" : null)
				+ ",\"institutionIban\":" + (institutionIban != null ? "\"" + institutionIban + "\"" : null)
				+ ",\"institutionCui\":" + (institutionCui != null ? "\"" + institutionCui + "\"" : null)
				+ ",\"ghiseulMessage\":" + (ghiseulMessage != null ? "\"" + ghiseulMessage + "\"" : null)
				+ ",\"taxList\":" + getTaxList()
				+ "}";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, institutionCode);
		ParcelSerializer.writeObject(dest, institutionName);
		ParcelSerializer.writeObject(dest, institutionMessage);
		ParcelSerializer.writeObject(dest, institutionIban);
		ParcelSerializer.writeObject(dest, institutionCui);
		ParcelSerializer.writeObject(dest, ghiseulMessage);
		// Writes the count first, taken from getTaxList so that null becomes 0. The reader relies
		// on this count to know how many items follow.
		ParcelSerializer.writeObject(dest, getTaxList().size());
		ArrayList intermediaryAgent1List = getTaxList();
		Iterator intermediaryAgent1ListIter = intermediaryAgent1List.iterator();
		while (intermediaryAgent1ListIter.hasNext()) {
			TaxPayment taxList1Item = (TaxPayment) intermediaryAgent1ListIter.next();
			ParcelSerializer.writeObject(dest, taxList1Item);		}
	}

}
