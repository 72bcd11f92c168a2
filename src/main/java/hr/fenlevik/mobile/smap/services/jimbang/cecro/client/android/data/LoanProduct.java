/*
 * Describes a loan product: an id, a name, a lower-limit Amount, an interest rate, a duration and
 * a terms link. The object crosses Parcels by writing the six fields in declaration order and
 * reading them back in the same order, casting each one to its declared type. toString builds
 * JSON-like text in a StringBuilder and formats the rate with a fixed number of decimals.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import hr.telleza.android.serialization.ParcelSerializer;

public class LoanProduct implements Parcelable {
  private String id;
  private String name;
  private Amount lowerLimit;
  private Float interestRate;
  private String duration;
  private String termsUrl;

  public static final Parcelable.Creator<LoanProduct> CREATOR = new Parcelable.Creator<LoanProduct>() {
    public LoanProduct createFromParcel(Parcel in) {
      return new LoanProduct(in);
    }

    public LoanProduct[] newArray(int size) {
      return new LoanProduct[size];
    }
  };

  public LoanProduct() {}

  public LoanProduct(Parcel in) {
    this.id = (String) ParcelSerializer.readObject(in);
    this.name = (String) ParcelSerializer.readObject(in);
    // The Amount and the Float are cast from the values read, so the writer must have placed
    // objects of those types in the third and fourth positions.
    this.lowerLimit = (Amount) ParcelSerializer.readObject(in);
    this.interestRate = (Float) ParcelSerializer.readObject(in);
    this.duration = (String) ParcelSerializer.readObject(in);
    this.termsUrl = (String) ParcelSerializer.readObject(in);
  }

  public String getDuration() {
    return this.duration;
  }

  public String getId() {
    return this.id;
  }

  public Float getInterestRate() {
    return this.interestRate;
  }

  public Amount getLowerLimit() {
    return this.lowerLimit;
  }

  public int describeContents() {
    return 0;
  }

  public String getName() {
    return this.name;
  }

  public String getTermsUrl() {
    return this.termsUrl;
  }

  public void setDuration(String duration) {
    this.duration = duration;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setInterestRate(Float interestRate) {
    this.interestRate = interestRate;
  }

  public void setLowerLimit(Amount lowerLimit) {
    this.lowerLimit = lowerLimit;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setTermsUrl(String termsUrl) {
    this.termsUrl = termsUrl;
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("{");
    sb.append("\"id\":");
    // When id is null the ternary yields a null String, which append writes as null.
    sb.append(this.id != null?"\"" + this.id + "\"":null);
    sb.append(",\"name\":");
    sb.append(this.name != null?"\"" + this.name + "\"":null);
    sb.append(",\"lowerLimit\":");
    // The Amount is appended through its own toString, without quotes; a null limit appends null.
    sb.append(this.getLowerLimit());
    sb.append(",\"interestRate\":");
    if (this.interestRate != null) {
      // A US-locale DecimalFormat is built on each call, so the decimal separator is always a dot
      // and exactly eight decimals appear whatever the device locale. For example, 3.5f becomes
      // 3.50000000, and it is written unquoted.
      sb.append(new DecimalFormat("0.00000000", new DecimalFormatSymbols(Locale.US)).format(this.interestRate));
    } else {
      sb.append("null");
    }

    sb.append(",\"duration\":");
    sb.append(this.duration != null?"\"" + this.duration + "\"":null);
    sb.append(",\"termsUrl\":");
    sb.append(this.termsUrl != null?"\"" + this.termsUrl + "\"":null);
    sb.append("}");
    return sb.toString();
  }

  public void writeToParcel(Parcel dest, int flags) {
    ParcelSerializer.writeObject(dest, this.id);
    ParcelSerializer.writeObject(dest, this.name);
    ParcelSerializer.writeObject(dest, this.lowerLimit);
    ParcelSerializer.writeObject(dest, this.interestRate);
    ParcelSerializer.writeObject(dest, this.duration);
    ParcelSerializer.writeObject(dest, this.termsUrl);
  }
}
