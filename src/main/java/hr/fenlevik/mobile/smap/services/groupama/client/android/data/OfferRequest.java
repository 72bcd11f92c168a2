/*
 * Bundles a client person, a list of insured persons, policy details and a list of coverage
 * amounts, and moves them through an Android Parcel. Each list is written as a count followed by
 * its elements. The parcel constructor reads the count and then that many elements, so both sides
 * must keep the same field order. The list getters replace null with an empty list, which lets
 * writeToParcel and toString treat an unset list as empty.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class OfferRequest implements Parcelable {

	public static final Creator<hr.fenlevik.mobile.smap.services.groupama.client.android.data.OfferRequest> CREATOR = new Creator<hr.fenlevik.mobile.smap.services.groupama.client.android.data.OfferRequest>() {

		public hr.fenlevik.mobile.smap.services.groupama.client.android.data.OfferRequest createFromParcel(Parcel in) {
			return new hr.fenlevik.mobile.smap.services.groupama.client.android.data.OfferRequest(in);
		}

		public hr.fenlevik.mobile.smap.services.groupama.client.android.data.OfferRequest[] newArray(int size) {
			return new hr.fenlevik.mobile.smap.services.groupama.client.android.data.OfferRequest[size];
		}

	};
	private PersonData client;
	private ArrayList<PersonData> insureds;
	private PolicyDetails offerData;
	/**
	 * Filled with AmountInfo elements when the request is read from a parcel.
	 */
	private ArrayList coverages;

	public OfferRequest() {
	}

	public OfferRequest(Parcel in) {
		this.client = (PersonData) ParcelSerializer.readObject(in);
		// The count is unboxed from Integer; for example, a count of 2 means the next two objects
		// in the parcel are insured persons.
		int insuredsSize = (Integer) ParcelSerializer.readObject(in);
		insureds = new ArrayList(insuredsSize);
		while (insuredsSize-- > 0) insureds.add(hr.fenlevik.mobile.smap.services.groupama.client.android.data.PersonData.class.cast(ParcelSerializer.readObject(in)));
		this.offerData = (PolicyDetails) ParcelSerializer.readObject(in);
		int coveragesSize = (Integer) ParcelSerializer.readObject(in);
		coverages = new ArrayList(coveragesSize);
		while (coveragesSize-- > 0) coverages.add(hr.fenlevik.mobile.smap.services.groupama.client.android.data.AmountInfo.class.cast(ParcelSerializer.readObject(in)));
	}

	/**
	 * @return The client
	 */
	public PersonData getClient() {
		return client;
	}

	/**
	 * @return The coverages
	 */
	public ArrayList getCoverages() {
		// Keeps the new empty list in the field, so items added to the returned list stay in this
		// request.
		if (coverages == null) coverages = new ArrayList();
		return coverages;
	}

	/**
	 * @return The insureds
	 */
	public ArrayList<PersonData> getInsureds() {
		if (insureds == null) insureds = new ArrayList();
		return insureds;
	}

	/**
	 * @return The offerData
	 */
	public PolicyDetails getOfferData() {
		return offerData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @param client The client
	 */
	public void setClient(PersonData client) {
		this.client = client;
	}

	/**
	 * @param coverages The coverages
	 */
	public void setCoverages(ArrayList coverages) {
		this.coverages = coverages;
	}

	/**
	 * @param insureds The insureds
	 */
	public void setInsureds(ArrayList insureds) {
		this.insureds = insureds;
	}

	/**
	 * @param offerData The offerData
	 */
	public void setOfferData(PolicyDetails offerData) {
		this.offerData = offerData;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		// Nested objects print through their own toString, and the list getters make an unset list
		// print as [] rather than null.
		builder.append("\"client\":").append(this.getClient());
		builder.append(",\"insureds\":").append(this.getInsureds());
		builder.append(",\"offerData\":").append(this.getOfferData());
		builder.append(",\"coverages\":").append(this.getCoverages());
		return builder.append("}").toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, client);
		// The size comes before the elements and must match the constructor's count-then-elements
		// reads; two insureds, for example, write 2 and then each PersonData in list order.
		ParcelSerializer.writeObject(dest, getInsureds().size());
		for (Object e : getInsureds()) ParcelSerializer.writeObject(dest, e);
		ParcelSerializer.writeObject(dest, offerData);
		ParcelSerializer.writeObject(dest, getCoverages().size());
		for (Object e : getCoverages()) ParcelSerializer.writeObject(dest, e);
	}

}
