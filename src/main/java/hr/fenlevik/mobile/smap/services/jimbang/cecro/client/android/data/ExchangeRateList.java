/*
 * Holds an exchange rate list whose entries are ExchangeRateList2 objects and moves it through a
 * Parcel. Because the list has a variable length, the parcel carries an Integer count before the
 * entries. The constructor sizes the ArrayList from that count and reads exactly that many items.
 * getExchangeListEntries creates an empty list on first use, so writeToParcel and toString never
 * see null, and a list that was never set is written with count 0.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * An exchange rate list with its date, base currency code and ExchangeRateList2 items. The
 * parcel order is listDate, baseCurrencyCode, entry count, then the entries.
 */
public class ExchangeRateList
      implements
      Parcelable
{

   public static final Parcelable.Creator<ExchangeRateList> CREATOR =
      new Parcelable.Creator<ExchangeRateList>() {

         public ExchangeRateList createFromParcel(Parcel source)
         {
            return new ExchangeRateList(source);
         }

         public ExchangeRateList[] newArray(int size)
         {
            return new ExchangeRateList[size];
         }
      };

   private String baseCurrencyCode;

   /**
    * May be null until the getter or the Parcel constructor creates it. setExchangeListEntries
    * accepts a raw ArrayList, so element types are checked only when the list is written or
    * iterated as ExchangeRateList2.
    */
   private ArrayList<ExchangeRateList2> exchangeListEntries;

   private Calendar listDate;

   public ExchangeRateList()
   {
   }

   public ExchangeRateList(Parcel src)
   {

      listDate =
         (java.util.Calendar)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      baseCurrencyCode =
         (java.lang.String)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src);

      // The count arrives as an Integer. new ArrayList(count) throws IllegalArgumentException for
      // a negative value, and a count of 0 yields an empty list with no further reads.
      int count;
      count =
         ((java.lang.Integer)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src)).intValue();
      exchangeListEntries = new ArrayList(count);
      // The post-decrement runs the body exactly count times: with 3, the test sees 3, 2 and 1,
      // then stops at 0.
      while (count-- > 0)
      {
         java.lang.Object item;
         item =
            hr.telleza.android.serialization.ParcelSerializer.readObject(src);
         // Each entry must be an ExchangeRateList2, or Class.cast throws ClassCastException.
         exchangeListEntries
            .add(ExchangeRateList2.class
               .cast(item));
      }
   }

   /**
    * Replaces null with an empty list and returns the live list, so anything the caller adds is
    * written by writeToParcel.
    */
   public ArrayList<ExchangeRateList2> getExchangeListEntries()
   {
      if (null == exchangeListEntries)
         exchangeListEntries = new ArrayList();
      return exchangeListEntries;
   }

   public Calendar getListDate()
   {
      return listDate;
   }

   public void setBaseCurrencyCode(String value)
   {
      baseCurrencyCode = value;
   }

   public void setExchangeListEntries(ArrayList value)
   {
      exchangeListEntries = value;
   }

   public int describeContents()
   {
      return 0;
   }

   public void setListDate(Calendar value)
   {
      listDate = value;
   }

   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("{");
      // The date uses the Calendar's own time zone and Locale.US and is appended without quotes.
      // The entries print in ArrayList's [a, b] form.
      sb.append("\"listDate\":");
      if (listDate == null)
         sb.append("null");
      else
      {
         java.text.DateFormat f =
            new java.text.SimpleDateFormat(
               "dd-MM-yyyy HH:mm:ss.SSS Z",
               java.util.Locale.US);
         f.setTimeZone(listDate.getTimeZone());
         sb.append(f.format(listDate.getTime()));
      }
      sb.append(",\"baseCurrencyCode\":").append(
         baseCurrencyCode != null
            ? "\"" + baseCurrencyCode + "\""
            : null);
      sb.append(",\"exchangeListEntries\":").append(getExchangeListEntries());
      sb.append("}");
      return sb.toString();
   }

   public void writeToParcel(Parcel dest, int flags)
   {
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         listDate);
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         baseCurrencyCode);

      // The size is written before the entries so the constructor knows how many to read. Any
      // element that is not an ExchangeRateList2 throws ClassCastException in the loop below.
      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         getExchangeListEntries().size());

      for (ExchangeRateList2 ao : (ArrayList<ExchangeRateList2>) getExchangeListEntries())
      {
         hr.telleza.android.serialization.ParcelSerializer.writeObject(dest, ao);
      }
   }
}
