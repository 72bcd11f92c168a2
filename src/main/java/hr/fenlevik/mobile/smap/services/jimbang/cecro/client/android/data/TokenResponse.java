/*
 * Holds an access token, its expiry and its type as three strings, and carries them across
 * Parcels. They are written and read in the order accessToken, expiresIn, tokenType. Only the
 * access token has a getter; expiry and type are set through setters and are visible only through
 * toString and the parcel.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class TokenResponse implements Parcelable {
  private String accessToken;
  /**
   * The expiry is kept as a String, so no number parsing happens here.
   */
  private String expiresIn;
  private String tokenType;

  public static final Parcelable.Creator<TokenResponse> CREATOR = new Parcelable.Creator<TokenResponse>() {
    public TokenResponse createFromParcel(Parcel in) {
      return new TokenResponse(in);
    }

    public TokenResponse[] newArray(int size) {
      return new TokenResponse[size];
    }
  };

  public TokenResponse() {}

  public TokenResponse(Parcel in) {
    this.accessToken = (String) ParcelSerializer.readObject(in);
    this.expiresIn = (String) ParcelSerializer.readObject(in);
    this.tokenType = (String) ParcelSerializer.readObject(in);
  }

  public String getAccessToken() {
    return this.accessToken;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public void setExpiresIn(String expiresIn) {
    this.expiresIn = expiresIn;
  }

  public void setTokenType(String tokenType) {
    this.tokenType = tokenType;
  }

  public int describeContents() {
    return 0;
  }

  public String toString() {
    // Prints the access token in full, quoted, alongside the other two fields; a null field prints
    // as null.
    return "{\"accessToken\":" + (this.accessToken != null?"\"" + this.accessToken + "\"":null) + ",\"expiresIn\":" + (this.expiresIn != null?"\"" + this.expiresIn + "\"":null) + ",\"tokenType\":" + (this.tokenType != null?"\"" + this.tokenType + "\"":null) + "}";
  }

  public void writeToParcel(Parcel dest, int flags) {
    ParcelSerializer.writeObject(dest, this.accessToken);
    ParcelSerializer.writeObject(dest, this.expiresIn);
    ParcelSerializer.writeObject(dest, this.tokenType);
  }
}
