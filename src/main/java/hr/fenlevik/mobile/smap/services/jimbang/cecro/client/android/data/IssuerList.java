/*
 * Holds a raw list of AccountInfo issuers as a Parcelable. The list is written as an Integer count
 * followed by each entry, and read back into an ArrayList of that size. getIssuers creates an
 * empty list when none is set, and getItems and getResults return that same list instance.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class IssuerList
      implements
      Parcelable
{

   public static final Parcelable.Creator<IssuerList> CREATOR =
      new Parcelable.Creator<IssuerList>() {

         public IssuerList createFromParcel(Parcel source)
         {
            return new IssuerList(source);
         }

         public IssuerList[] newArray(int size)
         {
            return new IssuerList[size];
         }
      };

   private ArrayList issuers;

   public IssuerList()
   {
   }

   /**
    * Each item is cast to AccountInfo. A negative count makes new ArrayList throw
    * IllegalArgumentException, and a count of 0 leaves an empty list.
    */
   public IssuerList(Parcel src)
   {

      int count;
      count =
         ((java.lang.Integer)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src)).intValue();
      issuers = new ArrayList(count);
      while (count-- > 0)
      {
         java.lang.Object item;
         item =
            hr.telleza.android.serialization.ParcelSerializer.readObject(src);
         issuers
            .add(AccountInfo.class
               .cast(item));
      }
   }

   public ArrayList getIssuers()
   {
      if (null == issuers)
         issuers = new ArrayList();
      return issuers;
   }

   public void setIssuers(ArrayList value)
   {
      issuers = value;
   }

   public int describeContents()
   {
      return 0;
   }

   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("{");
      sb.append("\"issuers\":").append(getIssuers());
      sb.append("}");
      return sb.toString();
   }

   /**
    * Taking the size from getIssuers means an unset list is written as count 0. An element that is
    * not an AccountInfo, placed there through setIssuers, throws ClassCastException in the loop.
    */
   public void writeToParcel(Parcel dest, int flags)
   {

      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         getIssuers().size());

      for (AccountInfo ao : (ArrayList<AccountInfo>) getIssuers())
      {
         hr.telleza.android.serialization.ParcelSerializer.writeObject(dest, ao);
      }
   }

    /**
     * Returns the same live list as getIssuers, so changes through either method are shared.
     */
    public ArrayList getItems() {
        return getIssuers();
    }

    public ArrayList getResults() {
        return getIssuers();
    }
}
