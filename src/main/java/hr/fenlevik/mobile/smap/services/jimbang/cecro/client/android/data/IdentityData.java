/*
 * Holds three strings, id, name and document, and copies them into and out of Android parcels with
 * ParcelSerializer. The parcel constructor reads them in the same order writeToParcel writes them,
 * id then name then document.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Class for serialization.
 * 
 */
public class IdentityData implements Parcelable
{

  private String id;
  private String name;
  private String document;

  public IdentityData()
  {
    super();
  }

  /**
   * Creates object from parcel.
   * 
   * @param in
   */
  public IdentityData(Parcel in)
  {
    // Position alone identifies each value, so this order must match writeToParcel.
    this.id = (String)ParcelSerializer.readObject(in);
    this.name = (String)ParcelSerializer.readObject(in);
    this.document = (String)ParcelSerializer.readObject(in);

  }

  public String getDocument()
  {
    return this.document;
  }

  public String getId()
  {
    return this.id;
  }

  public String getName()
  {
    return this.name;
  }

  public void setDocument(final String document)
  {
    this.document = document;
  }

  public int describeContents()
  {
    return 0;
  }

  public void setId(final String id)
  {
    this.id = id;
  }

  public void setName(final String name)
  {
    this.name = name;
  }

  /**
   * Builds a JSON-like string in which each string is quoted when set and null prints as null.
   */
  public String toString()
  {
    final StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("{");
    stringBuilder.append("\"id\":").append(this.id != null ? "\"" + this.id + "\"" : null);
    stringBuilder.append(",\"name\":").append(this.name != null ? "\"" + this.name + "\"" : null);
    stringBuilder.append(",\"document\":").append(this.document != null ? "\"" + this.document + "\"" : null);
    stringBuilder.append("}");
    return stringBuilder.toString();
  }

  /**
   * Android finds this public static CREATOR field by name when unparceling; it delegates to the
   * parcel constructor.
   */
  public static final Parcelable.Creator<IdentityData> CREATOR = new Parcelable.Creator<IdentityData>() {
                                                             public IdentityData createFromParcel(Parcel in)
                                                             {
                                                               return new IdentityData(in);
                                                             }

                                                             public IdentityData[] newArray(int size)
                                                             {
                                                               return new IdentityData[size];
                                                             }
                                                           };

  /**
   * flags are ignored; the three strings are written in the order the parcel constructor expects.
   */
  public void writeToParcel(Parcel dest, int flags)
  {
    ParcelSerializer.writeObject(dest, id);
    ParcelSerializer.writeObject(dest, name);
    ParcelSerializer.writeObject(dest, document);
  }
}
