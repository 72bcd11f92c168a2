/*
 * Holds banner settings (a content flag, a list of content items, a slider control value and a
 * slider timeout) and passes them between Android components as a Parcelable. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them: flag, list, control,
 * timeout. A change to one side must be matched on the other. The nullable wrapper fields go
 * through ParcelSerializer, and the list goes through Parcel's list methods.
 */
package hr.fenlevik.mobile.smap.services.marketing.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class BannerInfo  implements Parcelable{

    private Boolean hasContent;
    /**
     * Raw list that stays null until it is first read through getBannerContent, which creates it.
     */
    private ArrayList bannerContent;
    private Integer sliderControl;
    private Long sliderTimeout;

    public BannerInfo() {
    }

    public BannerInfo(Parcel in) {
        hasContent = (Boolean) ParcelSerializer.readObject(in);
        bannerContent = new ArrayList();
        // Items are unmarshalled with this class's class loader, so every item type must be
        // loadable by it.
        in.readList(bannerContent, getClass().getClassLoader());
        sliderControl = (Integer) ParcelSerializer.readObject(in);
        sliderTimeout = (Long) ParcelSerializer.readObject(in);
    }

    public ArrayList getBannerContent() {
        // Creates and stores an empty list on the first call, so toString, writeToParcel and
        // callers never get null.
        return bannerContent == null ? bannerContent = new ArrayList() : bannerContent;
    }

    public Boolean getHasContent() {
        return hasContent;
    }

    public Integer getSliderControl() {
        return sliderControl;
    }

    public Long getSliderTimeout() {
        return sliderTimeout;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setHasContent(Boolean hasContent) {
        this.hasContent = hasContent;
    }

    public void setSliderControl(Integer sliderControl) {
        this.sliderControl = sliderControl;
    }

    public void setSliderTimeout(Long sliderTimeout) {
        this.sliderTimeout = sliderTimeout;
    }

    @Override
    public String toString() {
        // Builds a JSON-like text in which the list appears through its own toString and null
        // fields print as null, e.g.
        // {"hasContent":true,"bannerContent":[],"sliderControl":1,"sliderTimeout":3000}.
        return new StringBuilder()
            .append("{")
            .append("\"hasContent\":")
            .append(getHasContent())
            .append(",")
            .append("\"bannerContent\":")
            .append(getBannerContent())
            .append(",")
            .append("\"sliderControl\":")
            .append(getSliderControl())
            .append(",")
            .append("\"sliderTimeout\":")
            .append(getSliderTimeout())
            .append("}")
            .toString();
    }

    public static final Parcelable.Creator<BannerInfo> CREATOR = new Parcelable.Creator<BannerInfo>() {
        public BannerInfo createFromParcel(Parcel in) {
            return new BannerInfo(in);
        }

        public BannerInfo[] newArray(int size) {
            return new BannerInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, hasContent);
        // Written through getBannerContent, so a null field goes out as an empty list and comes
        // back as one.
        dest.writeList(getBannerContent());
        ParcelSerializer.writeObject(dest, sliderControl);
        ParcelSerializer.writeObject(dest, sliderTimeout);
    }

    /**
     * getContents, getDisplayMode and getAutoScrollInterval return the same values as
     * getBannerContent, getSliderControl and getSliderTimeout.
     */
    public ArrayList getContents() {
        return getBannerContent();
    }

    public Integer getDisplayMode() {
        return sliderControl;
    }

    public Long getAutoScrollInterval() {
        return sliderTimeout;
    }
}
