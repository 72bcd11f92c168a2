/*
 * Parcelable record for one card and its holder profile, with all thirteen fields held as strings.
 * The Parcel constructor and writeToParcel walk the fields in one fixed order through
 * ParcelSerializer, so CREATOR can rebuild an object with the same field values from what
 * writeToParcel produced. Besides the plain getters, a second set of getters returns the same
 * fields under other names, such as getCardId for pan and getStatus for subscrFlag. toString
 * renders every field, including pan and the profile contact data, as JSON-like text.
 */
package hr.fenlevik.mobile.smap.services.visa.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class CardDetails implements Parcelable {

	private String customerName;
	private String productId;
	private String productDesc;
	private String pan;
	private String cardHolderName;
	private String cardHolderId;
	private String expiryDate;
	private String subscrFlag;
	private String eligibleFlag;
	private String profileFlag;
	private String profileEmail;
	private String profileMobile;
	/** Id of the customer who owns the card's account; differs from cardHolderId for an additional card */
	private String ownerId;

	public CardDetails() {

	}

	/**
	 * Reads the thirteen fields in the exact order writeToParcel writes them; each value is cast
	 * to String, so a non-string value in the stream fails with ClassCastException.
	 */
	public CardDetails(Parcel in) {
		customerName = (String) ParcelSerializer.readObject(in);
		productId = (String) ParcelSerializer.readObject(in);
		productDesc = (String) ParcelSerializer.readObject(in);
		pan = (String) ParcelSerializer.readObject(in);
		cardHolderName = (String) ParcelSerializer.readObject(in);
		cardHolderId = (String) ParcelSerializer.readObject(in);
		expiryDate = (String) ParcelSerializer.readObject(in);
		subscrFlag = (String) ParcelSerializer.readObject(in);
		eligibleFlag = (String) ParcelSerializer.readObject(in);
		profileFlag = (String) ParcelSerializer.readObject(in);
		profileEmail = (String) ParcelSerializer.readObject(in);
		profileMobile = (String) ParcelSerializer.readObject(in);
		// Among the members shown, only this constructor assigns ownerId, because the class has no
		// setter for it.
		ownerId = (String) ParcelSerializer.readObject(in);
	}

	/**
	 * The Android Parcelable mechanism looks up this static field to rebuild CardDetails objects,
	 * and newArray only allocates an array of nulls.
	 */
	public static final Creator<CardDetails> CREATOR = new Creator<CardDetails>() {
		@Override
		public CardDetails createFromParcel(Parcel in) {
			return new CardDetails(in);
		}

		@Override
		public CardDetails[] newArray(int size) {
			return new CardDetails[size];
		}
	};

	/**
	 * Get cardHolderName
	 *
	 * @return cardHolderName
	 */
	public String getCardHolderName() {
		return cardHolderName;
	}

	/**
	 * Get customerName
	 *
	 * @return customerName
	 */
	public String getCustomerName() {
		return customerName;
	}

	/**
	 * Get eligibleFlag
	 *
	 * @return eligibleFlag
	 */
	public String getEligibleFlag() {
		return eligibleFlag;
	}

	/**
	 * Get pan
	 *
	 * @return pan
	 */
	public String getPan() {
		return pan;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Get profileEmail
	 *
	 * @return profileEmail
	 */
	public String getProfileEmail() {
		return profileEmail;
	}

	/**
	 * Get profileFlag
	 *
	 * @return profileFlag
	 */
	public String getProfileFlag() {
		return profileFlag;
	}

	/**
	 * Get profileMobile
	 *
	 * @return profileMobile
	 */
	public String getProfileMobile() {
		return profileMobile;
	}

	/**
	 * Get subscrFlag
	 *
	 * @return subscrFlag
	 */
	public String getSubscrFlag() {
		return subscrFlag;
	}

	/**
	 * Set cardHolderId
	 *
	 * @param cardHolderId cardHolderId
	 */
	public void setCardHolderId(String cardHolderId) {
		this.cardHolderId = cardHolderId;
	}

	/**
	 * Set cardHolderName
	 *
	 * @param cardHolderName cardHolderName
	 */
	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	/**
	 * Set customerName
	 *
	 * @param customerName customerName
	 */
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	/**
	 * Set eligibleFlag
	 *
	 * @param eligibleFlag eligibleFlag
	 */
	public void setEligibleFlag(String eligibleFlag) {
		this.eligibleFlag = eligibleFlag;
	}

	/**
	 * Set expiryDate
	 *
	 * @param expiryDate expiryDate
	 */
	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	/**
	 * Set pan
	 *
	 * @param pan pan
	 */
	public void setPan(String pan) {
		this.pan = pan;
	}

	/**
	 * Set productDesc
	 *
	 * @param productDesc productDesc
	 */
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	/**
	 * Set productId
	 *
	 * @param productId productId
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * Set profileEmail
	 *
	 * @param profileEmail profileEmail
	 */
	public void setProfileEmail(String profileEmail) {
		this.profileEmail = profileEmail;
	}

	/**
	 * Set profileFlag
	 *
	 * @param profileFlag profileFlag
	 */
	public void setProfileFlag(String profileFlag) {
		this.profileFlag = profileFlag;
	}

	/**
	 * Set profileMobile
	 *
	 * @param profileMobile profileMobile
	 */
	public void setProfileMobile(String profileMobile) {
		this.profileMobile = profileMobile;
	}

	/**
	 * Set subscrFlag
	 *
	 * @param subscrFlag subscrFlag
	 */
	public void setSubscrFlag(String subscrFlag) {
		this.subscrFlag = subscrFlag;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Each field is quoted when set and printed as bare null when absent, in the same order as
		// the Parcel layout; with only pan set to "1234" the text begins
		// {"customerName":null,"productId":null,"productDesc":null,"pan":"1234".
		sb.append("{").append("\"customerName\":").append(customerName != null ? "\"" + customerName + "\"" : null).append(",\"productId\":").append(productId != null ? "\"" + productId + "\"" : null).append(",\"productDesc\":").append(productDesc != null ? "\"" + productDesc + "\"" : null).append(",\"pan\":").append(pan != null ? "\"" + pan + "\"" : null).append(",\"cardHolderName\":").append(cardHolderName != null ? "\"" + cardHolderName + "\"" : null).append(",\"cardHolderId\":").append(cardHolderId != null ? "\"" + cardHolderId + "\"" : null).append(",\"expiryDate\":").append(expiryDate != null ? "\"" + expiryDate + "\"" : null).append(",\"subscrFlag\":").append(subscrFlag != null ? "\"" + subscrFlag + "\"" : null).append(",\"eligibleFlag\":").append(eligibleFlag != null ? "\"" + eligibleFlag + "\"" : null).append(",\"profileFlag\":").append(profileFlag != null ? "\"" + profileFlag + "\"" : null).append(",\"profileEmail\":").append(profileEmail != null ? "\"" + profileEmail + "\"" : null).append(",\"profileMobile\":").append(profileMobile != null ? "\"" + profileMobile + "\"" : null).append(",\"ownerId\":").append(ownerId != null ? "\"" + ownerId + "\"" : null).append("}");
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor field by field, so a new field has to
		// go at the same position in both places.
		ParcelSerializer.writeObject(dest, customerName);
		ParcelSerializer.writeObject(dest, productId);
		ParcelSerializer.writeObject(dest, productDesc);
		ParcelSerializer.writeObject(dest, pan);
		ParcelSerializer.writeObject(dest, cardHolderName);
		ParcelSerializer.writeObject(dest, cardHolderId);
		ParcelSerializer.writeObject(dest, expiryDate);
		ParcelSerializer.writeObject(dest, subscrFlag);
		ParcelSerializer.writeObject(dest, eligibleFlag);
		ParcelSerializer.writeObject(dest, profileFlag);
		ParcelSerializer.writeObject(dest, profileEmail);
		ParcelSerializer.writeObject(dest, profileMobile);
		ParcelSerializer.writeObject(dest, ownerId);
	}

    /**
     * Returns profileMobile, the same field as getProfileMobile, so both always report the same
     * value.
     */
    public String getPhoneNumber() {
        return profileMobile;
    }

    /**
     * Returns pan, the same value as getPan.
     */
    public String getCardId() {
        return pan;
    }

    /**
     * This is the only getter for ownerId, and the Parcel constructor is the only shown member
     * that fills that field.
     */
    public String getOwnerId() {
        return ownerId;
    }

    /**
     * Returns cardHolderId; there is no getter under the field's own name.
     */
    public String getHolderId() {
        return cardHolderId;
    }

    /**
     * Returns eligibleFlag as raw text, the same value as getEligibleFlag; nothing parses it, so
     * callers compare the string itself.
     */
    public String getAvailability() {
        return eligibleFlag;
    }

    /**
     * Returns subscrFlag unchanged, the same value as getSubscrFlag.
     */
    public String getStatus() {
        return subscrFlag;
    }

    /**
     * Returns profileFlag unchanged, the same value as getProfileFlag.
     */
    public String getInitialStatus() {
        return profileFlag;
    }
}
