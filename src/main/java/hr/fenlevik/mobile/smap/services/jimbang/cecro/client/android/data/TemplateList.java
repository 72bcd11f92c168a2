/*
 * Holds a raw list of PaymentTemplate objects as a Parcelable, parcelled as an Integer count
 * followed by the templates in list order. getTemplates creates an empty list when none is set and
 * returns the live list, which both writeToParcel and toString use.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TemplateList
      implements
      Parcelable
{

   public static final Parcelable.Creator<TemplateList> CREATOR =
      new Parcelable.Creator<TemplateList>() {

         public TemplateList createFromParcel(Parcel source)
         {
            return new TemplateList(source);
         }

         public TemplateList[] newArray(int size)
         {
            return new TemplateList[size];
         }
      };

   private ArrayList templates;

   public TemplateList()
   {
   }

   /**
    * Reads the count, then that many items, casting each one to PaymentTemplate. A count of 0
    * gives an empty list, and a negative count makes the ArrayList constructor throw
    * IllegalArgumentException.
    */
   public TemplateList(Parcel src)
   {

      int count;
      count =
         ((java.lang.Integer)hr.telleza.android.serialization.ParcelSerializer
            .readObject(src)).intValue();
      templates = new ArrayList(count);
      while (count-- > 0)
      {
         java.lang.Object item;
         item =
            hr.telleza.android.serialization.ParcelSerializer.readObject(src);
         templates
            .add(PaymentTemplate.class
               .cast(item));
      }
   }

   public ArrayList getTemplates()
   {
      if (null == templates)
         templates = new ArrayList();
      return templates;
   }

   public void setTemplates(ArrayList value)
   {
      templates = value;
   }

   public int describeContents()
   {
      return 0;
   }

   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("{");
      sb.append("\"templates\":").append(getTemplates());
      sb.append("}");
      return sb.toString();
   }

   /**
    * Every element must be a PaymentTemplate, or the loop's cast throws ClassCastException; an
    * unset list is written as count 0.
    */
   public void writeToParcel(Parcel dest, int flags)
   {

      hr.telleza.android.serialization.ParcelSerializer.writeObject(
         dest,
         getTemplates().size());

      for (PaymentTemplate ao : (ArrayList<PaymentTemplate>) getTemplates())
      {
         hr.telleza.android.serialization.ParcelSerializer.writeObject(dest, ao);
      }
   }
}
