/*
 * Holds an iban string and a currency string and carries them between Android components as a
 * Parcelable. writeToParcel writes the two fields through ParcelSerializer as iban then currency,
 * the Parcel constructor reads them back in that order, and CREATOR links the two.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class DebitAccount implements Parcelable {
  public DebitAccount() {
  }

  private String iban;
  private String currency;

  /**
   * Reads the fields in exactly the order writeToParcel wrote them; since both are strings,
   * swapping the reads would not throw but would put the currency into iban and the reverse.
   */
  public DebitAccount(Parcel in) {
    iban = (String)ParcelSerializer.readObject(in);
    currency = (String)ParcelSerializer.readObject(in);
  }

  public DebitAccount(String iban, String currency) {
    this.iban = iban;
    this.currency = currency;
  }

  public String getCurrency() {
    return currency;
  }

  public String getIban() {
    return iban;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public void setIban(String iban) {
    this.iban = iban;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    // A null field prints as bare null and a set one in quotes, so iban "A1" with no currency
    // gives {"iban":"A1","currency":null}.
    StringBuilder sb = new StringBuilder();
    sb.append("{");
    sb.append("\"iban\":").append(iban != null ? "\"" + iban + "\"" : null);
    sb.append(",\"currency\":").append(currency != null ? "\"" + currency + "\"" : null);
    sb.append("}");
    return sb.toString();
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    ParcelSerializer.writeObject(out, iban);
    ParcelSerializer.writeObject(out, currency);
  }

  public static final Parcelable.Creator<DebitAccount> CREATOR = new Parcelable.Creator<DebitAccount>() {
    public DebitAccount createFromParcel(Parcel in) {
      return new DebitAccount(in);
    }

    public DebitAccount[] newArray(int size) {
      return new DebitAccount[size];
    }
  };
}
