/*
 * Represents one ledger entry as a mutable Parcelable: an id, a Calendar date, an Amount and a
 * description. writeToParcel writes recordId, recordDate, amount and description through
 * ParcelSerializer, and the Parcel constructor reads them back in that order. toString builds a
 * JSON-like string and formats the date with a fixed pattern in the Calendar's own time zone.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import hr.telleza.android.serialization.ParcelSerializer;

public class LedgerRecord implements Parcelable
{
    private Amount amount;

    private String description;

    /**
     * The Calendar carries its own time zone, which toString uses when formatting.
     */
    private Calendar recordDate;

    private String recordId;

    public LedgerRecord()
    {
    }

    /**
     * Reads in the order writeToParcel writes. recordId is set only here or through setRecordId.
     */
    public LedgerRecord(Parcel source)
    {
        // recordId
        recordId = (String) ParcelSerializer.readObject(source);

        // recordDate
        recordDate = (Calendar) ParcelSerializer.readObject(source);

        // amount
        amount = (Amount) ParcelSerializer.readObject(source);

        // description
        description = (String) ParcelSerializer.readObject(source);
    }

    public Amount getAmount()
    {
        return amount;
    }

    public String getDescription()
    {
        return description;
    }

    public Calendar getRecordDate()
    {
        return recordDate;
    }

    public void setAmount(Amount amount)
    {
        this.amount = amount;
    }

    public int describeContents()
    {
        return 0;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setRecordDate(Calendar recordDate)
    {
        this.recordDate = recordDate;
    }

    public void setRecordId(String recordId)
    {
        this.recordId = recordId;
    }

    /* Converts the object properties to its JSON-based string representation.
     * 
     * @return A JSON-based string representation of the object. */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"recordId\":");
        sb.append(recordId != null ? "\"" + recordId + "\"" : null);
        sb.append(",\"recordDate\":");
        if (recordDate != null)
        {
            // Gives day-month-year and 24-hour time with milliseconds, followed by a numeric zone
            // offset such as +0100.
            String pattern = "dd-MM-yyyy HH:mm:ss.SSS Z";
            // Locale.US fixes the digits and symbols regardless of the device locale.
            DateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
            // Without this line the formatter would use the device default zone, and both the
            // printed time and the offset would shift.
            dateFormat.setTimeZone(recordDate.getTimeZone());
            // The formatted date is appended unquoted, unlike the string fields.
            sb.append(dateFormat.format(recordDate.getTime()));
        }
        else
            sb.append("null");
        sb.append(",\"amount\":");
        // The Amount is appended through its own toString, or as null.
        sb.append(getAmount());
        sb.append(",\"description\":");
        sb.append(description != null ? "\"" + description + "\"" : null);
        sb.append("}");

        return sb.toString();
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        // recordId
        ParcelSerializer.writeObject(dest, recordId);

        // recordDate
        ParcelSerializer.writeObject(dest, recordDate);

        // amount
        ParcelSerializer.writeObject(dest, amount);

        // description
        ParcelSerializer.writeObject(dest, description);
    }

    /**
     * Android uses CREATOR to rebuild a LedgerRecord from a parcel and to allocate typed arrays.
     */
    public static final Creator<LedgerRecord> CREATOR = new Creator<LedgerRecord>()
    {
        public LedgerRecord createFromParcel(Parcel source)
        {
            return new LedgerRecord(source);
        }

        public LedgerRecord[] newArray(int size)
        {
            return new LedgerRecord[size];
        }
    };
}
