/*
 * Bundles the settings for one payment flow, six strings plus an ordered list of step items, for
 * passing between Android components as a Parcelable. writeToParcel sends the six strings, then
 * the step count, then each step. The parcel constructor reads in that same order and rebuilds the
 * list, casting each entry to PaymentItem. writeToParcel, toString and getItems all go through
 * getSteps, which creates an empty list on demand, so an unset list is treated as empty rather
 * than null.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class PaymentContext implements Parcelable
{
	public static final Creator<PaymentContext> CREATOR = new Creator<PaymentContext>() {
		
		@Override
		public PaymentContext createFromParcel(Parcel src) {
			return new PaymentContext(src);
		}

		@Override
		public PaymentContext[] newArray(int size) {
			return new PaymentContext[size];
		}
	};

	private String skill;
	private String level;
	private String serviceProvider;
	private String servicerName;
	private String country;
	private ArrayList steps;
	private String skillType;

	public PaymentContext() {}
	
	public PaymentContext(Parcel src) {
		
		skill = (String)ParcelSerializer.readObject(src);
		level = (String)ParcelSerializer.readObject(src);
		serviceProvider = (String)ParcelSerializer.readObject(src);
		servicerName = (String)ParcelSerializer.readObject(src);
		country = (String)ParcelSerializer.readObject(src);
		// skillType is read sixth, after country, not in field declaration order; it must stay at
		// the same position as in writeToParcel.
		skillType = (String)ParcelSerializer.readObject(src);

		// The count written by writeToParcel sizes the list and bounds the loop, so a count of 0
		// yields an empty list.
		int len = (Integer)ParcelSerializer.readObject(src);
		steps = new ArrayList(len);
		// Each element must be a PaymentItem or null, because Class.cast throws ClassCastException
		// for anything else.
		for(int i = 0; i < len; i++)
			steps.add(PaymentItem.class.cast(ParcelSerializer.readObject(src)));
	}

    public String getServiceProvider() { return(serviceProvider); }

	public String getSkill() { return(skill); }

	public ArrayList getSteps() {
		if(steps == null)
			steps = new ArrayList();
		return(steps);
	}

    public void setCountry(String param)
    { country = param; }

	public int describeContents() { return(0); }

    public void setLevel(String param)
    { level = param; }

    public void setServiceProvider(String param)
    { serviceProvider = param; }

    public void setServicerName(String param)
    { servicerName = param; }

    public void setSkill(String param)
    { skill = param; }

    public void setSkillType(String param)
    { skillType = param; }

    /**
     * Keeps the given reference as is; a null passed here becomes a new empty list on the next
     * getSteps call.
     */
    public void setSteps(ArrayList param)
    { steps = param; }

	@Override
	public String toString() {
		StringBuilder json = new StringBuilder();
		json.append("{");
		json.append("\"skill\":").append(skill != null ? String.format("\"%s\"", skill) : null);
		json.append(",\"level\":").append(level != null ? String.format("\"%s\"", level) : null);
		json.append(",\"serviceProvider\":").append(serviceProvider != null ? String.format("\"%s\"", serviceProvider) : null);
		json.append(",\"servicerName\":").append(servicerName != null ? String.format("\"%s\"", servicerName) : null);
		json.append(",\"country\":").append(country != null ? String.format("\"%s\"", country) : null);
		json.append(",\"skillType\":").append(skillType != null ? String.format("\"%s\"", skillType) : null);
		// ArrayList.toString renders each step through its own toString inside brackets, giving []
		// when empty.
		json.append(",\"steps\":").append(getSteps());
		json.append("}");
		return(json.toString());
	}
		
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, skill);
		ParcelSerializer.writeObject(dest, level);
		ParcelSerializer.writeObject(dest, serviceProvider);
		ParcelSerializer.writeObject(dest, servicerName);
		ParcelSerializer.writeObject(dest, country);
		ParcelSerializer.writeObject(dest, skillType);

		// The count must come before the elements, because the constructor reads it first to know
		// how many follow.
		ParcelSerializer.writeObject(dest, getSteps().size());
		for(Object item : getSteps())
			ParcelSerializer.writeObject(dest, item);
	}
	

    /**
     * Returns skill under another name; this class has no separate bank field.
     */
    public String getBankId() {
        return skill;
    }

    /**
     * Returns serviceProvider, the same value as getServiceProvider.
     */
    public String getProviderId() {
        return serviceProvider;
    }

    /**
     * Goes through getSteps, so it never returns null.
     */
    public ArrayList getItems() {
        return getSteps();
    }

    public String getServicerName() {
        return servicerName;
    }
}
