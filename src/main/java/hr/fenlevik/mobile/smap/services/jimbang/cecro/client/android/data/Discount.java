/*
 * Describes a discount as a text description plus two optional Integer amounts, a percentage and
 * an absolute value, and parcels them for Android. The Parcel constructor reads the three fields
 * back in the order writeToParcel writes them: description, percentageValue, absoluteValue. Any of
 * the three may be null, since the fields are boxed and nothing here checks them.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class Discount implements Parcelable {
  public Discount() {
  }

  private String description;
  private Integer percentageValue;
  private Integer absoluteValue;

  /**
   * Stores the arguments as given; both amounts can be set at once or both left null, and nothing
   * checks their range or that at least one is present.
   */
  public Discount(String description, Integer percentageValue, Integer absoluteValue) {
    this.description = description;
    this.percentageValue = percentageValue;
    this.absoluteValue = absoluteValue;
  }

  public Discount(Parcel in) {
    description = (String)ParcelSerializer.readObject(in);
    percentageValue = (Integer)ParcelSerializer.readObject(in);
    absoluteValue = (Integer)ParcelSerializer.readObject(in);
  }

  public Integer getAbsoluteValue() {
    return absoluteValue;
  }

  public Integer getPercentageValue() {
    return percentageValue;
  }

  public void setAbsoluteValue(Integer absoluteValue) {
    this.absoluteValue = absoluteValue;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public void setPercentageValue(Integer percentageValue) {
    this.percentageValue = percentageValue;
  }

  @Override
  public String toString() {
    // Numbers print unquoted through append(Object), so Discount("Promo", 10, null) gives
    // {"description":"Promo","percentageValue":10,"absoluteValue":null}.
    StringBuilder sb = new StringBuilder();
    sb.append("{");
    sb.append("\"description\":").append(description != null ? "\"" + description + "\"" : null);
    sb.append(",\"percentageValue\":").append(getPercentageValue());
    sb.append(",\"absoluteValue\":").append(getAbsoluteValue());
    sb.append("}");
    return sb.toString();
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    ParcelSerializer.writeObject(out, description);
    ParcelSerializer.writeObject(out, percentageValue);
    ParcelSerializer.writeObject(out, absoluteValue);
  }

  public static final Parcelable.Creator<Discount> CREATOR = new Parcelable.Creator<Discount>() {
    public Discount createFromParcel(Parcel in) {
      return new Discount(in);
    }

    public Discount[] newArray(int size) {
      return new Discount[size];
    }
  };
}
