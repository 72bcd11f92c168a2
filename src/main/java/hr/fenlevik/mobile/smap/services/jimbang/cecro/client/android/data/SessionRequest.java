/*
 * Bundles a client id, nonce, skill, step, session id and a PsuPaymentGroup, and passes them
 * across Parcels. The six values are set only in the constructors and read through getters, since
 * there are no setters. writeToParcel writes them in declaration order and the Parcel constructor
 * reads them back in the same order, so any change to one method must be mirrored in the other.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Parcelable request made of five strings and a PsuPaymentGroup (the payment of the step), all written through ParcelSerializer.
 */
public class SessionRequest implements Parcelable {
  private String clientId;
  private String nonce;
  private String skill;
  private String step;
  private String sessionId;
  private PsuPaymentGroup data;

  public static final Parcelable.Creator<SessionRequest> CREATOR = new Parcelable.Creator<SessionRequest>() {
    public SessionRequest createFromParcel(Parcel in) {
      return new SessionRequest(in);
    }

    public SessionRequest[] newArray(int size) {
      return new SessionRequest[size];
    }
  };

  /**
   * Stores each argument as given; nothing is validated, so any of them may be null.
   */
  public SessionRequest(String clientId, String nonce, String skill, String step, String sessionId, PsuPaymentGroup data) {
    this.clientId = clientId;
    this.nonce = nonce;
    this.skill = skill;
    this.step = step;
    this.sessionId = sessionId;
    this.data = data;
  }

  public SessionRequest(Parcel in) {
    this.clientId = (String) ParcelSerializer.readObject(in);
    this.nonce = (String) ParcelSerializer.readObject(in);
    this.skill = (String) ParcelSerializer.readObject(in);
    this.step = (String) ParcelSerializer.readObject(in);
    this.sessionId = (String) ParcelSerializer.readObject(in);
    // The payment group is cast from the last value read, so it must also be the last value
    // written.
    this.data = (PsuPaymentGroup) ParcelSerializer.readObject(in);
  }

  public String getClientId() {
    return this.clientId;
  }

  public PsuPaymentGroup getData() {
    return this.data;
  }

  public String getNonce() {
    return this.nonce;
  }

  public String getSessionId() {
    return this.sessionId;
  }

  /**
   * Returns 0, meaning the parcelled content holds no file descriptors.
   */
  public int describeContents() {
    return 0;
  }

  public String getSkill() {
    return this.skill;
  }

  public String getStep() {
    return this.step;
  }

  public String toString() {
    // Strings are quoted unless null, while data is appended through its own toString, for example
    // {"clientId":"c",...,"data":null} when no group is set.
    return "{\"clientId\":" + (this.clientId != null?"\"" + this.clientId + "\"":null) + ",\"nonce\":" + (this.nonce != null?"\"" + this.nonce + "\"":null) + ",\"skill\":" + (this.skill != null?"\"" + this.skill + "\"":null) + ",\"step\":" + (this.step != null?"\"" + this.step + "\"":null) + ",\"sessionId\":" + (this.sessionId != null?"\"" + this.sessionId + "\"":null) + ",\"data\":" + this.getData() + "}";
  }

  public void writeToParcel(Parcel dest, int flags) {
    ParcelSerializer.writeObject(dest, this.clientId);
    ParcelSerializer.writeObject(dest, this.nonce);
    ParcelSerializer.writeObject(dest, this.skill);
    ParcelSerializer.writeObject(dest, this.step);
    ParcelSerializer.writeObject(dest, this.sessionId);
    ParcelSerializer.writeObject(dest, this.data);
  }
}
