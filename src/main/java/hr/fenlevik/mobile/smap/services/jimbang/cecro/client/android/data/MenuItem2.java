/*
 * Models a menu entry with a title, a URL and child entries, forming a tree that can be parcelled
 * and printed. getChildren creates the child list lazily. writeToParcel writes the title, the URL,
 * the child count and then each child. The Parcel constructor reads back the same shape and
 * rebuilds each child through the serializer, so nested levels are rebuilt the same way.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

/** Stavka izbornika s podizbornicima.  <br>
 */
public class MenuItem2 implements Parcelable {
    private String title;//Naslov/Naziv izbornika
    private String url;//URL stavke
    /**
     * Raw list that must hold only MenuItem2 objects. Both writeToParcel and the Parcel
     * constructor cast each element to MenuItem2 and throw ClassCastException otherwise.
     */
    private ArrayList children;//Lista podizbornika

    /**
     * Creates an empty list on first use, so callers never receive null. A null passed to
     * setChildren is replaced on the next call.
     */
    public ArrayList getChildren() {
        if (children == null) {
            children = new ArrayList();
        }
        return children;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setChildren(ArrayList children) {
        this.children = children;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public MenuItem2() {
    }

    public MenuItem2(Parcel source) {
        title = (String)ParcelSerializer.readObject(source);
        url = (String)ParcelSerializer.readObject(source);
        // The count written by writeToParcel sizes the list and drives the loop. For a count of 2,
        // exactly two child values are read, and the next read continues after them.
        int childrenNum = (Integer)ParcelSerializer.readObject(source);
        children = new ArrayList(childrenNum);

        for(; childrenNum > 0; childrenNum--) {
            Object object = ParcelSerializer.readObject(source);
            children.add((MenuItem2) MenuItem2.class.cast(object));
        }
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"title\":");
        builder.append(title != null ? "\"" + title + "\"" : null);
        builder.append(",\"url\":");
        builder.append(url != null ? "\"" + url + "\"" : null);
        builder.append(",\"children\":");
        // Children print through the list's toString, which gives [] when there are none and a
        // bracketed list of nested {...} items otherwise.
        builder.append(getChildren());
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, title);
        ParcelSerializer.writeObject(dest, url);
        // The size is written first so the reader knows how many child values follow before
        // reading them.
        ParcelSerializer.writeObject(dest,getChildren().size());
        for (MenuItem2 object:(ArrayList<MenuItem2>) getChildren()){
            ParcelSerializer.writeObject(dest,object);

        }
    }

    public static final Creator<MenuItem2> CREATOR = new Creator<MenuItem2>() {
        @Override
        public MenuItem2 createFromParcel(Parcel in) {
            return new MenuItem2(in);
        }

        @Override
        public MenuItem2[] newArray(int size) {
            return new MenuItem2[size];
        }
    };
}
