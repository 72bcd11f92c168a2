/*
 * Holds five values, a status code, a result string, a redirect URL, a Boolean forceUpdate flag
 * and pop-up text, and parcels them for Android. The fields travel through ParcelSerializer in the
 * order statusCode, result, redirectPlatformUrl, forceUpdate, popUpInfoText, and writeToParcel and
 * the Parcel constructor must keep that order the same.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class VersionCheckResponse implements Parcelable {
  public VersionCheckResponse() {
  }

  private String statusCode;
  private String result;
  private String redirectPlatformUrl;
  /**
   * Boxed, so it can be absent: a caller that writes if (getForceUpdate()) throws
   * NullPointerException when the flag was never set or came back null.
   */
  private Boolean forceUpdate;
  private String popUpInfoText;

  public VersionCheckResponse(Parcel in) {
    statusCode = (String)ParcelSerializer.readObject(in);
    result = (String)ParcelSerializer.readObject(in);
    redirectPlatformUrl = (String)ParcelSerializer.readObject(in);
    // The cast to Boolean throws ClassCastException if the slot does not hold a Boolean, as
    // happens when this read falls out of step with writeToParcel.
    forceUpdate = (Boolean)ParcelSerializer.readObject(in);
    popUpInfoText = (String)ParcelSerializer.readObject(in);
  }

  public Boolean getForceUpdate() {
    return forceUpdate;
  }

  public String getPopUpInfoText() {
    return popUpInfoText;
  }

  public String getRedirectPlatformUrl() {
    return redirectPlatformUrl;
  }

  public String getStatusCode() {
    return statusCode;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public void setForceUpdate(Boolean forceUpdate) {
    this.forceUpdate = forceUpdate;
  }

  public void setPopUpInfoText(String popUpInfoText) {
    this.popUpInfoText = popUpInfoText;
  }

  public void setRedirectPlatformUrl(String redirectPlatformUrl) {
    this.redirectPlatformUrl = redirectPlatformUrl;
  }

  public void setResult(String result) {
    this.result = result;
  }

  public void setStatusCode(String statusCode) {
    this.statusCode = statusCode;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("{");
    sb.append("\"statusCode\":").append(statusCode != null ? "\"" + statusCode + "\"" : null);
    sb.append(",\"result\":").append(result != null ? "\"" + result + "\"" : null);
    sb.append(",\"redirectPlatformUrl\":").append(redirectPlatformUrl != null ? "\"" + redirectPlatformUrl + "\"" : null);
    // The flag prints unquoted as true, false or null, so statusCode "A" with forceUpdate true and
    // the rest unset gives
    // {"statusCode":"A","result":null,"redirectPlatformUrl":null,"forceUpdate":true,"popUpInfoText":null}.
    sb.append(",\"forceUpdate\":").append(getForceUpdate());
    sb.append(",\"popUpInfoText\":").append(popUpInfoText != null ? "\"" + popUpInfoText + "\"" : null);
    sb.append("}");
    return sb.toString();
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    ParcelSerializer.writeObject(out, statusCode);
    ParcelSerializer.writeObject(out, result);
    ParcelSerializer.writeObject(out, redirectPlatformUrl);
    ParcelSerializer.writeObject(out, forceUpdate);
    ParcelSerializer.writeObject(out, popUpInfoText);
  }

  public static final Parcelable.Creator<VersionCheckResponse> CREATOR = new Parcelable.Creator<VersionCheckResponse>() {
    public VersionCheckResponse createFromParcel(Parcel in) {
      return new VersionCheckResponse(in);
    }

    public VersionCheckResponse[] newArray(int size) {
      return new VersionCheckResponse[size];
    }
  };
}
