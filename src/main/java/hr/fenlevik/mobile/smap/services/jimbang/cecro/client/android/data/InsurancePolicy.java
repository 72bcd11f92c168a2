/*
 * Holds one insurance policy: registration plate and VIN, category and usage type, the insurer,
 * series and number, a status flag, validity dates as DateTimeInfo, a policy link and two
 * commission values. The Parcel constructor and writeToParcel share their own field order,
 * starting with type and typeCode, which differs from the declaration order, so the two must be
 * kept in step by hand. toString prints every field as JSON-like text in that same Parcel order.
 * OrderList carries these objects as its elements.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class InsurancePolicy implements Parcelable {

	private String category;
	private String insuranceCompany;
	private String number;
	private String registrationPlate;
	/**
	 * A boxed Boolean, so it can hold null as well as true and false; toString prints it unquoted.
	 */
	private Boolean status;
	private String series;
	private String type;
	private String typeCode;
	private String vin;
	private String usageType;
	/**
	 * Start and end of validity, carried as nested DateTimeInfo objects and printed through their
	 * own toString.
	 */
	private DateTimeInfo validFrom;
	private DateTimeInfo validUntil;
	private String urlPolicy;



	/**
	 * Kept as a String, unlike processingCommission, which is a Double; toString quotes this one
	 * but prints the other as a bare number.
	 */
	private String brokerageCommission;
	private Double processingCommission;

	public static final Creator<InsurancePolicy> CREATOR = new Creator<InsurancePolicy>() {
		@Override
		public InsurancePolicy createFromParcel(final Parcel parcel) {
			return new InsurancePolicy(parcel);
		}

		@Override
		public InsurancePolicy[] newArray(final int size) {
			return new InsurancePolicy[size];
		}
	};

	public InsurancePolicy() {
	}

	/**
	 * Reads fifteen values in this exact order, from type first to processingCommission last,
	 * matching writeToParcel. A new field has to be added at the same position in both methods.
	 */
	public InsurancePolicy(final Parcel parcel) {
		this.type = (String)ParcelSerializer.readObject(parcel);
		this.typeCode = (String)ParcelSerializer.readObject(parcel);
		this.registrationPlate = (String)ParcelSerializer.readObject(parcel);
		this.vin = (String)ParcelSerializer.readObject(parcel);
		this.category = (String)ParcelSerializer.readObject(parcel);
		this.usageType = (String)ParcelSerializer.readObject(parcel);
		this.insuranceCompany = (String)ParcelSerializer.readObject(parcel);
		// The two dates come back as DateTimeInfo objects, nested in the stream between
		// insuranceCompany and urlPolicy.
		this.validFrom = (DateTimeInfo)ParcelSerializer.readObject(parcel);
		this.validUntil = (DateTimeInfo)ParcelSerializer.readObject(parcel);
		this.urlPolicy = (String)ParcelSerializer.readObject(parcel);
		this.series = (String)ParcelSerializer.readObject(parcel);
		this.number = (String)ParcelSerializer.readObject(parcel);
		this.status = (Boolean)ParcelSerializer.readObject(parcel);
		this.brokerageCommission = (String)ParcelSerializer.readObject(parcel);
		this.processingCommission = (Double)ParcelSerializer.readObject(parcel);
	}
	
	public String getCategory() {
		return category;
	}
	
	public void setCategory(String category) {
		this.category = category;
	}
	
	public String getInsuranceCompany() {
		return insuranceCompany;
	}
	
	public void setInsuranceCompany(String insuranceCompany) {
		this.insuranceCompany = insuranceCompany;
	}
	
	public String getNumber() {
		return number;
	}
	
	public void setNumber(String number) {
		this.number = number;
	}
	
	public String getRegistrationPlate() {
		return registrationPlate;
	}
	
	public void setRegistrationPlate(String registrationPlate) {
		this.registrationPlate = registrationPlate;
	}
	
	public String getSeries() {
		return series;
	}
	
	public void setSeries(String series) {
		this.series = series;
	}
	
	public Boolean getStatus() {
		return status;
	}
	
	public void setStatus(Boolean status) {
		this.status = status;
	}
	
	public DateTimeInfo getValidFrom() {
		return validFrom;
	}
	
	public void setValidFrom(DateTimeInfo validFrom) {
		this.validFrom = validFrom;
	}
	
	public DateTimeInfo getValidUntil() {
		return validUntil;
	}

	public void setValidUntil(DateTimeInfo validUntil) {
		this.validUntil = validUntil;
	}

	/**
	 * type, typeCode, vin, usageType, urlPolicy, brokerageCommission and processingCommission have
	 * setters only; their values leave the object through toString and writeToParcel.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public void setUsageType(String usageType) {
		this.usageType = usageType;
	}

	public void setUrlPolicy(String urlPolicy) {
		this.urlPolicy = urlPolicy;
	}

	public void setBrokerageCommission(String brokerageCommission) {
		this.brokerageCommission = brokerageCommission;
	}

	public void setProcessingCommission(Double processingCommission) {
		this.processingCommission = processingCommission;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
			// The output order mirrors the Parcel order, not the declaration order. Strings are
			// quoted when present and printed as bare null otherwise.
			stringBuilder.append("\"type\":").append(type != null ? "\"" + type + "\"" : null);
			stringBuilder.append(",\"typeCode\":").append(typeCode != null ? "\"" + typeCode + "\"" : null);
			stringBuilder.append(",\"registrationPlate\":").append(registrationPlate != null ? "\"" + registrationPlate + "\"" : null);
			stringBuilder.append(",\"vin\":").append(vin != null ? "\"" + vin + "\"" : null);
			stringBuilder.append(",\"category\":").append(category != null ? "\"" + category + "\"" : null);
			stringBuilder.append(",\"usageType\":").append(usageType != null ? "\"" + usageType + "\"" : null);
			stringBuilder.append(",\"insuranceCompany\":").append(insuranceCompany != null ? "\"" + insuranceCompany + "\"" : null);
			stringBuilder.append(",\"validFrom\":").append(getValidFrom());
			stringBuilder.append(",\"validUntil\":").append(getValidUntil());
			stringBuilder.append(",\"urlPolicy\":").append(urlPolicy != null ? "\"" + urlPolicy + "\"" : null);
			stringBuilder.append(",\"series\":").append(series != null ? "\"" + series + "\"" : null);
			stringBuilder.append(",\"number\":").append(number != null ? "\"" + number + "\"" : null);
			stringBuilder.append(",\"status\":").append(getStatus());
			stringBuilder.append(",\"brokerageCommission\":").append(brokerageCommission != null ? "\"" + brokerageCommission + "\"" : null);
			stringBuilder.append(",\"processingCommission\":");
				// Uses US symbols and eight decimals, so 0.015 prints as 0.01500000 regardless of
				// the device locale.
				if (processingCommission != null) {
					DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
					DecimalFormat format = new DecimalFormat("0.00000000", symbols);
					stringBuilder.append(format.format(processingCommission));
				} else {
					stringBuilder.append("null");
				}
		stringBuilder.append("}");
		return stringBuilder.toString();
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int i) {
		// The write order must stay identical to the read order in the Parcel constructor.
		ParcelSerializer.writeObject(parcel, type);
		ParcelSerializer.writeObject(parcel, typeCode);
		ParcelSerializer.writeObject(parcel, registrationPlate);
		ParcelSerializer.writeObject(parcel, vin);
		ParcelSerializer.writeObject(parcel, category);
		ParcelSerializer.writeObject(parcel, usageType);
		ParcelSerializer.writeObject(parcel, insuranceCompany);
		ParcelSerializer.writeObject(parcel, validFrom);
		ParcelSerializer.writeObject(parcel, validUntil);
		ParcelSerializer.writeObject(parcel, urlPolicy);
		ParcelSerializer.writeObject(parcel, series);
		ParcelSerializer.writeObject(parcel, number);
		ParcelSerializer.writeObject(parcel, status);
		ParcelSerializer.writeObject(parcel, brokerageCommission);
		ParcelSerializer.writeObject(parcel, processingCommission);
	}
}
