/*
 * Holds the identifiers of an offer (policyId, customerName, customerId, offerId, offerDate) as a
 * Parcelable. All five fields are Strings, offerDate included, so it is stored and parcelled as
 * plain text with no date parsing. The Parcel constructor and writeToParcel both use the order
 * policyId, customerName, customerId, offerId, offerDate. They must stay in step because the
 * Parcel is read in sequence. Only offerId has a getter; the other fields are filled through
 * setters and are visible only through toString.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

public class OfferPolicy
      implements
      Parcelable
{

   public static final Parcelable.Creator<OfferPolicy> CREATOR =
      new Parcelable.Creator<OfferPolicy>() {

         public OfferPolicy createFromParcel(Parcel source)
         {
            return new OfferPolicy(source);
         }

         public OfferPolicy[] newArray(int size)
         {
            return new OfferPolicy[size];
         }
      };

   private String customerId;

   private String customerName;

   private String offerDate;

   private String offerId;

   private String policyId;

   public OfferPolicy()
   {
   }

   /**
    * A slot holding a non-String value throws ClassCastException on the cast, so this read order
    * must match writeToParcel exactly.
    */
   public OfferPolicy(Parcel src)
   {

      policyId =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      customerName =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      customerId =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      offerId =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      offerDate =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);
   }

   public String getOfferId()
   {
      return offerId;
   }

   public void setCustomerId(String value)
   {
      customerId = value;
   }

   public void setCustomerName(String value)
   {
      customerName = value;
   }

   public void setOfferDate(String value)
   {
      offerDate = value;
   }

   public int describeContents()
   {
      return 0;
   }

   public void setOfferId(String value)
   {
      offerId = value;
   }

   public void setPolicyId(String value)
   {
      policyId = value;
   }

   /**
    * Every value is a String, so each is quoted when set and printed as the bare word null
    * otherwise. For example, offerId 42 and a null offerDate end the text with
    * "offerId":"42","offerDate":null}.
    */
   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("{");
      sb.append("\"policyId\":").append(
         policyId != null
            ? "\"" + policyId + "\""
            : null);
      sb.append(",\"customerName\":").append(
         customerName != null
            ? "\"" + customerName + "\""
            : null);
      sb.append(",\"customerId\":").append(
         customerId != null
            ? "\"" + customerId + "\""
            : null);
      sb.append(",\"offerId\":").append(
         offerId != null
            ? "\"" + offerId + "\""
            : null);
      sb.append(",\"offerDate\":").append(
         offerDate != null
            ? "\"" + offerDate + "\""
            : null);
      sb.append("}");
      return sb.toString();
   }

   /**
    * Mirrors the constructor's read order field for field.
    */
   public void writeToParcel(Parcel dest, int flags)
   {
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         policyId);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         customerName);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         customerId);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         offerId);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         offerDate);
   }
}
