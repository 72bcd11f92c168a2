/*
 * Holds a document's id, status, type, amount and currency for passing through Android parcels,
 * and prints them as JSON-style text. writeToParcel and the parcel constructor walk the five
 * fields in one fixed order through ParcelSerializer. Each read is cast back to the field's type,
 * so the two methods must stay in step. Only id and status have getters here; type, amount and
 * currency are set through setters and show up only in the parcel and in toString.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Document2 implements Parcelable
{
	public static final Creator<Document2> CREATOR = new Creator<Document2>() {
		
		@Override
		public Document2 createFromParcel(Parcel src) {
			return new Document2(src);
		}

		@Override
		public Document2[] newArray(int size) {
			return new Document2[size];
		}
	};

	private String documentId;
	private String documentStatus;
	private String documentType;
	private Double amount;
	private String currency;

	public Document2() {}
	
	/**
	 * Reads five values in the sequence writeToParcel writes them. Each cast expects that field's
	 * type or null.
	 */
	public Document2(Parcel src) {
		
		documentId = (String)ParcelSerializer.readObject(src);
		documentStatus = (String)ParcelSerializer.readObject(src);
		documentType = (String)ParcelSerializer.readObject(src);
		// The value read here must be a Double or null; any other boxed type, such as Long, makes
		// this cast throw ClassCastException.
		amount = (Double)ParcelSerializer.readObject(src);
		currency = (String)ParcelSerializer.readObject(src);
	}

    public String getDocumentId() { return(documentId); }

	public String getDocumentStatus() { return(documentStatus); }

    public void setAmount(Double param)
    { amount = param; }

    public void setCurrency(String param)
    { currency = param; }

	public int describeContents() { return(0); }

    public void setDocumentId(String param)
    { documentId = param; }

    public void setDocumentStatus(String param)
    { documentStatus = param; }

    public void setDocumentType(String param)
    { documentType = param; }

	@Override
	public String toString() {
		StringBuilder json = new StringBuilder();
		json.append("{");
		json.append("\"documentId\":").append(documentId != null ? String.format("\"%s\"", documentId) : null);
		json.append(",\"documentStatus\":").append(documentStatus != null ? String.format("\"%s\"", documentStatus) : null);
		json.append(",\"documentType\":").append(documentType != null ? String.format("\"%s\"", documentType) : null);
		json.append(",\"amount\":");
		// A null amount prints the literal null rather than dropping the key, so every key is
		// always present in the output.
		if(amount != null) {
			// Uses exactly eight decimals and US symbols, so 12.5 prints as 12.50000000 with a dot
			// separator whatever the device locale. The number is left unquoted.
			DecimalFormat df = new DecimalFormat("0.00000000", new DecimalFormatSymbols(Locale.US));
			json.append(df.format(amount));
		}
		else 
			json.append("null");
		json.append(",\"currency\":").append(currency != null ? String.format("\"%s\"", currency) : null);
		json.append("}");
		return(json.toString());
	}
		
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, documentId);
		ParcelSerializer.writeObject(dest, documentStatus);
		ParcelSerializer.writeObject(dest, documentType);
		ParcelSerializer.writeObject(dest, amount);
		ParcelSerializer.writeObject(dest, currency);
	}
	
}
