/*
 * Carries an Integer model, a minimum and maximum length, and format and edit-mask strings as an
 * Android Parcelable. Writing and reading both follow the order model, minLength, maxLength,
 * format, editMask. Adding a field means inserting it at the same position in writeToParcel and in
 * the Parcel constructor.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class FieldSpec implements Parcelable {
  public FieldSpec() {
  }

  private Integer model;
  private Integer minLength;
  private Integer maxLength;
  private String format;
  private String editMask;

  /**
   * Each read is cast to the type written at that position; reading out of step with writeToParcel
   * throws ClassCastException where an Integer slot holds a String, or swaps values without error
   * where both slots share a type.
   */
  public FieldSpec(Parcel in) {
    model = (Integer)ParcelSerializer.readObject(in);
    minLength = (Integer)ParcelSerializer.readObject(in);
    maxLength = (Integer)ParcelSerializer.readObject(in);
    format = (String)ParcelSerializer.readObject(in);
    editMask = (String)ParcelSerializer.readObject(in);
  }

  /**
   * The lengths are boxed and may be null, and nothing here checks that minLength is not above
   * maxLength.
   */
  public Integer getMaxLength() {
    return maxLength;
  }

  public Integer getMinLength() {
    return minLength;
  }

  public Integer getModel() {
    return model;
  }

  public void setEditMask(String editMask) {
    this.editMask = editMask;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  public void setMaxLength(Integer maxLength) {
    this.maxLength = maxLength;
  }

  public void setMinLength(Integer minLength) {
    this.minLength = minLength;
  }

  public void setModel(Integer model) {
    this.model = model;
  }

  @Override
  public String toString() {
    // Integers print bare and strings quoted, so model 1, lengths 3 and 10 and no format or mask
    // give {"model":1,"minLength":3,"maxLength":10,"format":null,"editMask":null}.
    StringBuilder sb = new StringBuilder();
    sb.append("{");
    sb.append("\"model\":").append(getModel());
    sb.append(",\"minLength\":").append(getMinLength());
    sb.append(",\"maxLength\":").append(getMaxLength());
    sb.append(",\"format\":").append(format != null ? "\"" + format + "\"" : null);
    sb.append(",\"editMask\":").append(editMask != null ? "\"" + editMask + "\"" : null);
    sb.append("}");
    return sb.toString();
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    ParcelSerializer.writeObject(out, model);
    ParcelSerializer.writeObject(out, minLength);
    ParcelSerializer.writeObject(out, maxLength);
    ParcelSerializer.writeObject(out, format);
    ParcelSerializer.writeObject(out, editMask);
  }

  public static final Parcelable.Creator<FieldSpec> CREATOR = new Parcelable.Creator<FieldSpec>() {
    public FieldSpec createFromParcel(Parcel in) {
      return new FieldSpec(in);
    }

    public FieldSpec[] newArray(int size) {
      return new FieldSpec[size];
    }
  };
}
