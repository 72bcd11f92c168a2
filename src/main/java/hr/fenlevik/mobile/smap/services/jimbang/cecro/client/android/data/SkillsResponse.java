/*
 * Wraps a list of SkillInfo entries with status and message strings and parcels them as a count,
 * the entries, then status and message. getSkills creates the list on first use, and writeToParcel
 * and toString both call it, so a null list goes out as a count of zero.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import hr.telleza.android.serialization.ParcelSerializer;

public class SkillsResponse implements Parcelable {
  public SkillsResponse() {
  }

  private ArrayList skills;
  private String status;
  private String message;

  /**
   * Reads a count, then exactly that many entries, then the two strings; unboxing a null count
   * throws, and an entry that is not a SkillInfo makes Class.cast throw ClassCastException.
   */
  public SkillsResponse(Parcel in) {
    int count = (Integer)ParcelSerializer.readObject(in);
    skills = new ArrayList(count);
    while (count-- > 0) {
      skills.add((SkillInfo) SkillInfo.class.cast(ParcelSerializer.readObject(in)));
    }
    status = (String)ParcelSerializer.readObject(in);
    message = (String)ParcelSerializer.readObject(in);
  }

  public String getMessage() {
    return message;
  }

  /**
   * The raw field is returned under a SkillInfo element type with no check, so an entry of another
   * type set through setSkills fails only where a caller reads it as SkillInfo.
   */
  public ArrayList<SkillInfo> getSkills() {
    if (skills == null) {
      skills = new ArrayList();
    }
    return skills;
  }

  public String getStatus() {
    return status;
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

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("{");
    sb.append("\"skills\":").append(getSkills());
    sb.append(",\"status\":").append(status != null ? "\"" + status + "\"" : null);
    sb.append(",\"message\":").append(message != null ? "\"" + message + "\"" : null);
    sb.append("}");
    return sb.toString();
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The size must come before the entries because the reader uses it to know how many entries to
    // take before reading status.
    ParcelSerializer.writeObject(out, getSkills().size());
    Iterator iterator = getSkills().iterator();
    while (iterator.hasNext()) {
      ParcelSerializer.writeObject(out, iterator.next());
    }
    ParcelSerializer.writeObject(out, status);
    ParcelSerializer.writeObject(out, message);
  }

  public static final Parcelable.Creator<SkillsResponse> CREATOR = new Parcelable.Creator<SkillsResponse>() {
    public SkillsResponse createFromParcel(Parcel in) {
      return new SkillsResponse(in);
    }

    public SkillsResponse[] newArray(int size) {
      return new SkillsResponse[size];
    }
  };
}
