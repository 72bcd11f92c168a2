/*
 * Holds seven string fields, rrn, message, rc, terminal, order, statusCode and statusMessage, and
 * moves them between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * share one fixed order. Because every slot is a String, a mismatch between them would not throw
 * but would shift values into the wrong fields. toString renders all seven as one JSON-like line.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class PaymentResponse implements Parcelable {
  public PaymentResponse() {
  }

  private String rrn;
  private String message;
  private String rc;
  private String terminal;
  private String order;
  private String statusCode;
  private String statusMessage;

  /**
   * The read order here must match writeToParcel exactly: rrn, message, rc, terminal, order,
   * statusCode, statusMessage.
   */
  public PaymentResponse(Parcel in) {
    rrn = (String)ParcelSerializer.readObject(in);
    message = (String)ParcelSerializer.readObject(in);
    rc = (String)ParcelSerializer.readObject(in);
    terminal = (String)ParcelSerializer.readObject(in);
    order = (String)ParcelSerializer.readObject(in);
    statusCode = (String)ParcelSerializer.readObject(in);
    statusMessage = (String)ParcelSerializer.readObject(in);
  }

/**
 * The getters return the stored reference as is; any of them may be null when the field was never
 * set or was read back as null.
 */
public String getOrder() {
    return order;
  }

  public String getRc() {
    return rc;
  }

  public String getRrn() {
    return rrn;
  }

  public String getStatusCode() {
    return statusCode;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getTerminal() {
    return terminal;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setOrder(String order) {
    this.order = order;
  }

  public void setRc(String rc) {
    this.rc = rc;
  }

  public void setRrn(String rrn) {
    this.rrn = rrn;
  }

  public void setStatusCode(String statusCode) {
    this.statusCode = statusCode;
  }

  public void setStatusMessage(String statusMessage) {
    this.statusMessage = statusMessage;
  }

  public void setTerminal(String terminal) {
    this.terminal = terminal;
  }

  /**
   * Each null field prints as bare null and each set one in quotes, so with only rc set to "A"
   * this gives
   * {"rrn":null,"message":null,"rc":"A","terminal":null,"order":null,"statusCode":null,"statusMessage":null}.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("{");
    sb.append("\"rrn\":").append(rrn != null ? "\"" + rrn + "\"" : null);
    sb.append(",\"message\":").append(message != null ? "\"" + message + "\"" : null);
    sb.append(",\"rc\":").append(rc != null ? "\"" + rc + "\"" : null);
    sb.append(",\"terminal\":").append(terminal != null ? "\"" + terminal + "\"" : null);
    sb.append(",\"order\":").append(order != null ? "\"" + order + "\"" : null);
    sb.append(",\"statusCode\":").append(statusCode != null ? "\"" + statusCode + "\"" : null);
    sb.append(",\"statusMessage\":").append(statusMessage != null ? "\"" + statusMessage + "\"" : null);
    sb.append("}");
    return sb.toString();
  }

  /**
   * Writes the seven strings in declaration order; adding a field means one call here plus one
   * read at the same position in the Parcel constructor.
   */
  @Override
  public void writeToParcel(Parcel out, int flags) {
    ParcelSerializer.writeObject(out, rrn);
    ParcelSerializer.writeObject(out, message);
    ParcelSerializer.writeObject(out, rc);
    ParcelSerializer.writeObject(out, terminal);
    ParcelSerializer.writeObject(out, order);
    ParcelSerializer.writeObject(out, statusCode);
    ParcelSerializer.writeObject(out, statusMessage);
  }

  /**
   * Android looks this field up by name when unparcelling; createFromParcel hands off to the
   * Parcel constructor, and newArray only allocates an empty array.
   */
  public static final Parcelable.Creator<PaymentResponse> CREATOR = new Parcelable.Creator<PaymentResponse>() {
    public PaymentResponse createFromParcel(Parcel in) {
      return new PaymentResponse(in);
    }

    public PaymentResponse[] newArray(int size) {
      return new PaymentResponse[size];
    }
  };
}
