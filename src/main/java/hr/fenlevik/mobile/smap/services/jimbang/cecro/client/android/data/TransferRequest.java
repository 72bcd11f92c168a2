package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Parcelable request for a transfer from a source account. The Parcel layout is positional: the
 * Parcel constructor must read fields in exactly the order writeToParcel writes them. The IBAN
 * list is stored as a count followed by that many items.
 */
public class TransferRequest implements Parcelable
{
    /**
     * Source account.
     */
    private String sourceAccount;

    /**
     * Amount of transaction.
     */
    private Long amount;

    /**
     * Currency.
     */
    private String currency;

    /**
     * IBAN list of {@link IbanItem} entries.
     */
    private ArrayList ibanList;

    /**
     * Phone number B.
     */
    private String phoneNoB;

    /**
     * User name A.
     */
    private String userNameA;

    /**
     * Sender address.
     */
    private String senderAddress;

    /**
     * Transaction Id.
     */
    private String transactionId;

    /**
     * Transaction description.
     */
    private String tranDescription;

    /**
     * Transaction time with time zone.
     */
    private Calendar timeUtc;

    /**
     * Transaction urgency.
     */
    private String urgency;

    /**
     * Instant payment flag.
     */
    private String instant;

    /**
     * Device Id.
     */
    private String deviceId;

    /**
     * Leaves every field null. ibanList is created only when getIbanList is first called.
     */
    public TransferRequest()
    {
        super();
    }

    /**
     * Constructor from Parcel. Deserialize a TransferRequest from a Parcel object.
     *
     * @param in the Parcel to be deserialize.
     */
    public TransferRequest(Parcel in)
    {
        // Read order must mirror writeToParcel. Adding, removing or reordering a field on one side
        // only shifts every later value and makes the following casts fail or fill the wrong
        // fields.
        sourceAccount = (String) ParcelSerializer.readObject(in);
        amount = (Long) ParcelSerializer.readObject(in);
        currency = (String) ParcelSerializer.readObject(in);
        // The count arrives as a boxed Integer because writeToParcel passes the int size. Unboxing
        // throws if this position holds null.
        int ibanListCount = (Integer) ParcelSerializer.readObject(in);
        // After reading, the list is never null. A count of zero gives an empty list even if the
        // sender's field was null before writing.
        this.ibanList = new ArrayList(ibanListCount);
        // Post-decrement runs the body exactly count times, e.g. a count of 3 reads three items.
        while (ibanListCount-- > 0)
        {
            // Class.cast passes null through and throws ClassCastException for any other
            // non-IbanItem value, so a wrong item type fails here.
            this.ibanList.add(IbanItem.class.cast(ParcelSerializer.readObject(in)));
        }
        phoneNoB = (String) ParcelSerializer.readObject(in);
        userNameA = (String) ParcelSerializer.readObject(in);
        senderAddress = (String) ParcelSerializer.readObject(in);
        transactionId = (String) ParcelSerializer.readObject(in);
        tranDescription = (String) ParcelSerializer.readObject(in);
        timeUtc = (Calendar) ParcelSerializer.readObject(in);
        urgency = (String) ParcelSerializer.readObject(in);
        instant = (String) ParcelSerializer.readObject(in);
        deviceId = (String) ParcelSerializer.readObject(in);
    }

    /**
     * Sets a new {@link #userNameA}.
     *
     * @param userNameA new value of {@link #userNameA}.
     */
    public void setUserNameA(String userNameA)
    {
        this.userNameA = userNameA;
    }

    /**
     * Returns the value of {@link #amount}.
     *
     * @return the value of {@link #amount}.
     */
    public Long getAmount()
    {
        return amount;
    }

    /**
     * Returns the value of {@link #currency}.
     *
     * @return the value of {@link #currency}.
     */
    public String getCurrency()
    {
        return currency;
    }

    /**
     * Returns the value of {@link #deviceId}.
     *
     * @return the value of {@link #deviceId}.
     */
    public String getDeviceId()
    {
        return deviceId;
    }

    /**
     * Replaces a null list with an empty one on first call, so toString and writeToParcel never
     * see null. The returned list is the live field, so changes to it change this request.
     */
    public ArrayList getIbanList()
    {
        if (this.ibanList == null)
            this.ibanList = new ArrayList();
        return this.ibanList;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Returns the value of {@link #instant}.
     *
     * @return the value of {@link #instant}.
     */
    public String getInstant()
    {
        return instant;
    }

    /**
     * Returns the value of {@link #phoneNoB}.
     *
     * @return the value of {@link #phoneNoB}.
     */
    public String getPhoneNoB()
    {
        return phoneNoB;
    }

    /**
     * Returns the value of {@link #senderAddress}.
     *
     * @return the value of {@link #senderAddress}.
     */
    public String getSenderAddress()
    {
        return senderAddress;
    }

    /**
     * Returns the value of {@link #sourceAccount}.
     *
     * @return the value of {@link #sourceAccount}.
     */
    public String getSourceAccount()
    {
        return sourceAccount;
    }

    /**
     * Returns the value of {@link #timeUtc}.
     *
     * @return the value of {@link #timeUtc}.
     */
    public Calendar getTimeUtc()
    {
        return timeUtc;
    }

    /**
     * Returns the value of {@link #tranDescription}.
     *
     * @return the value of {@link #tranDescription}.
     */
    public String getTranDescription()
    {
        return tranDescription;
    }

    /**
     * Returns the value of {@link #transactionId}.
     *
     * @return the value of {@link #transactionId}.
     */
    public String getTransactionId()
    {
        return transactionId;
    }

    /**
     * Returns the value of {@link #urgency}.
     *
     * @return the value of {@link #urgency}.
     */
    public String getUrgency()
    {
        return urgency;
    }

    /**
     * Returns the value of {@link #userNameA}.
     *
     * @return the value of {@link #userNameA}.
     */
    public String getUserNameA()
    {
        return userNameA;
    }

    /**
     * Sets a new {@link #amount}.
     *
     * @param amount new value of {@link #amount}.
     */
    public void setAmount(Long amount)
    {
        this.amount = amount;
    }

    /**
     * Sets a new {@link #currency}.
     *
     * @param currency new value of {@link #currency}.
     */
    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    /**
     * Sets a new {@link #deviceId}.
     *
     * @param deviceId new value of {@link #deviceId}.
     */
    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    /**
     * Stores the given list as is. A null value becomes an empty list on the next getIbanList
     * call. Elements must be IbanItem, since writeToParcel casts each one.
     */
    public void setIbanList(ArrayList ibanList)
    {
        this.ibanList = ibanList;
    }

    /**
     * Sets a new {@link #instant}.
     *
     * @param instant new value of {@link #instant}.
     */
    public void setInstant(String instant)
    {
        this.instant = instant;
    }

    /**
     * Sets a new {@link #phoneNoB}.
     *
     * @param phoneNoB new value of {@link #phoneNoB}.
     */
    public void setPhoneNoB(String phoneNoB)
    {
        this.phoneNoB = phoneNoB;
    }

    /**
     * Sets a new {@link #senderAddress}.
     *
     * @param senderAddress new value of {@link #senderAddress}.
     */
    public void setSenderAddress(String senderAddress)
    {
        this.senderAddress = senderAddress;
    }

    /**
     * Sets a new {@link #sourceAccount}.
     *
     * @param sourceAccount new value of {@link #sourceAccount}.
     */
    public void setSourceAccount(String sourceAccount)
    {
        this.sourceAccount = sourceAccount;
    }

    /**
     * Sets a new {@link #timeUtc}.
     *
     * @param timeUtc new value of {@link #timeUtc}.
     */
    public void setTimeUtc(Calendar timeUtc)
    {
        this.timeUtc = timeUtc;
    }

    /**
     * Sets a new {@link #tranDescription}.
     *
     * @param tranDescription new value of {@link #tranDescription}.
     */
    public void setTranDescription(String tranDescription)
    {
        this.tranDescription = tranDescription;
    }

    /**
     * Sets a new {@link #transactionId}.
     *
     * @param transactionId new value of {@link #transactionId}.
     */
    public void setTransactionId(String transactionId)
    {
        this.transactionId = transactionId;
    }

    /**
     * Sets a new {@link #urgency}.
     *
     * @param urgency new value of {@link #urgency}.
     */
    public void setUrgency(String urgency)
    {
        this.urgency = urgency;
    }

    /**
     * Builds a JSON-like string: strings are quoted and null fields print as null. Calling it
     * creates an empty ibanList if none was set.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"sourceAccount\":").append(sourceAccount != null ? "\"" + sourceAccount + "\"" : null);
        sb.append(",\"amount\":").append(getAmount());
        sb.append(",\"currency\":").append(currency != null ? "\"" + currency + "\"" : null);
        // Uses the getter, so a null list prints as [] and stays an empty list afterwards.
        sb.append(",\"ibanList\":").append(getIbanList());
        sb.append(",\"phoneNoB\":").append(phoneNoB != null ? "\"" + phoneNoB + "\"" : null);
        sb.append(",\"userNameA\":").append(userNameA != null ? "\"" + userNameA + "\"" : null);
        sb.append(",\"senderAddress\":").append(senderAddress != null ? "\"" + senderAddress + "\"" : null);
        sb.append(",\"transactionId\":").append(transactionId != null ? "\"" + transactionId + "\"" : null);
        sb.append(",\"tranDescription\":").append(tranDescription != null ? "\"" + tranDescription + "\"" : null);
        // timeUtc is printed unquoted, unlike the string fields.
        sb.append(",\"timeUtc\":");
        if (timeUtc != null)
        {
            // A fresh formatter is made per call because SimpleDateFormat is not thread-safe.
            // Locale.US fixes digits and symbols whatever the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);
            // Formatting in the Calendar's own zone keeps the printed wall time and the Z offset
            // (e.g. +0100) as stored, instead of shifting them to the device default zone.
            sdf.setTimeZone(timeUtc.getTimeZone());
            sb.append(sdf.format(timeUtc.getTime()));
        }
        else
        {
            sb.append("null");
        }
        sb.append(",\"urgency\":").append(urgency != null ? "\"" + urgency + "\"" : null);
        sb.append(",\"instant\":").append(instant != null ? "\"" + instant + "\"" : null);
        sb.append(",\"deviceId\":").append(deviceId != null ? "\"" + deviceId + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    /**
     * The write order here defines the Parcel layout read by the Parcel constructor. flags are not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelSerializer.writeObject(dest, sourceAccount);
        ParcelSerializer.writeObject(dest, amount);
        ParcelSerializer.writeObject(dest, currency);

        // Writing the size first tells the reader how many items follow. A null list is written as
        // size 0.
        ParcelSerializer.writeObject(dest, getIbanList().size());
        // The cast assumes every element is an IbanItem. Any other element throws
        // ClassCastException mid-loop, after earlier values are already written.
        for (IbanItem ibanItem : (ArrayList<IbanItem>) this.getIbanList())
        {
            ParcelSerializer.writeObject(dest, ibanItem);
        }
        ParcelSerializer.writeObject(dest, phoneNoB);
        ParcelSerializer.writeObject(dest, userNameA);
        ParcelSerializer.writeObject(dest, senderAddress);
        ParcelSerializer.writeObject(dest, transactionId);
        ParcelSerializer.writeObject(dest, tranDescription);
        ParcelSerializer.writeObject(dest, timeUtc);
        ParcelSerializer.writeObject(dest, urgency);
        ParcelSerializer.writeObject(dest, instant);
        ParcelSerializer.writeObject(dest, deviceId);
    }

    /**
     * Android requires this public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<TransferRequest> CREATOR = new Creator<TransferRequest>()
    {
        @Override
        public TransferRequest createFromParcel(Parcel source)
        {
            return new TransferRequest(source);
        }

        @Override
        public TransferRequest[] newArray(int size)
        {
            return new TransferRequest[size];
        }
    };
}
