/*
 * Holds the criteria of a transaction search and moves them through a Parcel: text, a flag, amount
 * and date bounds, paging, sorting and several lists. Scalar fields go through ParcelSerializer.
 * Each list is written as an Integer count through ParcelSerializer followed by Parcel.writeList,
 * and the Parcel constructor mirrors that sequence field by field. List getters create empty lists
 * on demand, so writing and printing never meet a null list. toString renders everything as a
 * JSON-like object, with amounts formatted to a fixed eight decimals.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class TransactionSearchFilter implements Parcelable {
	private String issuerName;
	/**
	 * This raw list is written with Parcel.writeList, so its elements must be types Parcel can
	 * write, such as String, Integer or a Parcelable.
	 */
	private ArrayList statuses;
	private Boolean internalPayment;
	private ArrayList debtorAccounts;
	private ArrayList creditorAccounts;
	/**
	 * The amount bounds are boxed, so an unset bound stays null and prints as null rather than as
	 * 0.00000000.
	 */
	private Double amountFrom;
	private Double amountTo;
	private String dateFrom;
	private String dateTo;
	private ArrayList currencies;
	private Integer pageSize;
	private Integer pageNumber;
	private String sortOrder;
	private String sortBy;
	private ArrayList include;
	private ArrayList trim;
	
	public TransactionSearchFilter() {
		super();
	}
	
	// Constructor used in the custom object deserialization process.
	@SuppressWarnings("unchecked")
	public TransactionSearchFilter(final Parcel in) {
		issuerName = (String)ParcelSerializer.readObject(in);
		
		// The count read here only sets the capacity of the new list. readList then appends the
		// elements, and Parcel stores their number itself. The count must still be read so that
		// the stream stays aligned with writeToParcel.
		int size = (Integer)ParcelSerializer.readObject(in);
		statuses = new ArrayList(size);
		// This class's own class loader is passed so that Parcelable elements of this app's
		// classes can be recreated.
		in.readList(statuses, getClass().getClassLoader());
		
		// From here on the order must match writeToParcel exactly: internalPayment,
		// debtorAccounts, creditorAccounts, both amounts, both dates, currencies, pageSize,
		// pageNumber, sortOrder, sortBy, include, trim.
		internalPayment = (Boolean)ParcelSerializer.readObject(in);
		
		size = (Integer)ParcelSerializer.readObject(in);
		debtorAccounts = new ArrayList(size);
		in.readList(debtorAccounts, getClass().getClassLoader());
		
		size = (Integer)ParcelSerializer.readObject(in);
		creditorAccounts = new ArrayList(size);
		in.readList(creditorAccounts, getClass().getClassLoader());
		
		amountFrom = (Double)ParcelSerializer.readObject(in);
		amountTo = (Double)ParcelSerializer.readObject(in);
		dateFrom = (String)ParcelSerializer.readObject(in);
		dateTo = (String)ParcelSerializer.readObject(in);
		
		size = (Integer)ParcelSerializer.readObject(in);
		currencies = new ArrayList(size);
		in.readList(currencies, getClass().getClassLoader());
		
		pageSize = (Integer)ParcelSerializer.readObject(in);
		pageNumber = (Integer)ParcelSerializer.readObject(in);
		sortOrder = (String)ParcelSerializer.readObject(in);
		sortBy = (String)ParcelSerializer.readObject(in);
		
		size = (Integer)ParcelSerializer.readObject(in);
		include = new ArrayList(size);
		in.readList(include, getClass().getClassLoader());
		
		size = (Integer)ParcelSerializer.readObject(in);
		trim = new ArrayList(size);
		in.readList(trim, getClass().getClassLoader());
	}
	
	// Getters
	public Double getAmountFrom() {
		return this.amountFrom;
	}
	public Double getAmountTo() {
		return this.amountTo;
	}
	public ArrayList getCreditorAccounts() {
		// The returned list is the field itself, so elements added through it become part of the
		// filter, its toString and its parcel.
		if (creditorAccounts == null) {
			creditorAccounts = new ArrayList();
		}
		
		return this.creditorAccounts;
	}
	public ArrayList getCurrencies() {
		if (currencies == null) {
			currencies = new ArrayList();
		}
		
		return this.currencies;
	}
	public String getDateFrom() {
		return this.dateFrom;
	}
	public String getDateTo() {
		return this.dateTo;
	}
	public ArrayList getDebtorAccounts() {
		if (debtorAccounts == null) {
			debtorAccounts = new ArrayList();
		}
		
		return this.debtorAccounts;
	}
	public ArrayList getInclude() {
		if (include == null) {
			include = new ArrayList();
		}
		
		return this.include;
	}
	public Boolean getInternalPayment() {
		return this.internalPayment;
	}
	public String getIssuerName() {
		return this.issuerName;
	}
	public Integer getPageNumber() {
		return this.pageNumber;
	}
	public Integer getPageSize() {
		return this.pageSize;
	}
	public String getSortBy() {
		return this.sortBy;
	}
	public String getSortOrder() {
		return this.sortOrder;
	}
	public ArrayList getStatuses() {
		if (statuses == null) {
			statuses = new ArrayList();
		}
		
		return this.statuses;
	}
	public ArrayList getTrim() {
		if (trim == null) {
			trim = new ArrayList();
		}
		
		return this.trim;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append("{");
		sb.append("\"issuerName\":").append(issuerName != null ? '\"' + issuerName + '\"' : null);
		sb.append(",\"statuses\":").append(getStatuses());
		// Boolean and Integer values print without quotes, as true, false, a number or null.
		sb.append(",\"internalPayment\":").append(getInternalPayment());
		sb.append(",\"debtorAccounts\":").append(getDebtorAccounts());
		sb.append(",\"creditorAccounts\":").append(getCreditorAccounts());
		sb.append(",\"amountFrom\":");
			// Locale.US fixes the decimal separator as a dot whatever the device locale. The
			// pattern always gives eight decimals, so 1500.5 prints as 1500.50000000 and
			// 0.123456789 rounds to 0.12345679.
			if (amountFrom != null) {
				sb.append(new DecimalFormat("0.00000000", new DecimalFormatSymbols(Locale.US)).format(amountFrom));
			} else {
				sb.append("null");
			}
		sb.append(",\"amountTo\":");
			if (amountTo != null) {
				sb.append(new DecimalFormat("0.00000000", new DecimalFormatSymbols(Locale.US)).format(amountTo));
			} else {
				sb.append("null");
			}
		sb.append(",\"dateFrom\":").append(dateFrom != null ? '\"' + dateFrom + '\"' : null);
		sb.append(",\"dateTo\":").append(dateTo != null ? '\"' + dateTo + '\"' : null);
		sb.append(",\"currencies\":").append(getCurrencies());
		sb.append(",\"pageSize\":").append(getPageSize());
		sb.append(",\"pageNumber\":").append(getPageNumber());
		sb.append(",\"sortOrder\":").append(sortOrder != null ? '\"' + sortOrder + '\"' : null);
		sb.append(",\"sortBy\":").append(sortBy != null ? '\"' + sortBy + '\"' : null);
		sb.append(",\"include\":").append(getInclude());
		sb.append(",\"trim\":").append(getTrim());
		sb.append("}");
		
		return sb.toString();
	}

	// Custom object serialization.
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		ParcelSerializer.writeObject(out, issuerName);
		
		// The Parcel constructor expects the count before writeList. Dropping either write would
		// shift every field that follows.
		ParcelSerializer.writeObject(out, getStatuses().size());
		// Parcel.writeList writes each element with writeValue, which throws a RuntimeException
		// for an element type it cannot parcel.
		out.writeList(getStatuses());
		
		ParcelSerializer.writeObject(out, internalPayment);
		
		ParcelSerializer.writeObject(out, getDebtorAccounts().size());
		out.writeList(getDebtorAccounts());
		
		ParcelSerializer.writeObject(out, getCreditorAccounts().size());
		out.writeList(getCreditorAccounts());
		
		ParcelSerializer.writeObject(out, amountFrom);
		ParcelSerializer.writeObject(out, amountTo);
		ParcelSerializer.writeObject(out, dateFrom);
		ParcelSerializer.writeObject(out, dateTo);
		
		ParcelSerializer.writeObject(out, getCurrencies().size());
		out.writeList(getCurrencies());
		
		// Page and sort values are written as they stand, so an unset pageSize or sortBy travels
		// as whatever ParcelSerializer writes for null.
		ParcelSerializer.writeObject(out, pageSize);
		ParcelSerializer.writeObject(out, pageNumber);
		ParcelSerializer.writeObject(out, sortOrder);
		ParcelSerializer.writeObject(out, sortBy);
		
		ParcelSerializer.writeObject(out, getInclude().size());
		out.writeList(getInclude());
		
		ParcelSerializer.writeObject(out, getTrim().size());
		out.writeList(getTrim());
	}

	// Custom object deserialization.
	public static final Parcelable.Creator<TransactionSearchFilter> CREATOR = new Parcelable.Creator<TransactionSearchFilter>() {
		@Override
		public TransactionSearchFilter createFromParcel(final Parcel in) {
			return new TransactionSearchFilter(in);
		}

		@Override
		public TransactionSearchFilter[] newArray(final int size) {
			return new TransactionSearchFilter[size];
		}
	};
}
