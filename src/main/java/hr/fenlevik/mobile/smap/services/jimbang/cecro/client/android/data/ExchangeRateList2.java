/*
 * Pairs a currency code with a raw list of ExchangeRate objects and parcels them as the code, a
 * count, then each rate. getRates creates the list on first use, and both writeToParcel and
 * toString go through it, so a null list is sent as a count of zero and comes back as an empty
 * list. With two rates the parcel holds four values: the code, the count 2 and the two rates.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import hr.telleza.android.serialization.ParcelSerializer;

public class ExchangeRateList2 implements Parcelable {
  public ExchangeRateList2() {
  }

  private String currencyCode;
  private ArrayList rates;

  public ExchangeRateList2(Parcel in) {
    currencyCode = (String)ParcelSerializer.readObject(in);
    // The count is unboxed from an Integer, so a null in that slot throws; the loop then reads
    // exactly count entries, and Class.cast throws ClassCastException for an entry that is not an
    // ExchangeRate.
    int count = (Integer)ParcelSerializer.readObject(in);
    rates = new ArrayList(count);
    while (count-- > 0) {
      rates.add((ExchangeRate) ExchangeRate.class.cast(ParcelSerializer.readObject(in)));
    }
  }

  public String getCurrencyCode() {
    return currencyCode;
  }

  public ArrayList getRates() {
    // Calling this getter, even from toString, replaces a null list with a new empty one, so the
    // field is not null afterwards.
    if (rates == null) {
      rates = new ArrayList();
    }
    return rates;
  }

  public void setCurrencyCode(String currencyCode) {
    this.currencyCode = currencyCode;
  }

  public void setRates(ArrayList rates) {
    this.rates = rates;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("{");
    sb.append("\"currencyCode\":").append(currencyCode != null ? "\"" + currencyCode + "\"" : null);
    sb.append(",\"rates\":").append(getRates());
    sb.append("}");
    return sb.toString();
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    ParcelSerializer.writeObject(out, currencyCode);
    ParcelSerializer.writeObject(out, getRates().size());
    Iterator iterator = getRates().iterator();
    while (iterator.hasNext()) {
      ParcelSerializer.writeObject(out, iterator.next());
    }
  }

  public static final Parcelable.Creator<ExchangeRateList2> CREATOR = new Parcelable.Creator<ExchangeRateList2>() {
    public ExchangeRateList2 createFromParcel(Parcel in) {
      return new ExchangeRateList2(in);
    }

    public ExchangeRateList2[] newArray(int size) {
      return new ExchangeRateList2[size];
    }
  };
}
