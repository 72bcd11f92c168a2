/*
 * Holds one loan installment transaction for sending through Android parcels and printing as
 * JSON-style text: ids, dates kept as plain strings, an installment count and a total amount. The
 * parcel order differs from the field declaration order. It runs installmentId, loanUniqueId,
 * transactionDate, transactionDetails, installments, totalAmt, lastInstallmentDate, and the parcel
 * constructor and writeToParcel must keep it identical. The short getters at the end return the
 * same fields under other names.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TransactionDto implements Parcelable
{
	public static final Creator<TransactionDto> CREATOR = new Creator<TransactionDto>() {
		
		@Override
		public TransactionDto createFromParcel(Parcel src) {
			return new TransactionDto(src);
		}

		@Override
		public TransactionDto[] newArray(int size) {
			return new TransactionDto[size];
		}
	};

	private String installmentId;
	private String loanUniqueId;
	private Integer installments;
	/**
	 * Dates are stored as strings and never parsed here, so their format is whatever the caller
	 * supplies.
	 */
	private String lastInstallmentDate;
	private Double totalAmt;
	private String transactionDate;
	private String transactionDetails;

	public TransactionDto() {}
	
	public TransactionDto(Parcel src) {
		
		installmentId = (String)ParcelSerializer.readObject(src);
		loanUniqueId = (String)ParcelSerializer.readObject(src);
		// Read third, straight after loanUniqueId, matching the write order rather than the
		// declaration order.
		transactionDate = (String)ParcelSerializer.readObject(src);
		transactionDetails = (String)ParcelSerializer.readObject(src);
		// Needs an Integer or null from the parcel; a different boxed type fails the cast.
		installments = (Integer)ParcelSerializer.readObject(src);
		totalAmt = (Double)ParcelSerializer.readObject(src);
		lastInstallmentDate = (String)ParcelSerializer.readObject(src);
	}

    public String getInstallmentId() { return(installmentId); }

	public Integer getInstallments() { return(installments); }

	public String getLastInstallmentDate() { return(lastInstallmentDate); }

	public String getLoanUniqueId() { return(loanUniqueId); }

	public int describeContents() { return(0); }

	public Double getTotalAmt() { return(totalAmt); }

	public String getTransactionDate() { return(transactionDate); }

	public String getTransactionDetails() { return(transactionDetails); }

    public void setInstallmentId(String param)
    { installmentId = param; }

    public void setInstallments(Integer param)
    { installments = param; }

    public void setLastInstallmentDate(String param)
    { lastInstallmentDate = param; }

    public void setLoanUniqueId(String param)
    { loanUniqueId = param; }

    public void setTotalAmt(Double param)
    { totalAmt = param; }

    public void setTransactionDate(String param)
    { transactionDate = param; }

    public void setTransactionDetails(String param)
    { transactionDetails = param; }

	@Override
	public String toString() {
		StringBuilder json = new StringBuilder();
		json.append("{");
		json.append("\"installmentId\":").append(installmentId != null ? String.format("\"%s\"", installmentId) : null);
		json.append(",\"loanUniqueId\":").append(loanUniqueId != null ? String.format("\"%s\"", loanUniqueId) : null);
		json.append(",\"transactionDate\":").append(transactionDate != null ? String.format("\"%s\"", transactionDate) : null);
		json.append(",\"transactionDetails\":").append(transactionDetails != null ? String.format("\"%s\"", transactionDetails) : null);
		// Appended as an Object, so null prints null and a count of 12 prints 12.
		json.append(",\"installments\":").append(getInstallments());
		json.append(",\"totalAmt\":");
		if(totalAmt != null) {
			// A total of 250.5 prints as 250.50000000: eight fixed decimals, a dot separator from
			// Locale.US, and no quotes.
			DecimalFormat df = new DecimalFormat("0.00000000", new DecimalFormatSymbols(Locale.US));
			json.append(df.format(totalAmt));
		}
		else 
			json.append("null");
		json.append(",\"lastInstallmentDate\":").append(lastInstallmentDate != null ? String.format("\"%s\"", lastInstallmentDate) : null);
		json.append("}");
		return(json.toString());
	}
		
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, installmentId);
		ParcelSerializer.writeObject(dest, loanUniqueId);
		ParcelSerializer.writeObject(dest, transactionDate);
		ParcelSerializer.writeObject(dest, transactionDetails);
		ParcelSerializer.writeObject(dest, installments);
		ParcelSerializer.writeObject(dest, totalAmt);
		ParcelSerializer.writeObject(dest, lastInstallmentDate);
	}
	

    /**
     * Same value as getTransactionDate.
     */
    public String getDate() {
        return transactionDate;
    }

    /**
     * getDetails and getDescription both return transactionDetails.
     */
    public String getDetails() {
        return transactionDetails;
    }

    public String getDescription() {
        return transactionDetails;
    }

    /**
     * Same Integer as getInstallments, possibly null.
     */
    public Integer getInstallmentCount() {
        return installments;
    }

    /**
     * Returns totalAmt unformatted; the eight-decimal form applies only to toString's text.
     */
    public Double getAmount() {
        return totalAmt;
    }

    /**
     * Returns installmentId, not loanUniqueId.
     */
    public String getId() {
        return installmentId;
    }
}
