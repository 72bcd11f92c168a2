package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/** Class <code>PaymentOrder2</code> holds the payment order data.
 */
public class PaymentOrder2 implements Parcelable {

	/** The beneficiary */
	private BankAccountInfo beneficiary;
	/** The scheme */
	private String schNm;
	/** The payer */
	private PaymentRecipient payer;
	/** The payment */
	private Money payment;
	/** The type */
	private String tp;
	/** The intExp value */
	private Integer intExp;
	/** The pmtExp value */
	private Integer pmtExp;



	/** Creates a new instance of <code>PaymentOrder2</code> */
	public PaymentOrder2() {
		super();
	}

	/** Creates a new instance of <code>PaymentOrder2</code>
	 *
	 * @param parcel The parcelable instance
	 */
	public PaymentOrder2(Parcel parcel) {
		super();
		// The parcel order is tp, schNm, payment, beneficiary, payer, intExp, pmtExp, which
		// differs from the field declarations. It must stay identical to writeToParcel, because
		// values are matched by position only.
		this.tp = (String)ParcelSerializer.readObject(parcel);
		this.schNm = (String)ParcelSerializer.readObject(parcel);
		this.payment = (Money)ParcelSerializer.readObject(parcel);
		this.beneficiary = (BankAccountInfo)ParcelSerializer.readObject(parcel);
		this.payer = (PaymentRecipient)ParcelSerializer.readObject(parcel);
		// intExp and pmtExp are boxed Integers, so null stays distinct from 0. Callers must check
		// for null before unboxing them.
		this.intExp = (Integer)ParcelSerializer.readObject(parcel);
		this.pmtExp = (Integer)ParcelSerializer.readObject(parcel);
	}

	/**
	 * Gets the beneficiary
	 */
	public BankAccountInfo getBeneficiary() {
		return this.beneficiary;
	}
	/**
	 * Gets the intExp value
	 */
	public Integer getIntExp() {
		return this.intExp;
	}
	/**
	 * Gets the payer
	 */
	public PaymentRecipient getPayer() {
		return this.payer;
	}
	/**
	 * Gets the payment
	 */
	public Money getPayment() {
		return this.payment;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Gets the pmtExp value
	 */
	public Integer getPmtExp() {
		return this.pmtExp;
	}
	/**
	 * Gets the scheme
	 */
	public String getSchNm() {
		return this.schNm;
	}
	/**
	 * Gets the type
	 */
	public String getTp() {
		return this.tp;
	}

	/**
	 * Sets the beneficiary
	 *
	 * @param value The beneficiary.
	 */
	public void setBeneficiary(BankAccountInfo value) {
		this.beneficiary = value;
	}
	/**
	 * Sets the intExp value
	 *
	 * @param value The intExp value.
	 */
	public void setIntExp(Integer value) {
		this.intExp = value;
	}
	/**
	 * Sets the payer
	 *
	 * @param value The payer.
	 */
	public void setPayer(PaymentRecipient value) {
		this.payer = value;
	}
	/**
	 * Sets the payment
	 *
	 * @param value The payment.
	 */
	public void setPayment(Money value) {
		this.payment = value;
	}
	/**
	 * Sets the pmtExp value
	 *
	 * @param value The pmtExp value.
	 */
	public void setPmtExp(Integer value) {
		this.pmtExp = value;
	}
	/**
	 * Sets the scheme
	 *
	 * @param value The scheme.
	 */
	public void setSchNm(String value) {
		this.schNm = value;
	}
	/**
	 * Sets the type
	 *
	 * @param value The type.
	 */
	public void setTp(String value) {
		this.tp = value;
	}

	public String toString() {
		// Only tp and schNm are quoted. The nested objects and the two Integers print through
		// their own toString or as a bare null, e.g. "intExp":3 or "intExp":null.
		return "{\"tp\":" + ((this.tp != null) ? "\"" + this.tp + "\"" : null)
			 + ",\"schNm\":" + ((this.schNm != null) ? "\"" + this.schNm + "\"" : null)
			 + ",\"payment\":" + getPayment()
			 + ",\"beneficiary\":" + getBeneficiary()
			 + ",\"payer\":" + getPayer()
			 + ",\"intExp\":" + getIntExp()
			 + ",\"pmtExp\":" + getPmtExp()
			 + "}";
	}

	/**
	 * A new field has to go in at the same position here and in the parcel constructor, otherwise
	 * every value after it shifts.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		ParcelSerializer.writeObject(parcel, this.tp);
		ParcelSerializer.writeObject(parcel, this.schNm);
		ParcelSerializer.writeObject(parcel, this.payment);
		ParcelSerializer.writeObject(parcel, this.beneficiary);
		ParcelSerializer.writeObject(parcel, this.payer);
		ParcelSerializer.writeObject(parcel, this.intExp);
		ParcelSerializer.writeObject(parcel, this.pmtExp);
	}

	/** Transparent creator used for parcel marshalling */
	public static final Parcelable.Creator<PaymentOrder2> CREATOR = new Parcelable.Creator<PaymentOrder2>() {
		public PaymentOrder2 createFromParcel(Parcel parcel) {
			return new PaymentOrder2(parcel);
		}

		public PaymentOrder2[] newArray(int size) {
			return new PaymentOrder2[size];
		}
	};

    public void setOrder(Money value) {
        payment = value;
    }

    public void setExpiry(int value) {
        pmtExp = value;
    }

    public void setTimeout(int value) {
        intExp = value;
    }

    public void setType(String value) {
        tp = value;
    }

    public void setCreditor(BankAccountInfo value) {
        beneficiary = value;
    }

    public void setChannel(String value) {
        schNm = value;
    }

    public void setPaymentInfo(Money value) {
        payment = value;
    }
}
