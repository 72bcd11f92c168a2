/*
 * Holds an account's IBAN and a status string and carries them across Android Parcels. The shared
 * CREATOR calls the Parcel constructor, which reads back the two values in the same order
 * writeToParcel writes them.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class AccountStatus2 implements Parcelable {
  private String iban;
  private String status;

  public static final Parcelable.Creator<AccountStatus2> CREATOR = new Parcelable.Creator<AccountStatus2>() {
    public AccountStatus2 createFromParcel(Parcel in) {
      return new AccountStatus2(in);
    }

    public AccountStatus2[] newArray(int size) {
      return new AccountStatus2[size];
    }
  };

  public AccountStatus2() {}

  public AccountStatus2(String iban, String status) {
    this.iban = iban;
    this.status = status;
  }

  /**
   * Reads iban, then status. Swapping these reads, or the writes below, would put each value in
   * the other field without any error, since both are Strings.
   */
  public AccountStatus2(Parcel in) {
    this.iban = (String) ParcelSerializer.readObject(in);
    this.status = (String) ParcelSerializer.readObject(in);
  }

  public String getIban() {
    return this.iban;
  }

  public String getStatus() {
    return this.status;
  }

  public void setIban(String iban) {
    this.iban = iban;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public int describeContents() {
    return 0;
  }

  /**
   * Builds JSON-like text in which a null field prints as bare null, so iban "A1" with no status
   * gives {"iban":"A1","status":null}.
   */
  public String toString() {
    return "{\"iban\":" + (this.iban != null?"\"" + this.iban + "\"":null) + ",\"status\":" + (this.status != null?"\"" + this.status + "\"":null) + "}";
  }

  public void writeToParcel(Parcel dest, int flags) {
    ParcelSerializer.writeObject(dest, this.iban);
    ParcelSerializer.writeObject(dest, this.status);
  }
}
