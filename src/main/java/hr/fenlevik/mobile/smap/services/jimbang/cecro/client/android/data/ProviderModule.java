/*
 * Holds a transaction record of eleven fields as a mutable Parcelable. The fields are identifiers,
 * a transaction date, two Double amounts, a currency, terminal details, two Integer plan values
 * and a change timestamp kept as a String. writeToParcel writes the fields through
 * ParcelSerializer in a fixed order, and the Parcel constructor reads them back in the same order,
 * so adding or moving a field means changing both. toString builds a JSON-like string and prints
 * the two Double amounts with eight fixed decimals and a dot separator. Every field has a getter
 * and a setter.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import hr.telleza.android.serialization.ParcelSerializer;

public class ProviderModule implements Parcelable
{
    /**
     * A boxed Double, stored as a binary floating-point value. It may be null, which toString
     * prints as null.
     */
    private Double authAmt;

    /**
     * Kept as an unparsed String; toString quotes it as it is.
     */
    private String changeDateAndTime;

    /**
     * The Integer plan values are appended through StringBuilder and print as plain digits or
     * null.
     */
    private Integer modifiedInstallmentPlan;

    private String pan;

    private String rrn;

    private Integer standardInstallmentPlan;

    private String subscriberId;

    private String terminalDetails;

    private Double transactionAmt;

    private String transactionCcy;

    /**
     * The transaction date is also an unparsed String, not a Calendar.
     */
    private String transactionDate;

    public ProviderModule()
    {
    }

    /**
     * Reads all eleven fields in the writeToParcel order. Neighbouring fields often share a type
     * (String, Double, Integer), so a swapped pair would not fail a cast but would put values in
     * the wrong fields.
     */
    public ProviderModule(Parcel source)
    {
        // subscriberId
        subscriberId = (String) ParcelSerializer.readObject(source);

        // pan
        pan = (String) ParcelSerializer.readObject(source);

        // rrn
        rrn = (String) ParcelSerializer.readObject(source);

        // transactionDate
        transactionDate = (String) ParcelSerializer.readObject(source);

        // transactionAmt
        transactionAmt = (Double) ParcelSerializer.readObject(source);

        // transactionCcy
        transactionCcy = (String) ParcelSerializer.readObject(source);

        // authAmt
        authAmt = (Double) ParcelSerializer.readObject(source);

        // terminalDetails
        terminalDetails = (String) ParcelSerializer.readObject(source);

        // standardInstallmentPlan
        standardInstallmentPlan = (Integer) ParcelSerializer.readObject(source);

        // modifiedInstallmentPlan
        modifiedInstallmentPlan = (Integer) ParcelSerializer.readObject(source);

        // changeDateAndTime
        changeDateAndTime = (String) ParcelSerializer.readObject(source);
    }

    public Double getAuthAmt()
    {
        return authAmt;
    }

    public String getChangeDateAndTime()
    {
        return changeDateAndTime;
    }

    public Integer getModifiedInstallmentPlan()
    {
        return modifiedInstallmentPlan;
    }

    public String getPan()
    {
        return pan;
    }

    public int describeContents()
    {
        return 0;
    }

    public String getRrn()
    {
        return rrn;
    }

    public Integer getStandardInstallmentPlan()
    {
        return standardInstallmentPlan;
    }

    public String getSubscriberId()
    {
        return subscriberId;
    }

    public String getTerminalDetails()
    {
        return terminalDetails;
    }

    public Double getTransactionAmt()
    {
        return transactionAmt;
    }

    public String getTransactionCcy()
    {
        return transactionCcy;
    }

    public String getTransactionDate()
    {
        return transactionDate;
    }

    public void setAuthAmt(Double authAmt)
    {
        this.authAmt = authAmt;
    }

    public void setChangeDateAndTime(String changeDateAndTime)
    {
        this.changeDateAndTime = changeDateAndTime;
    }

    public void setModifiedInstallmentPlan(Integer modifiedInstallmentPlan)
    {
        this.modifiedInstallmentPlan = modifiedInstallmentPlan;
    }

    public void setPan(String pan)
    {
        this.pan = pan;
    }

    public void setRrn(String rrn)
    {
        this.rrn = rrn;
    }

    public void setStandardInstallmentPlan(Integer standardInstallmentPlan)
    {
        this.standardInstallmentPlan = standardInstallmentPlan;
    }

    public void setSubscriberId(String subscriberId)
    {
        this.subscriberId = subscriberId;
    }

    public void setTerminalDetails(String terminalDetails)
    {
        this.terminalDetails = terminalDetails;
    }

    /* Converts the object properties to its JSON-based string representation.
     * 
     * @return A JSON-based string representation of the object. */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"subscriberId\":");
        // String fields print quoted when set and as the bare word null otherwise.
        sb.append(subscriberId != null ? "\"" + subscriberId + "\"" : null);
        sb.append(",\"pan\":");
        sb.append(pan != null ? "\"" + pan + "\"" : null);
        sb.append(",\"rrn\":");
        sb.append(rrn != null ? "\"" + rrn + "\"" : null);
        sb.append(",\"transactionDate\":");
        sb.append(transactionDate != null ? "\"" + transactionDate + "\"" : null);
        sb.append(",\"transactionAmt\":");
        if (transactionAmt != null)
        {
            // The pattern 0.00000000 always prints at least one integer digit and exactly eight
            // decimals: 12.5 gives 12.50000000 and 0.1 gives 0.10000000.
            String pattern = "0.00000000";
            // US symbols force a dot as the decimal separator; a device locale that uses a comma
            // would otherwise give 12,50000000.
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat decimalFormat = new DecimalFormat(pattern, decimalFormatSymbols);
            // The number is appended unquoted. Values with more than eight decimals are rounded
            // with DecimalFormat's default HALF_EVEN mode.
            sb.append(decimalFormat.format(transactionAmt));
        }
        else
            sb.append("null");
        sb.append(",\"transactionCcy\":");
        sb.append(transactionCcy != null ? "\"" + transactionCcy + "\"" : null);
        sb.append(",\"authAmt\":");
        if (authAmt != null)
        {
            // Same fixed eight-decimal, dot-separated format as transactionAmt; the two blocks
            // must stay alike for the outputs to match.
            String pattern = "0.00000000";
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat decimalFormat = new DecimalFormat(pattern, decimalFormatSymbols);
            sb.append(decimalFormat.format(authAmt));
        }
        else
            sb.append("null");
        sb.append(",\"terminalDetails\":");
        sb.append(terminalDetails != null ? "\"" + terminalDetails + "\"" : null);
        sb.append(",\"standardInstallmentPlan\":");
        sb.append(getStandardInstallmentPlan());
        sb.append(",\"modifiedInstallmentPlan\":");
        sb.append(getModifiedInstallmentPlan());
        sb.append(",\"changeDateAndTime\":");
        sb.append(changeDateAndTime != null ? "\"" + changeDateAndTime + "\"" : null);
        sb.append("}");

        return sb.toString();
    }

    public void setTransactionAmt(Double transactionAmt)
    {
        this.transactionAmt = transactionAmt;
    }

    public void setTransactionCcy(String transactionCcy)
    {
        this.transactionCcy = transactionCcy;
    }

    public void setTransactionDate(String transactionDate)
    {
        this.transactionDate = transactionDate;
    }

    /**
     * The write order must match the Parcel constructor field for field.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        // subscriberId
        ParcelSerializer.writeObject(dest, subscriberId);

        // pan
        ParcelSerializer.writeObject(dest, pan);

        // rrn
        ParcelSerializer.writeObject(dest, rrn);

        // transactionDate
        ParcelSerializer.writeObject(dest, transactionDate);

        // transactionAmt
        ParcelSerializer.writeObject(dest, transactionAmt);

        // transactionCcy
        ParcelSerializer.writeObject(dest, transactionCcy);

        // authAmt
        ParcelSerializer.writeObject(dest, authAmt);

        // terminalDetails
        ParcelSerializer.writeObject(dest, terminalDetails);

        // standardInstallmentPlan
        ParcelSerializer.writeObject(dest, standardInstallmentPlan);

        // modifiedInstallmentPlan
        ParcelSerializer.writeObject(dest, modifiedInstallmentPlan);

        // changeDateAndTime
        ParcelSerializer.writeObject(dest, changeDateAndTime);
    }

    /**
     * Android uses CREATOR to rebuild a ProviderModule from a parcel and to allocate typed arrays.
     */
    public static final Creator<ProviderModule> CREATOR = new Creator<ProviderModule>()
    {
        public ProviderModule createFromParcel(Parcel source)
        {
            return new ProviderModule(source);
        }

        public ProviderModule[] newArray(int size)
        {
            return new ProviderModule[size];
        }
    };
}
