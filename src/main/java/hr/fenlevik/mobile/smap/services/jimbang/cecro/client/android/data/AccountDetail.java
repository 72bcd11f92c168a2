package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One additional property of an account as the account overview shows it: key (e.g.
 * "visibility"), label (the translated name, e.g. "Blocked amount") and value. Same wire fields as
 * KeyValuePair2 (key, name, value); the label is the name.
 */
public class AccountDetail extends KeyValuePair2 {

    public AccountDetail() {
        super();
    }

    public AccountDetail(String key, String label, String value) {
        super(key, label, value);
    }

    public AccountDetail(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<AccountDetail> CREATOR = new Parcelable.Creator<AccountDetail>() {
        public AccountDetail createFromParcel(Parcel source) {
            return new AccountDetail(source);
        }
        public AccountDetail[] newArray(int size) {
            return new AccountDetail[size];
        }
    };
}
