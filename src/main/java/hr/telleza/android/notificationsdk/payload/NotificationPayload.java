/*
 * Base for notification payloads. The constructor hands the raw string to the subclass's
 * parsePayload, and writeToParcel stores only rawPayload, so creators rebuild an object by parsing
 * again.
 */
package hr.telleza.android.notificationsdk.payload;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;

public abstract class NotificationPayload implements Parcelable {

    protected static final String CHARSET_NAME = CodeGenerator.create().aj().w().as().ar().al().b().toString();
    protected String rawPayload;
    protected String version;

    public NotificationPayload(String rawPayload) {
        // This call runs before subclass field initializers, so a subclass field given an
        // initializer would overwrite what parsing stored; the three subclasses declare none.
        this.parsePayload(rawPayload);
    }

    protected abstract void parsePayload(String str);

    @Override
    public int describeContents() {
        return 0;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(rawPayload);
    }

}
