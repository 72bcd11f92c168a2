package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * A PSD2 payment context of the user at one external bank, named after the bank (matched to
 * SkillInfo.getName()).
 */
public class SubAccount extends PaymentContext {

    private String name;

    public SubAccount() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        String parent = super.toString();
        builder.append(parent, 1, parent.length() - 1);
        builder.append(",\"name\":");
        builder.append(name != null ? "\"" + name + "\"" : null);
        builder.append("}");
        return builder.toString();
    }

    /** Field order; the Parcel constructor reads the same order. Lists go as a count, then the items. */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelSerializer.writeObject(dest, name);
    }

    public SubAccount(Parcel source) {
        super(source);
        name = (String) ParcelSerializer.readObject(source);
    }

    public static final Parcelable.Creator<SubAccount> CREATOR = new Parcelable.Creator<SubAccount>() {
        public SubAccount createFromParcel(Parcel source) {
            return new SubAccount(source);
        }
        public SubAccount[] newArray(int size) {
            return new SubAccount[size];
        }
    };
}
