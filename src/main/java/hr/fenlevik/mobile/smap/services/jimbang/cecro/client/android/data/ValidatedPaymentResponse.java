/*
 * Pairs a validated payment with a list of message strings and carries both across Parcels. The
 * payment is written first, then the message count, then the list itself. The Parcel constructor
 * reads the same three items in that order.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

public class ValidatedPaymentResponse implements Parcelable {
  private ValidatedPayment validatedPayment;
  private ArrayList<String> messages;

  public static final Parcelable.Creator<ValidatedPaymentResponse> CREATOR = new Parcelable.Creator<ValidatedPaymentResponse>() {
    public ValidatedPaymentResponse createFromParcel(Parcel in) {
      return new ValidatedPaymentResponse(in);
    }

    public ValidatedPaymentResponse[] newArray(int size) {
      return new ValidatedPaymentResponse[size];
    }
  };

  public ValidatedPaymentResponse() {}

  public ValidatedPaymentResponse(Parcel in) {
    this.validatedPayment = (ValidatedPayment) ParcelSerializer.readObject(in);
    // The count only presizes the list; readList then appends the entries actually stored in the
    // parcel.
    int size = ((Integer)ParcelSerializer.readObject(in)).intValue();
    this.messages = new ArrayList<>(size);
    // This class's class loader is passed for reading the list's elements.
    in.readList(this.messages, this.getClass().getClassLoader());
  }

  /**
   * A null list is replaced by an empty one, so writeToParcel writes a count of 0 and an empty
   * list instead of null.
   */
  public ArrayList<String> getMessages() {
    if (this.messages == null) {
      this.messages = new ArrayList<>();
    }

    return this.messages;
  }

  public ValidatedPayment getValidatedPayment() {
    return this.validatedPayment;
  }

  public void setValidatedPayment(ValidatedPayment validatedPayment) {
    this.validatedPayment = validatedPayment;
  }

  public int describeContents() {
    return 0;
  }

  public String toString() {
    return "{\"validatedPayment\":" + this.getValidatedPayment() + ",\"messages\":" + this.getMessages() + "}";
  }

  public void writeToParcel(Parcel dest, int flags) {
    ParcelSerializer.writeObject(dest, this.validatedPayment);
    ParcelSerializer.writeObject(dest, Integer.valueOf(this.getMessages().size()));
    dest.writeList(this.getMessages());
  }

    /**
     * Returns the same object as getValidatedPayment.
     */
    public ValidatedPayment getResult() {
        return validatedPayment;
    }
}
