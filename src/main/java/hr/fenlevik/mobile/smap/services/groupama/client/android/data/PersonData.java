/*
 * Holds five text values, given, family, pid, gender and birthdate, for one person, and moves them
 * between Android components as a Parcelable. writeToParcel stores them in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that order. toString builds a
 * JSON-style object in which only pid has its backslashes doubled.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class PersonData implements Parcelable {

    /**
     * All five are plain Strings, birthdate included; the class never parses or checks them.
     */
    private String given, family, pid, gender, birthdate;

    public PersonData() {
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getFamily() {
        return family;
    }

    public String getGender() {
        return gender;
    }

    public String getGiven() {
        return given;
    }

    public String getPid() {
        return pid;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGiven(String given) {
        this.given = given;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public PersonData(Parcel parcel) {
        // Same order as writeToParcel: given, family, pid, gender, birthdate. A change to one
        // method without the other shifts the values into the wrong fields.
        given = (String)ParcelSerializer.readObject(parcel);
        family = (String)ParcelSerializer.readObject(parcel);
        pid = (String)ParcelSerializer.readObject(parcel);
        gender = (String)ParcelSerializer.readObject(parcel);
        birthdate = (String)ParcelSerializer.readObject(parcel);
    }

    public static final Parcelable.Creator<PersonData> CREATOR = new Parcelable.Creator<PersonData>() {
        public PersonData createFromParcel(Parcel parcel) {
            return new PersonData(parcel);
        }

        public PersonData[] newArray(int size) {
            return new PersonData[size];
        }
    };

    /**
     * Non-null values are wrapped in quotes, and null ones print as the bare word null. The pid's
     * backslash (personal id, backslash, platform id) is escaped, so the text stays valid JSON.
     */
    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("\"").append("given").append("\":").append(given != null ? "\"" + given + "\"" : null);
        stringBuilder.append(",");
        stringBuilder.append("\"").append("family").append("\":").append(family != null ? "\"" + family + "\"" : null);
        stringBuilder.append(",");
        // Example: a pid of a\b prints as "a\\b". No other field gets this replacement.
        stringBuilder.append("\"").append("pid").append("\":").append(pid != null ? "\"" + pid.replace("\\", "\\\\") + "\"" : null);
        stringBuilder.append(",");
        stringBuilder.append("\"").append("gender").append("\":").append(gender != null ? "\"" + gender + "\"" : null);
        stringBuilder.append(",");
        stringBuilder.append("\"").append("birthdate").append("\":").append(birthdate != null ? "\"" + birthdate + "\"" : null);
        stringBuilder.append("}");

        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract the Parcel constructor depends on.
        ParcelSerializer.writeObject(dest, given);
        ParcelSerializer.writeObject(dest, family);
        ParcelSerializer.writeObject(dest, pid);
        ParcelSerializer.writeObject(dest, gender);
        ParcelSerializer.writeObject(dest, birthdate);
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are flattened.
        return 0;
    }
}
