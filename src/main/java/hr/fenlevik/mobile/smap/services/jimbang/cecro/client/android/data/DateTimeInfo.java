/*
 * Holds a date string, a timezone and a numeric timezone type, and moves them across Parcels. It
 * writes date, timezoneType and timezone, then reads them back in that same order.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class DateTimeInfo implements Parcelable {
  private String date;
  private Integer timezoneType;
  private String timezone;

  public static final Parcelable.Creator<DateTimeInfo> CREATOR = new Parcelable.Creator<DateTimeInfo>() {
    public DateTimeInfo createFromParcel(Parcel in) {
      return new DateTimeInfo(in);
    }

    public DateTimeInfo[] newArray(int size) {
      return new DateTimeInfo[size];
    }
  };

  public DateTimeInfo() {}

  /**
   * Each value read is cast to the type written at that position. If the writes were reordered, a
   * non-null String reaching the Integer cast would throw ClassCastException.
   */
  public DateTimeInfo(Parcel in) {
    this.date = (String) ParcelSerializer.readObject(in);
    this.timezoneType = (Integer) ParcelSerializer.readObject(in);
    this.timezone = (String) ParcelSerializer.readObject(in);
  }

  public String getDate() {
    return this.date;
  }

  public Integer getTimezoneType() {
    return this.timezoneType;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public void setTimezone(String timezone) {
    this.timezone = timezone;
  }

  public int describeContents() {
    return 0;
  }

  public void setTimezoneType(Integer timezoneType) {
    this.timezoneType = timezoneType;
  }

  public String toString() {
    // timezoneType is printed unquoted as a number, while date and timezone are quoted unless
    // null, for example {"date":"d","timezoneType":3,"timezone":null}.
    return "{\"date\":" + (this.date != null?"\"" + this.date + "\"":null) + ",\"timezoneType\":" + this.getTimezoneType() + ",\"timezone\":" + (this.timezone != null?"\"" + this.timezone + "\"":null) + "}";
  }

  public void writeToParcel(Parcel dest, int flags) {
    ParcelSerializer.writeObject(dest, this.date);
    ParcelSerializer.writeObject(dest, this.timezoneType);
    ParcelSerializer.writeObject(dest, this.timezone);
  }

    /**
     * Returns the same date string as getDate; the timezone fields are not part of this value.
     */
    public String getValue() {
        return date;
    }
}
