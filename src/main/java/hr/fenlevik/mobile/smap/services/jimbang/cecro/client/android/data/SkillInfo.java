/*
 * Describes a skill offering with several strings, a consent flag, an active flag and a raw list
 * of ItemDetails steps. It parcels them in a fixed order: consentGiven, serviceProvider, country,
 * skillType, consentGivenFlag, the steps count and items, servicerName, then active. Several
 * accessors share fields: getSkill, getCode and getLogoKey all return the String field
 * consentGiven. getDetails and getDescription both return country, and getConsentGiven and isAdded
 * both read consentGivenFlag.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;
import java.util.Iterator;

public class SkillInfo implements Parcelable {

	/**
	 * toString prints this field under the key skill, and prints consentGivenFlag under the key
	 * consentGiven.
	 */
	private String consentGiven;
	private String serviceProvider;
	private String country;
	private String skillType;
	private Boolean consentGivenFlag;
	private ArrayList steps;
	private String servicerName;
	/** Whether the bank offers this skill now */
	private Boolean active;
	
	public static final Parcelable.Creator<SkillInfo> CREATOR = new Parcelable.Creator<SkillInfo>() {
		public SkillInfo createFromParcel(Parcel in) {
			return new SkillInfo(in);
		}

		public SkillInfo[] newArray(int size) {
			return new SkillInfo[size];
		}
	};
	
	public SkillInfo() {
		
	}
	
	public SkillInfo(Parcel in) {
		consentGiven = (String) ParcelSerializer.readObject(in);
		serviceProvider = (String) ParcelSerializer.readObject(in);
		country = (String) ParcelSerializer.readObject(in);
		skillType = (String) ParcelSerializer.readObject(in);
		consentGivenFlag = (Boolean) ParcelSerializer.readObject(in);
		// Steps travel as an Integer count followed by that many items. The two fields after them
		// can only be read once every step has been consumed.
		int stepsSize = (Integer) ParcelSerializer.readObject(in);
		steps = new ArrayList(stepsSize);
		while (stepsSize-- > 0) {
			steps.add((ItemDetails) ItemDetails.class.cast(ParcelSerializer.readObject(in)));
		}
		servicerName = (String) ParcelSerializer.readObject(in);
		// No setter exists for active, so only the parcel constructor fills it. A
		// default-constructed instance keeps null here, and isActive reports false.
		active = (Boolean) ParcelSerializer.readObject(in);
	}
	
	/**
	 * May return null, whereas isAdded maps null to FALSE.
	 */
	public Boolean getConsentGiven() {
		return consentGivenFlag;
	}

	public String getCountry() {
		return country;
	}

	public String getServiceProvider() {
		return serviceProvider;
	}

	public String getSkill() {
		return consentGiven;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Creates an empty list on first use, so writeToParcel sends count 0 when no steps were set.
	 */
	public ArrayList<ItemDetails> getSteps() {
		if (steps == null) {
			steps = new ArrayList();
		}
		return steps;
	}

	public void setConsentGiven(Boolean consentGivenFlag) {
		this.consentGivenFlag = consentGivenFlag;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setServiceProvider(String serviceProvider) {
		this.serviceProvider = serviceProvider;
	}

	public void setServicerName(String servicerName) {
		this.servicerName = servicerName;
	}

	public void setSkill(String consentGiven) {
		this.consentGiven = consentGiven;
	}

	public void setSkillType(String skillType) {
		this.skillType = skillType;
	}

	public void setSteps(ArrayList steps) {
		this.steps = steps;
	}

	@Override
	public String toString() {
		return "{"
				+ "\"skill\":" + (consentGiven != null ? "\"" + consentGiven + "\"" : null)
				+ ",\"serviceProvider\":" + (serviceProvider != null ? "\"" + serviceProvider + "\"" : null)
				+ ",\"country\":" + (country != null ? "\"" + country + "\"" : null)
				+ ",\"skillType\":" + (skillType != null ? "\"" + skillType + "\"" : null)
				+ ",\"consentGiven\":" + getConsentGiven()
				+ ",\"steps\":" + getSteps()
				+ ",\"servicerName\":" + (servicerName != null ? "\"" + servicerName + "\"" : null)
				+ ",\"active\":" + active
				+ "}";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, consentGiven);
		ParcelSerializer.writeObject(dest, serviceProvider);
		ParcelSerializer.writeObject(dest, country);
		ParcelSerializer.writeObject(dest, skillType);
		ParcelSerializer.writeObject(dest, consentGivenFlag);
		// The count comes from getSteps, and each item is cast to ItemDetails, so a step of any
		// other type makes parcelling throw ClassCastException.
		ParcelSerializer.writeObject(dest, getSteps().size());
		ArrayList stepsList = getSteps();
		Iterator stepsListIter = stepsList.iterator();
		while (stepsListIter.hasNext()) {
			ItemDetails stepsItem = (ItemDetails) stepsListIter.next();
			ParcelSerializer.writeObject(dest, stepsItem);		}
		ParcelSerializer.writeObject(dest, servicerName);
		ParcelSerializer.writeObject(dest, active);
	}


    public String getName() {
        return servicerName;
    }

    public String getCode() {
        return getSkill();
    }

    public String getLogoKey() {
        return getSkill();
    }

    public String getDetails() {
        return country;
    }

    public String getDescription() {
        return country;
    }

    /** Only a skill the answer marks active counts as active. */
    public boolean isActive() {
        return Boolean.TRUE.equals(active);
    }

    public Boolean isAdded() {
        // Turns the three-state flag into a non-null Boolean: null and FALSE give FALSE, and TRUE
        // gives TRUE.
        return consentGivenFlag != null ? consentGivenFlag : Boolean.FALSE;
    }
}
