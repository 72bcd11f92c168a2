/*
 * Carries five donation-related strings (pan, ongId, donationFlag, supplDonationFlag,
 * supplDonationAmt) across Parcels. writeToParcel writes them in that order and the Parcel
 * constructor reads them back in the same order. Because all five are plain Strings, a mismatched
 * order would not fail; it would put values in the wrong fields without any error. Each field has
 * a getter and a setter with no checks.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class DonationInfo implements Parcelable {
  private String pan;
  private String ongId;
  private String donationFlag;
  private String supplDonationFlag;
  /**
   * The amount is kept as a String, so no numeric parsing or rounding happens in this class.
   */
  private String supplDonationAmt;

  public static final Parcelable.Creator<DonationInfo> CREATOR = new Parcelable.Creator<DonationInfo>() {
    public DonationInfo createFromParcel(Parcel in) {
      return new DonationInfo(in);
    }

    public DonationInfo[] newArray(int size) {
      return new DonationInfo[size];
    }
  };

  /**
   * Leaves every field null until the setters run; toString prints each unset field as null.
   */
  public DonationInfo() {}

  public DonationInfo(Parcel in) {
    this.pan = (String) ParcelSerializer.readObject(in);
    this.ongId = (String) ParcelSerializer.readObject(in);
    this.donationFlag = (String) ParcelSerializer.readObject(in);
    this.supplDonationFlag = (String) ParcelSerializer.readObject(in);
    this.supplDonationAmt = (String) ParcelSerializer.readObject(in);
  }

  public String getDonationFlag() {
    return this.donationFlag;
  }

  public String getOngId() {
    return this.ongId;
  }

  public String getPan() {
    return this.pan;
  }

  public String getSupplDonationAmt() {
    return this.supplDonationAmt;
  }

  public int describeContents() {
    return 0;
  }

  public String getSupplDonationFlag() {
    return this.supplDonationFlag;
  }

  public void setDonationFlag(String donationFlag) {
    this.donationFlag = donationFlag;
  }

  public void setOngId(String ongId) {
    this.ongId = ongId;
  }

  public void setPan(String pan) {
    this.pan = pan;
  }

  public void setSupplDonationAmt(String supplDonationAmt) {
    this.supplDonationAmt = supplDonationAmt;
  }

  public void setSupplDonationFlag(String supplDonationFlag) {
    this.supplDonationFlag = supplDonationFlag;
  }

  public String toString() {
    // Each field is quoted when set and printed bare when null. For example, pan "P" and ongId "O"
    // with the rest unset gives
    // {"pan":"P","ongId":"O","donationFlag":null,"supplDonationFlag":null,"supplDonationAmt":null}.
    return "{\"pan\":" + (this.pan != null?"\"" + this.pan + "\"":null) + ",\"ongId\":" + (this.ongId != null?"\"" + this.ongId + "\"":null) + ",\"donationFlag\":" + (this.donationFlag != null?"\"" + this.donationFlag + "\"":null) + ",\"supplDonationFlag\":" + (this.supplDonationFlag != null?"\"" + this.supplDonationFlag + "\"":null) + ",\"supplDonationAmt\":" + (this.supplDonationAmt != null?"\"" + this.supplDonationAmt + "\"":null) + "}";
  }

  public void writeToParcel(Parcel dest, int flags) {
    ParcelSerializer.writeObject(dest, this.pan);
    ParcelSerializer.writeObject(dest, this.ongId);
    ParcelSerializer.writeObject(dest, this.donationFlag);
    ParcelSerializer.writeObject(dest, this.supplDonationFlag);
    ParcelSerializer.writeObject(dest, this.supplDonationAmt);
  }
}
