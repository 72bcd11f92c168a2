/*
 * Holds three date strings and carries them across a Parcel, written and read in the order start,
 * end, generating. Only generatingDate has a getter; startDate and endDate are set through setters
 * and read out only through the Parcel and toString.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class StatementPeriod implements Parcelable {

	private String startDate;

	private String endDate;

	private String generatingDate;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel o, int i) {
		ParcelSerializer.writeObject(o, this.startDate);
		ParcelSerializer.writeObject(o, this.endDate);
		ParcelSerializer.writeObject(o, this.generatingDate);
	}

	public static final Creator<StatementPeriod> CREATOR = new Creator<StatementPeriod>() {

		@Override
		public StatementPeriod createFromParcel(Parcel o) {
			return new StatementPeriod(o);
		}

		@Override
		public StatementPeriod[] newArray(int size) {
			return new StatementPeriod[size];
		}
	};

	public StatementPeriod() {
	}

	public StatementPeriod(Parcel o) {
		this.startDate = (String) ParcelSerializer.readObject(o);
		this.endDate = (String) ParcelSerializer.readObject(o);
		this.generatingDate = (String) ParcelSerializer.readObject(o);
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getGeneratingDate() {
		return this.generatingDate;
	}

	public void setGeneratingDate(String generatingDate) {
		this.generatingDate = generatingDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("{");

		b.append("\"startDate\":");
		b.append(this.startDate != null ? "\"" + this.startDate + "\"" : null);

		b.append(",\"endDate\":");
		b.append(this.endDate != null ? "\"" + this.endDate + "\"" : null);

		b.append(",\"generatingDate\":");
		b.append(this.generatingDate != null ? "\"" + this.generatingDate + "\""
				: null);

		b.append("}");

		return b.toString();
	}

}
