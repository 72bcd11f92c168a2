/*
 * Holds an amount together with a currency code and a type string as a Parcelable. writeToParcel
 * and the Parcel constructor both move amount, currency and type in that order through
 * ParcelSerializer. The two must stay aligned because a Parcel is read in sequence.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CurrencyAmount
      implements
      Parcelable
{

   public static final Parcelable.Creator<CurrencyAmount> CREATOR =
      new Parcelable.Creator<CurrencyAmount>() {

         public CurrencyAmount createFromParcel(Parcel source)
         {
            return new CurrencyAmount(source);
         }

         public CurrencyAmount[] newArray(int size)
         {
            return new CurrencyAmount[size];
         }
      };

   /**
    * Stored as a Long, so it may be null; this class defines no unit or scale for it.
    */
   private Long amount;

   private String currency;

   private String type;

   public CurrencyAmount()
   {
   }

   /**
    * Reading a slot of the wrong type throws ClassCastException. For example, a writer that put
    * currency first would fail on the Long cast here.
    */
   public CurrencyAmount(Parcel src)
   {

      amount =
         (java.lang.Long)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      currency =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      type =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

   }

   public Long getAmount()
   {
      return amount;
   }

   public String getCurrency()
   {
      return currency;
   }

   public String getType()
   {
      return type;
   }

   public void setAmount(Long value)
   {
      amount = value;
   }

   public int describeContents()
   {
      return 0;
   }

   public void setCurrency(String value)
   {
      currency = value;
   }

   public void setType(String value)
   {
      type = value;
   }

   /**
    * For example, amount 1500, currency EUR and a null type print
    * {"amount":1500,"currency":"EUR","type":null}.
    */
   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("{");
      sb.append("\"amount\":").append(getAmount());
      sb.append(",\"currency\":").append(
         currency != null
            ? "\"" + currency + "\""
            : null);
      sb.append(",\"type\":").append(
         type != null
            ? "\"" + type + "\""
            : null);
      sb.append("}");
      return sb.toString();
   }

   /**
    * Keeps the read order of the constructor: amount, currency, type.
    */
   public void writeToParcel(Parcel dest, int flags)
   {
      hr.telleza.android.serialization.ParcelSerializer.writeObject(dest, amount);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         currency);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(dest, type);
   }
}
