package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Parcelable label and value pair for an amount. The value is kept as a String, so no numeric
 * parsing or rounding happens here.
 */
public class AmountItem implements Parcelable
{
    /**
     * Amount item label.
     */
    private String amtLabel;

    /**
     * Amount item value.
     */
    private String amtValue;

    /**
     * Leaves both fields null.
     */
    public AmountItem()
    {
        super();
    }

    /**
     * Constructor from Parcel. Deserialize an AmountItem from a Parcel object.
     *
     * @param in the Parcel to be deserialize.
     */
    public AmountItem(Parcel in)
    {
        // Label is read before value, matching writeToParcel. Swapping one side swaps the fields
        // silently, since both are Strings.
        amtLabel = (String) ParcelSerializer.readObject(in);
        amtValue = (String) ParcelSerializer.readObject(in);
    }

    /**
     * Returns the value of {@link #amtLabel}.
     *
     * @return the value of {@link #amtLabel}.
     */
    public String getAmtLabel()
    {
        return amtLabel;
    }

    /**
     * Returns the value of {@link #amtValue}.
     *
     * @return the value of {@link #amtValue}.
     */
    public String getAmtValue()
    {
        return amtValue;
    }

    /**
     * Sets a new {@link #amtLabel}.
     *
     * @param amtLabel new value of {@link #amtLabel}.
     */
    public void setAmtLabel(String amtLabel)
    {
        this.amtLabel = amtLabel;
    }

    /**
     * Sets a new {@link #amtValue}.
     *
     * @param amtValue new value of {@link #amtValue}.
     */
    public void setAmtValue(String amtValue)
    {
        this.amtValue = amtValue;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"amtLabel\":").append(amtLabel != null ? "\"" + amtLabel + "\"" : null);
        sb.append(",\"amtValue\":").append(amtValue != null ? "\"" + amtValue + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Order must match the Parcel constructor: label, then value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelSerializer.writeObject(dest, amtLabel);
        ParcelSerializer.writeObject(dest, amtValue);
    }

    public static final Creator<AmountItem> CREATOR = new Creator<AmountItem>()
    {
        @Override
        public AmountItem createFromParcel(Parcel source)
        {
            return new AmountItem(source);
        }

        @Override
        public AmountItem[] newArray(int size)
        {
            return new AmountItem[size];
        }
    };

    public String getLabel() {
        return amtLabel;
    }

    public String getAmount() {
        return amtValue;
    }
}
