/*
 * Wraps a single batchId as a Parcelable; batchId is assigned only in the two constructors and has
 * no setter, so it cannot change after construction.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Batch
      implements
      Parcelable
{

   public static final Parcelable.Creator<Batch> CREATOR =
      new Parcelable.Creator<Batch>() {

         public Batch createFromParcel(Parcel source)
         {
            return new Batch(source);
         }

         public Batch[] newArray(int size)
         {
            return new Batch[size];
         }
      };

   private Long batchId;

   public Batch(Long value)
   {
      batchId = value;
   }

   /**
    * Reads the one value that writeToParcel writes; the slot must hold a Long, or the cast throws
    * ClassCastException.
    */
   public Batch(Parcel src)
   {

      batchId =
         (java.lang.Long)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);
   }

   public Long getBatchId()
   {
      return batchId;
   }

   public int describeContents()
   {
      return 0;
   }

   /**
    * Prints {"batchId":12} for id 12, and {"batchId":null} when the id is null.
    */
   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("{");
      sb.append("\"batchId\":").append(getBatchId());
      sb.append("}");
      return sb.toString();
   }

   public void writeToParcel(Parcel dest, int flags)
   {
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         batchId);
   }
}
