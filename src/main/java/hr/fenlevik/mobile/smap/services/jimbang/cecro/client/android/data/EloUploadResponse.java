/*
 * Carries an upload result of an object id, a status and an error text, and copies it into and out
 * of Android parcels with ParcelSerializer. The parcel constructor and writeToParcel both use the
 * order objId, status, error and must keep it in step. getMessage at the end is an alias for the
 * error text.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Class for serialization.
 * 
 */
public class EloUploadResponse implements Parcelable
{

  private String objId;
  private String status;
  private String error;

  public EloUploadResponse()
  {
    super();
  }

  /**
   * Creates object from parcel.
   * 
   * @param in
   */
  public EloUploadResponse(Parcel in)
  {
    // Values are matched only by position, so this read order must stay identical to
    // writeToParcel.
    this.objId = (String)ParcelSerializer.readObject(in);
    this.status = (String)ParcelSerializer.readObject(in);
    this.error = (String)ParcelSerializer.readObject(in);

  }

  public String getError()
  {
    return this.error;
  }

  public String getStatus()
  {
    return this.status;
  }

  public void setError(final String error)
  {
    this.error = error;
  }

  public void setObjId(final String objId)
  {
    this.objId = objId;
  }

  public int describeContents()
  {
    return 0;
  }

  public void setStatus(final String status)
  {
    this.status = status;
  }

  /**
   * Builds a JSON-like string in which each string is quoted when set and null prints as null.
   */
  public String toString()
  {
    final StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("{");
    stringBuilder.append("\"objId\":").append(this.objId != null ? "\"" + this.objId + "\"" : null);
    stringBuilder.append(",\"status\":").append(this.status != null ? "\"" + this.status + "\"" : null);
    stringBuilder.append(",\"error\":").append(this.error != null ? "\"" + this.error + "\"" : null);
    stringBuilder.append("}");
    return stringBuilder.toString();
  }

  /**
   * Android finds this public static CREATOR field by name when unparceling; it delegates to the
   * parcel constructor.
   */
  public static final Parcelable.Creator<EloUploadResponse> CREATOR = new Parcelable.Creator<EloUploadResponse>() {
                                                                   public EloUploadResponse createFromParcel(Parcel in)
                                                                   {
                                                                     return new EloUploadResponse(in);
                                                                   }

                                                                   public EloUploadResponse[] newArray(int size)
                                                                   {
                                                                     return new EloUploadResponse[size];
                                                                   }
                                                                 };

  public void writeToParcel(Parcel dest, int flags)
  {
    // flags are ignored; the three values are written in the order the parcel constructor reads
    // them.
    ParcelSerializer.writeObject(dest, objId);
    ParcelSerializer.writeObject(dest, status);
    ParcelSerializer.writeObject(dest, error);
  }

    public String getMessage() {
        // Returns the same error field as getError.
        return error;
    }
}
