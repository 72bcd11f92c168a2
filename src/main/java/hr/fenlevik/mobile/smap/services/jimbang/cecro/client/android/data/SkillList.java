/*
 * Holds a list of SkillInfo entries with a status and a message, and parcels the list as a count
 * plus entries before the two strings. getSkills substitutes and stores an empty list when none is
 * set, and toString and writeToParcel both read through it, so a SkillList whose list is null
 * parcels with count 0 and comes back holding an empty list rather than null.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;
import java.util.Iterator;

public class SkillList implements Parcelable {

    private ArrayList skills;
    private String status;
    private String message;

    public SkillList() {
    }

    /**
     * The skill list comes first as a count plus entries, followed by status and message.
     * writeToParcel must keep the same sequence. Entries must be SkillInfo instances.
     */
    public SkillList(Parcel in) {
        // The count is unboxed to int, so a null there throws NullPointerException, and a negative
        // count makes the ArrayList constructor throw IllegalArgumentException.
        int lenSkills = (Integer) ParcelSerializer.readObject(in);
        skills = new ArrayList(lenSkills);
        while (lenSkills-- > 0) {
            // Class.cast lets a null entry through, so the list may contain null elements.
            skills.add(SkillInfo.class.cast(ParcelSerializer.readObject(in)));
        }
        status = (String) ParcelSerializer.readObject(in);
        message = (String) ParcelSerializer.readObject(in);
    }

    public ArrayList<SkillInfo> getSkills() {
        if (skills == null) {
            skills = new ArrayList();
        }
        return skills;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSkills(ArrayList skills) {
        this.skills = skills;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"skills\":").append(getSkills());
        sb.append(",\"status\":").append(status != null ? "\"" + status + "\"" : null);
        sb.append(",\"message\":").append(message != null ? "\"" + message + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    public void writeToParcel(Parcel out, int parcelableFlags) {
        ParcelSerializer.writeObject(out, getSkills().size());
        Iterator skillsIt = getSkills().iterator();
        while (skillsIt.hasNext()) {
            // Elements are cast to Parcelable before writing; setSkills takes a raw list, so this
            // is the first point where a non-Parcelable element would throw.
            ParcelSerializer.writeObject(out, (Parcelable) skillsIt.next());
        }
        ParcelSerializer.writeObject(out, status);
        ParcelSerializer.writeObject(out, message);
    }

    public static final Parcelable.Creator<SkillList> CREATOR = new Parcelable.Creator<SkillList>() {
        public SkillList createFromParcel(Parcel in) {
            return new SkillList(in);
        }

        public SkillList[] newArray(int size) {
            return new SkillList[size];
        }
    };

}
