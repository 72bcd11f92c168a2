/*
 * Holds a card record of text fields plus two Calendar timestamps, and copies it into and out of
 * Android parcels through ParcelSerializer. The parcel constructor and writeToParcel share one
 * fixed order, from cardToken to accountNo. toString builds a JSON-like summary and formats each
 * timestamp in that Calendar's own time zone. The alias getters at the end expose the token, the
 * masked number and the account number under other names.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Class for serialization.
 * 
 */
public class Card implements Parcelable
{

  /**
   * Declaration order differs from parcel order; only the sequence shared by the parcel
   * constructor and writeToParcel matters.
   */
  private String   status;
  private String   cardToken;
  private String   personalisation;
  private String   maskedCardNo;
  private String   accountNo;
  private String   type;
  private Calendar validFrom;
  private Calendar expireAt;

  public Card()
  {
    super();
  }

  /**
   * Creates object from parcel.
   * 
   * @param in
   */
  public Card(Parcel in)
  {
    // Each value is read from the slot in which writeToParcel wrote it, so both lists of calls
    // must keep the same order.
    this.cardToken = (String)ParcelSerializer.readObject(in);
    this.type = (String)ParcelSerializer.readObject(in);
    this.personalisation = (String)ParcelSerializer.readObject(in);
    this.maskedCardNo = (String)ParcelSerializer.readObject(in);
    this.status = (String)ParcelSerializer.readObject(in);
    // The two Calendar values are handed whole to ParcelSerializer. Any other type in these slots
    // throws ClassCastException.
    this.expireAt = (Calendar)ParcelSerializer.readObject(in);
    this.validFrom = (Calendar)ParcelSerializer.readObject(in);
    this.accountNo = (String)ParcelSerializer.readObject(in);

  }

  public String getCardToken()
  {
    return this.cardToken;
  }

  public String getMaskedCardNo()
  {
    return this.maskedCardNo;
  }

  public void setAccountNo(final String accountNo)
  {
    this.accountNo = accountNo;
  }

  public void setCardToken(final String cardToken)
  {
    this.cardToken = cardToken;
  }

  public void setExpireAt(final Calendar expireAt)
  {
    this.expireAt = expireAt;
  }

  public void setMaskedCardNo(final String maskedCardNo)
  {
    this.maskedCardNo = maskedCardNo;
  }

  public void setPersonalisation(final String personalisation)
  {
    this.personalisation = personalisation;
  }

  public void setStatus(final String status)
  {
    this.status = status;
  }

  public void setType(final String type)
  {
    this.type = type;
  }

  public void setValidFrom(final Calendar validFrom)
  {
    this.validFrom = validFrom;
  }

  public int describeContents()
  {
    return 0;
  }

  /**
   * Strings are quoted when set, and null prints as null. The two dates are printed through a
   * pattern rather than Calendar's own toString.
   */
  public String toString()
  {
    final StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("{");
    stringBuilder.append("\"cardToken\":").append(this.cardToken != null ? "\"" + this.cardToken + "\"" : null);
    stringBuilder.append(",\"type\":").append(this.type != null ? "\"" + this.type + "\"" : null);
    stringBuilder.append(",\"personalisation\":").append(this.personalisation != null ? "\"" + this.personalisation + "\"" : null);
    stringBuilder.append(",\"maskedCardNo\":").append(this.maskedCardNo != null ? "\"" + this.maskedCardNo + "\"" : null);
    stringBuilder.append(",\"status\":").append(this.status != null ? "\"" + this.status + "\"" : null);
    stringBuilder.append(",\"expireAt\":");
    if (this.expireAt != null) {
      // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
      // callers. Setting the Calendar's own zone prints its local wall time with its offset, for
      // example +0100 for a +01:00 zone, rather than converting to the device zone.
      final DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);
      dateFormat.setTimeZone(this.expireAt.getTimeZone());
      stringBuilder.append(dateFormat.format(this.expireAt.getTime()));
    }
    else {
      // The text null is appended so that a missing date prints the same way as a missing string
      // field.
      stringBuilder.append("null");
    }
    stringBuilder.append(",\"validFrom\":");
    if (this.validFrom != null) {
      final DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);
      dateFormat.setTimeZone(this.validFrom.getTimeZone());
      stringBuilder.append(dateFormat.format(this.validFrom.getTime()));
    }
    else {
      stringBuilder.append("null");
    }
    stringBuilder.append(",\"accountNo\":").append(this.accountNo != null ? "\"" + this.accountNo + "\"" : null);
    stringBuilder.append("}");
    return stringBuilder.toString();
  }

  /**
   * Android finds this public static CREATOR field by name; createFromParcel delegates to the
   * parcel constructor.
   */
  public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
                                                         public Card createFromParcel(Parcel in)
                                                         {
                                                           return new Card(in);
                                                         }

                                                         public Card[] newArray(int size)
                                                         {
                                                           return new Card[size];
                                                         }
                                                       };

  /**
   * Writes each field once in the order the parcel constructor reads it; flags are ignored.
   */
  public void writeToParcel(Parcel dest, int flags)
  {
    ParcelSerializer.writeObject(dest, cardToken);
    ParcelSerializer.writeObject(dest, type);
    ParcelSerializer.writeObject(dest, personalisation);
    ParcelSerializer.writeObject(dest, maskedCardNo);
    ParcelSerializer.writeObject(dest, status);
    ParcelSerializer.writeObject(dest, expireAt);
    ParcelSerializer.writeObject(dest, validFrom);
    ParcelSerializer.writeObject(dest, accountNo);
  }

    public String getId() {
        // getId returns cardToken, getMaskedPan and getNumber both return maskedCardNo, and
        // getAccountId returns accountNo.
        return cardToken;
    }

    public String getMaskedPan() {
        return maskedCardNo;
    }

    public String getNumber() {
        return maskedCardNo;
    }

    public String getAccountId() {
        return accountNo;
    }
}
