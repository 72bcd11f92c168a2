/*
 * Holds one account transaction and moves it through a Parcel: ids, a beneficiary account number,
 * amount and balance as Amount objects, a Calendar date, description and status strings, and a raw
 * list of KeyValuePair extra properties. The nine single-valued fields travel first in a fixed
 * order, followed by an Integer count and that many KeyValuePair entries. The Parcel constructor
 * must read in exactly the order writeToParcel writes. getAdditionalProperties creates an empty
 * list on first use, so writing or printing never meets a null list. getId, getAccount and
 * getDetails return transactionId, accountId and description under other names.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;

public class Transaction
      implements
      Parcelable
{

   public static final Parcelable.Creator<Transaction> CREATOR =
      new Parcelable.Creator<Transaction>() {

         public Transaction createFromParcel(Parcel source)
         {
            return new Transaction(source);
         }

         public Transaction[] newArray(int size)
         {
            return new Transaction[size];
         }
      };

   private String accountId;

   /**
    * A raw list that is expected to hold only KeyValuePair items. The setter does not check this,
    * but the loop in writeToParcel throws ClassCastException on any other type.
    */
   private ArrayList additionalProperties;

   /**
    * May be null; toString prints it through Amount's own toString, and it is parcelled as a
    * single slot.
    */
   private Amount amount;

   /**
    * Parcelled directly after amount; swapping the two slots on one side only would silently
    * exchange amount and balance.
    */
   private Amount balance;

   private String beneficiaryAccountNumber;

   private Calendar date;

   private String description;

   private String status;

   private String statusDescription;

   private String transactionId;

   public Transaction()
   {
   }

   /**
    * Reads the nine fields in the order transactionId, accountId, beneficiaryAccountNumber,
    * amount, balance, date, description, status, statusDescription, then the property list. Any
    * slot of the wrong type throws ClassCastException.
    */
   public Transaction(Parcel src)
   {

      transactionId =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      accountId =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      beneficiaryAccountNumber =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      amount =
         (Amount)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      balance =
         (Amount)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      date =
         (java.util.Calendar)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      description =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      status =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      statusDescription =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      // The list size comes before the entries. A count of 2 runs the loop twice, a count of 0
      // skips it, and a negative count makes new ArrayList throw IllegalArgumentException.
      int count;
      count =
         ((java.lang.Integer)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src)).intValue();
      additionalProperties =
         new ArrayList(count);
      while (count-- > 0)
      {
         java.lang.Object item;
         item =
            hr.telleza.android.serialization.ParcelSerializer.readObject(src);
         additionalProperties
            .add(KeyValuePair.class
               .cast(item));
      }
   }

   public String getAccountId()
   {
      return accountId;
   }

   /**
    * Returns the live list, creating an empty one if unset, so items a caller adds are included by
    * writeToParcel and toString.
    */
   public ArrayList getAdditionalProperties()
   {
      if (null == additionalProperties)
         additionalProperties = new ArrayList();
      return additionalProperties;
   }

   public Amount getAmount()
   {
      return amount;
   }

   public Amount getBalance()
   {
      return balance;
   }

   public int describeContents()
   {
      return 0;
   }

   public Calendar getDate()
   {
      return date;
   }

   public String getDescription()
   {
      return description;
   }

   public String getStatusDescription()
   {
      return statusDescription;
   }

   public String getTransactionId()
   {
      return transactionId;
   }

   public void setAccountId(String value)
   {
      accountId = value;
   }

   public void setAdditionalProperties(ArrayList value)
   {
      additionalProperties = value;
   }

   public void setAmount(Amount value)
   {
      amount = value;
   }

   public void setBalance(Amount value)
   {
      balance = value;
   }

   public void setBeneficiaryAccountNumber(String value)
   {
      beneficiaryAccountNumber = value;
   }

   public void setDate(Calendar value)
   {
      date = value;
   }

   public void setDescription(String value)
   {
      description = value;
   }

   public void setStatus(String value)
   {
      status = value;
   }

   public void setStatusDescription(String value)
   {
      statusDescription = value;
   }

   public void setTransactionId(String value)
   {
      transactionId = value;
   }

   /**
    * String fields are quoted, or printed as the bare word null when unset. Nested Amount values
    * print through their own toString, and additionalProperties prints in ArrayList's [a, b] form.
    */
   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("{");
      sb.append("\"transactionId\":").append(
         transactionId != null
            ? "\"" + transactionId + "\""
            : null);
      sb.append(",\"accountId\":").append(
         accountId != null
            ? "\"" + accountId + "\""
            : null);
      sb.append(",\"beneficiaryAccountNumber\":").append(
         beneficiaryAccountNumber != null
            ? "\"" + beneficiaryAccountNumber + "\""
            : null);
      sb.append(",\"amount\":").append(getAmount());
      sb.append(",\"balance\":").append(getBalance());
      // The date is formatted in the Calendar's own zone with Locale.US and appended without
      // quotes; a calendar in UTC, for example, produces text ending in +0000.
      sb.append(",\"date\":");
      if (date == null)
         sb.append("null");
      else
      {
         // A fresh formatter is built on each call, so no formatter state is shared between calls.
         java.text.DateFormat f =
            new java.text.SimpleDateFormat(
               "dd-MM-yyyy HH:mm:ss.SSS Z",
               java.util.Locale.US);
         f.setTimeZone(date.getTimeZone());
         sb.append(f.format(date.getTime()));
      }
      sb.append(",\"description\":").append(
         description != null
            ? "\"" + description + "\""
            : null);
      sb.append(",\"status\":").append(
         status != null
            ? "\"" + status + "\""
            : null);
      sb.append(",\"statusDescription\":").append(
         statusDescription != null
            ? "\"" + statusDescription + "\""
            : null);
      sb.append(",\"additionalProperties\":").append(getAdditionalProperties());
      sb.append("}");
      return sb.toString();
   }

   /**
    * The order must mirror the constructor exactly: the nine scalar fields, then the count, then
    * the entries.
    */
   public void writeToParcel(Parcel dest, int flags)
   {
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         transactionId);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         accountId);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         beneficiaryAccountNumber);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         amount);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         balance);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         date);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         description);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         status);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         statusDescription);

      // Taking the size from getAdditionalProperties writes count 0 when no list was set, which
      // matches the constructor's empty loop.
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         getAdditionalProperties().size());

      for (KeyValuePair ao : (ArrayList<KeyValuePair>) getAdditionalProperties())
      {
         hr.telleza.android.serialization.ParcelSerializer.writeObject(dest, ao);
      }
   }

    /**
     * Returns the same field as getTransactionId.
     */
    public String getId() {
        return transactionId;
    }

    /**
     * Returns the same field as getAccountId.
     */
    public String getAccount() {
        return accountId;
    }

    /**
     * Returns the same field as getDescription.
     */
    public String getDetails() {
        return description;
    }
}
