/*
 * Carries a result made of a numeric code, a message, a content string and a file name, and copies
 * it into and out of Android parcels with ParcelSerializer. The parcel constructor and
 * writeToParcel use the order code, message, content, fileName, which differs from the field
 * declarations; both sides must change together.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Class for serialization.
 * 
 */
public class AccountResult implements Parcelable
{

  private String  content;
  private Integer code;
  private String  message;
  private String  fileName;

  public AccountResult()
  {
    super();
  }

  /**
   * Creates object from parcel.
   * 
   * @param in
   */
  public AccountResult(Parcel in)
  {
    // Values are matched only by position, so this order must match writeToParcel exactly. A
    // non-Integer in the first slot throws ClassCastException.
    this.code = (Integer)ParcelSerializer.readObject(in);
    this.message = (String)ParcelSerializer.readObject(in);
    this.content = (String)ParcelSerializer.readObject(in);
    this.fileName = (String)ParcelSerializer.readObject(in);

  }

  public Integer getCode()
  {
    return this.code;
  }

  public String getContent()
  {
    return this.content;
  }

  public String getFileName()
  {
    return this.fileName;
  }

  public void setCode(final Integer code)
  {
    this.code = code;
  }

  public int describeContents()
  {
    return 0;
  }

  public void setContent(final String content)
  {
    this.content = content;
  }

  public void setFileName(final String fileName)
  {
    this.fileName = fileName;
  }

  public void setMessage(final String message)
  {
    this.message = message;
  }

  /**
   * Prints the fields in parcel order. Strings are quoted when set, code prints bare, and any null
   * prints as null.
   */
  public String toString()
  {
    final StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("{");
    stringBuilder.append("\"code\":").append(this.getCode());
    stringBuilder.append(",\"message\":").append(this.message != null ? "\"" + this.message + "\"" : null);
    stringBuilder.append(",\"content\":").append(this.content != null ? "\"" + this.content + "\"" : null);
    stringBuilder.append(",\"fileName\":").append(this.fileName != null ? "\"" + this.fileName + "\"" : null);
    stringBuilder.append("}");
    return stringBuilder.toString();
  }

  /**
   * Android finds this public static CREATOR field by name when unparceling; it delegates to the
   * parcel constructor.
   */
  public static final Parcelable.Creator<AccountResult> CREATOR = new Parcelable.Creator<AccountResult>() {
                                                               public AccountResult createFromParcel(Parcel in)
                                                               {
                                                                 return new AccountResult(in);
                                                               }

                                                               public AccountResult[] newArray(int size)
                                                               {
                                                                 return new AccountResult[size];
                                                               }
                                                             };

  public void writeToParcel(Parcel dest, int flags)
  {
    // The write order here is the read order in the parcel constructor; flags are ignored.
    ParcelSerializer.writeObject(dest, code);
    ParcelSerializer.writeObject(dest, message);
    ParcelSerializer.writeObject(dest, content);
    ParcelSerializer.writeObject(dest, fileName);
  }
}
