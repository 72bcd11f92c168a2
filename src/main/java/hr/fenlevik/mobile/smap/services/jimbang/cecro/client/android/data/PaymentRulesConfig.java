/*
 * Bundles three lists, of KeyValuePair rules, PaymentForm configs and CardPaymentInfoExt entries,
 * and sends them through a Parcel as three blocks, each a count followed by its elements, in that
 * fixed order. Every list getter turns a null list into an empty one, so writeToParcel and
 * toString work on a new or partly set object. Several accessor names return the same underlying
 * lists, so a change made through one is seen through the others.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class PaymentRulesConfig implements Parcelable {
	private ArrayList internalFrmRules;
	private ArrayList specPayCfgs;
	private ArrayList<CardPaymentInfoExt> paymentInfos;
	
	public PaymentRulesConfig() {
		super();
	}
	
	// Constructor used in the custom object deserialization process.
	@SuppressWarnings("unchecked")
	public PaymentRulesConfig(final Parcel in) {
		// One size variable serves all three blocks. It ends at -1 after each loop, which does no
		// harm because the next block sets it again from the parcel before using it.
		int size = (Integer)ParcelSerializer.readObject(in);
		internalFrmRules = new ArrayList(size);
		
		while (size-- > 0) {
			// Elements must be KeyValuePair here, PaymentForm in the second block and
			// CardPaymentInfoExt in the third. A mismatch throws ClassCastException, while null
			// elements pass the cast.
			internalFrmRules.add(KeyValuePair.class.cast(ParcelSerializer.readObject(in)));
		}
		
		size = (Integer)ParcelSerializer.readObject(in);
		specPayCfgs = new ArrayList(size);
		
		while (size-- > 0) {
			specPayCfgs.add(PaymentForm.class.cast(ParcelSerializer.readObject(in)));
		}

		size = (Integer)ParcelSerializer.readObject(in);
		paymentInfos = new ArrayList<>(size);
		while (size-- > 0) {
			paymentInfos.add(CardPaymentInfoExt.class.cast(ParcelSerializer.readObject(in)));
		}
	}
	
	// Getters
	@SuppressWarnings("unchecked")
	public ArrayList getInternalFrmRules() {
		if (internalFrmRules == null) {
			internalFrmRules = new ArrayList();
		}
		
		return internalFrmRules;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList getSpecPayCfgs() {
		if (specPayCfgs == null) {
			specPayCfgs = new ArrayList();
		}
		
		return specPayCfgs;
	}
	
	/** Settings per payment type (type id and allowed debtor accounts); never null. */
	public ArrayList<CardPaymentInfoExt> getPaymentInfos() {
		if (paymentInfos == null) {
			paymentInfos = new ArrayList<>();
		}
		return paymentInfos;
	}

	public void setPaymentInfos(final ArrayList<CardPaymentInfoExt> paymentInfos) {
		this.paymentInfos = paymentInfos;
	}

	// Setters
	public void setInternalFrmRules(final ArrayList internalFrmRules) {
		this.internalFrmRules = internalFrmRules;
	}
	
	public void setSpecPayCfgs(final ArrayList specPayCfgs) {
		this.specPayCfgs = specPayCfgs;
	}
	
	@Override
	public String toString() {
		// Lists print through ArrayList.toString, so each element appears through its own
		// toString. An empty config prints
		// {"internalFrmRules":[],"specPayCfgs":[],"paymentInfos":[]}.
		return "{" +
				"\"internalFrmRules\":" + getInternalFrmRules() +
				",\"specPayCfgs\":" + getSpecPayCfgs() +
				",\"paymentInfos\":" + getPaymentInfos() +
				"}";
	}

	// Custom object serialization.
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		ParcelSerializer.writeObject(out, getInternalFrmRules().size());
		
		// The raw lists are cast only for iteration, so an element of the wrong type fails here
		// with ClassCastException, not when it was added.
		for (KeyValuePair obj : (ArrayList<KeyValuePair>)getInternalFrmRules()) {
			ParcelSerializer.writeObject(out, obj);
		}
		
		ParcelSerializer.writeObject(out, getSpecPayCfgs().size());
		
		for (PaymentForm obj : (ArrayList<PaymentForm>)getSpecPayCfgs()) {
			ParcelSerializer.writeObject(out, obj);
		}

		ParcelSerializer.writeObject(out, getPaymentInfos().size());
		for (CardPaymentInfoExt obj : getPaymentInfos()) {
			ParcelSerializer.writeObject(out, obj);
		}
	}

	// Custom object deserialization.
	public static final Parcelable.Creator<PaymentRulesConfig> CREATOR = new Parcelable.Creator<PaymentRulesConfig>() {
		@Override
		public PaymentRulesConfig createFromParcel(final Parcel in) {
			return new PaymentRulesConfig(in);
		}

		@Override
		public PaymentRulesConfig[] newArray(final int size) {
			return new PaymentRulesConfig[size];
		}
	};

    /**
     * getList, getConfigs and getPaymentTypes all return the specPayCfgs field itself through
     * getSpecPayCfgs, so adding to one list is visible through the other two.
     */
    public ArrayList getList() {
        return getSpecPayCfgs();
    }

    public ArrayList getConfigs() {
        return getSpecPayCfgs();
    }

    public ArrayList getPaymentTypes() {
        return getSpecPayCfgs();
    }

    /** The value kept as the session payment config: the internal form rules, as at login. */
    public ArrayList getValue() {
        return getInternalFrmRules();
    }
}
