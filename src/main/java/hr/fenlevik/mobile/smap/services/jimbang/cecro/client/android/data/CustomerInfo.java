/*
 * Holds customer strings (name, companyName, nrc, cif, address) as a Parcelable; every field has a
 * setter, but only name has a getter. The Parcel constructor reads, and writeToParcel writes, the
 * five values in the order name, companyName, nrc, cif, address. Both sides must change together,
 * because the Parcel is consumed in sequence. toString prints the values under the short keys nm,
 * comNm, nrc, cif and adr instead of the field names.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerInfo
      implements
      Parcelable
{

   public static final Parcelable.Creator<CustomerInfo> CREATOR =
      new Parcelable.Creator<CustomerInfo>() {

         public CustomerInfo createFromParcel(Parcel source)
         {
            return new CustomerInfo(source);
         }

         public CustomerInfo[] newArray(int size)
         {
            return new CustomerInfo[size];
         }
      };

   private String address;

   private String cif;

   private String companyName;

   private String name;

   private String nrc;

   public CustomerInfo()
   {
   }

   /**
    * Every slot is cast to String, so a parcel written with another field order that puts a
    * non-String value in a slot fails with ClassCastException.
    */
   public CustomerInfo(Parcel src)
   {

      name =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      companyName =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      nrc =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      cif =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      address =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);
   }

   public String getName()
   {
      return name;
   }

   public void setAddress(String value)
   {
      address = value;
   }

   public void setCif(String value)
   {
      cif = value;
   }

   public void setCompanyName(String value)
   {
      companyName = value;
   }

   public void setName(String value)
   {
      name = value;
   }

   public int describeContents()
   {
      return 0;
   }

   public void setNrc(String value)
   {
      nrc = value;
   }

   /**
    * The keys differ from the field names, so anyone reading the logs must map nm to name, comNm
    * to companyName and adr to address. For example, name Shop and a null companyName print
    * {"nm":"Shop","comNm":null,...}.
    */
   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("{");
      sb.append("\"nm\":").append(
         name != null
            ? "\"" + name + "\""
            : null);
      sb.append(",\"comNm\":").append(
         companyName != null
            ? "\"" + companyName + "\""
            : null);
      sb.append(",\"nrc\":").append(
         nrc != null
            ? "\"" + nrc + "\""
            : null);
      sb.append(",\"cif\":").append(
         cif != null
            ? "\"" + cif + "\""
            : null);
      sb.append(",\"adr\":").append(
         address != null
            ? "\"" + address + "\""
            : null);
      sb.append("}");
      return sb.toString();
   }

   /**
    * The write order mirrors the constructor's reads one for one.
    */
   public void writeToParcel(Parcel dest, int flags)
   {
      hr.telleza.android.serialization.ParcelSerializer.writeObject(dest, name);
      hr.telleza.android.serialization.ParcelSerializer
         .writeObject(dest, companyName);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(dest, nrc);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(dest, cif);
      hr.telleza.android.serialization.ParcelSerializer
         .writeObject(dest, address);
   }
}
