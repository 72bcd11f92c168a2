/*
 * Holds an address record of six nullable values (id, name, street, objectType, city, county) so
 * it can be passed between Android components as a Parcel. writeToParcel and the Parcel
 * constructor move the fields through ParcelSerializer in one fixed order: id, name, street,
 * objectType, city, county. A Parcel is read back in sequence, so changing the order on one side
 * only shifts every later value into the wrong field or makes a cast fail. toString renders the
 * same fields as JSON-like text.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Address
      implements
      Parcelable
{

   /**
    * Android looks up this public static CREATOR to rebuild Address objects from a Parcel.
    * createFromParcel delegates to the Parcel constructor, and newArray returns an array of nulls
    * of the requested size.
    */
   public static final Parcelable.Creator<Address> CREATOR =
      new Parcelable.Creator<Address>() {

         public Address createFromParcel(Parcel source)
         {
            return new Address(source);
         }

         public Address[] newArray(int size)
         {
            return new Address[size];
         }
      };

   private String city;

   private String county;

   private Long id;

   private String name;

   private String objectType;

   private String street;

   /**
    * Leaves every field null; callers fill the fields through the setters.
    */
   public Address()
   {
   }

   /**
    * Each readObject result is cast to the field's declared type. If a slot holds a value of
    * another type, for example a String where the Long id is expected, the cast throws
    * ClassCastException.
    */
   public Address(Parcel src)
   {

      id =
         (java.lang.Long)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      name =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      street =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      objectType =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      city =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      county =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);
   }

   public String getCity()
   {
      return city;
   }

   public String getCounty()
   {
      return county;
   }

   public Long getId()
   {
      return id;
   }

   public String getName()
   {
      return name;
   }

   /**
    * Returns 0, which declares that the parcel has no special contents such as file descriptors.
    */
   public int describeContents()
   {
      return 0;
   }

   public String getObjectType()
   {
      return objectType;
   }

   public String getStreet()
   {
      return street;
   }

   public void setCity(String value)
   {
      city = value;
   }

   public void setCounty(String value)
   {
      county = value;
   }

   public void setId(Long value)
   {
      id = value;
   }

   public void setName(String value)
   {
      name = value;
   }

   public void setObjectType(String value)
   {
      objectType = value;
   }

   public void setStreet(String value)
   {
      street = value;
   }

   /**
    * String values are wrapped in quotes, a null string becomes the bare word null, and id prints
    * as a plain number. For example, id 7, name Home and a null street give
    * {"id":7,"name":"Home","street":null,...}.
    */
   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("{");
      sb.append("\"id\":").append(getId());
      sb.append(",\"name\":").append(
         name != null
            ? "\"" + name + "\""
            : null);
      sb.append(",\"street\":").append(
         street != null
            ? "\"" + street + "\""
            : null);
      sb.append(",\"objectType\":").append(
         objectType != null
            ? "\"" + objectType + "\""
            : null);
      sb.append(",\"city\":").append(
         city != null
            ? "\"" + city + "\""
            : null);
      sb.append(",\"county\":").append(
         county != null
            ? "\"" + county + "\""
            : null);
      sb.append("}");
      return sb.toString();
   }

   /**
    * Writes the fields in the same order the Parcel constructor reads them; the two methods must
    * be changed together.
    */
   public void writeToParcel(Parcel dest, int flags)
   {
      hr.telleza.android.serialization.ParcelSerializer.writeObject(dest, id);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(dest, name);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(dest, street);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         objectType);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(dest, city);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(dest, county);
   }
}
