/*
 * Carries card notification preferences, a status and a message across Parcels. The Parcel
 * constructor must read the three fields in the order writeToParcel writes them: preferences,
 * status, message. The message has a setter but no getter, so outside the parcel it is seen only
 * through toString.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class CardNotificationStatus implements Parcelable {
  private CardNotificationPrefs cardNotificationPrefs;
  private String status;
  private String message;

  public static final Parcelable.Creator<CardNotificationStatus> CREATOR = new Parcelable.Creator<CardNotificationStatus>() {
    public CardNotificationStatus createFromParcel(Parcel in) {
      return new CardNotificationStatus(in);
    }

    public CardNotificationStatus[] newArray(int size) {
      return new CardNotificationStatus[size];
    }
  };

  public CardNotificationStatus() {}

  /**
   * The preferences object is cast from whatever ParcelSerializer returns, so the writing side
   * must have stored a CardNotificationPrefs at this first position.
   */
  public CardNotificationStatus(Parcel in) {
    this.cardNotificationPrefs = (CardNotificationPrefs) ParcelSerializer.readObject(in);
    this.status = (String) ParcelSerializer.readObject(in);
    this.message = (String) ParcelSerializer.readObject(in);
  }

  public CardNotificationPrefs getCardNotificationPrefs() {
    return this.cardNotificationPrefs;
  }

  public String getStatus() {
    return this.status;
  }

  public void setCardNotificationPrefs(CardNotificationPrefs cardNotificationPrefs) {
    this.cardNotificationPrefs = cardNotificationPrefs;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public int describeContents() {
    return 0;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String toString() {
    // The preferences are printed through their own toString, without quotes. A null reference
    // prints as null, and so do a null status and a null message.
    return "{\"cardNotificationPrefs\":" + this.getCardNotificationPrefs() + ",\"status\":" + (this.status != null?"\"" + this.status + "\"":null) + ",\"message\":" + (this.message != null?"\"" + this.message + "\"":null) + "}";
  }

  public void writeToParcel(Parcel dest, int flags) {
    ParcelSerializer.writeObject(dest, this.cardNotificationPrefs);
    ParcelSerializer.writeObject(dest, this.status);
    ParcelSerializer.writeObject(dest, this.message);
  }
}
