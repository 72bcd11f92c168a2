/*
 * Carries a cash request made of a request id, an IdentityData person, an Amount, an Address held
 * in lbs, a Calendar date and a status string, and passes it through a Parcel. The nested objects
 * go through ParcelSerializer just as the plain strings do. The Parcel constructor must read the
 * six slots in the exact order that writeToParcel writes them: requestId, person, cashAmount, lbs,
 * scheduledDate, status. toString builds JSON-like text and hands each nested object to its own
 * toString.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class CashRequest
      implements
      Parcelable
{

   public static final Parcelable.Creator<CashRequest> CREATOR =
      new Parcelable.Creator<CashRequest>() {

         public CashRequest createFromParcel(Parcel source)
         {
            return new CashRequest(source);
         }

         public CashRequest[] newArray(int size)
         {
            return new CashRequest[size];
         }
      };

   private Amount cashAmount;

   private Address lbs;

   private IdentityData person;

   private String requestId;

   private Calendar scheduledDate;

   private String status;

   public CashRequest()
   {
   }

   /**
    * A slot holding a different type than its cast expects throws ClassCastException, so any
    * change to the field order must be made here and in writeToParcel at the same time.
    */
   public CashRequest(Parcel src)
   {

      requestId =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      person =
         (IdentityData)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      cashAmount =
         (Amount)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      lbs =
         (Address)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      scheduledDate =
         (java.util.Calendar)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      status =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

   }

   public Amount getCashAmount()
   {
      return cashAmount;
   }

   public Address getLbs()
   {
      return lbs;
   }

   public IdentityData getPerson()
   {
      return person;
   }

   public String getRequestId()
   {
      return requestId;
   }

   public Calendar getScheduledDate()
   {
      return scheduledDate;
   }

   public String getStatus()
   {
      return status;
   }

   public void setCashAmount(Amount value)
   {
      cashAmount = value;
   }

   public int describeContents()
   {
      return 0;
   }

   public void setLbs(Address value)
   {
      lbs = value;
   }

   public void setPerson(IdentityData value)
   {
      person = value;
   }

   public void setRequestId(String value)
   {
      requestId = value;
   }

   public void setScheduledDate(Calendar value)
   {
      scheduledDate = value;
   }

   public void setStatus(String value)
   {
      status = value;
   }

   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("{");
      sb.append("\"requestId\":").append(
         requestId != null
            ? "\"" + requestId + "\""
            : null);
      // Nested objects are appended through their own toString, so a null value shows as the bare
      // word null and a set Address prints as its own {...} block.
      sb.append(",\"person\":").append(getPerson());
      sb.append(",\"cashAmount\":").append(getCashAmount());
      sb.append(",\"lbs\":").append(getLbs());
      // The date is formatted in the Calendar's own time zone rather than the device default, so
      // the printed offset (such as +0200) matches the stored zone. The formatted value is
      // appended without surrounding quotes.
      sb.append(",\"scheduledDate\":");
      if (scheduledDate == null)
         sb.append("null");
      else
      {
         // A new SimpleDateFormat is built on each call, so no formatter state is shared between
         // calls. Locale.US keeps the digits and separators independent of the device locale.
         java.text.DateFormat f =
            new java.text.SimpleDateFormat(
               "dd-MM-yyyy HH:mm:ss.SSS Z",
               java.util.Locale.US);
         f.setTimeZone(scheduledDate.getTimeZone());
         sb.append(f.format(scheduledDate.getTime()));
      }
      sb.append(",\"status\":").append(
         status != null
            ? "\"" + status + "\""
            : null);
      sb.append("}");
      return sb.toString();
   }

   /**
    * Writes the six fields in the order the Parcel constructor reads them; nested objects are
    * handed to ParcelSerializer whole.
    */
   public void writeToParcel(Parcel dest, int flags)
   {
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         requestId);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(dest, person);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         cashAmount);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(dest, lbs);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         scheduledDate);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(dest, status);
   }
}
