/*
 * Holds sixteen fields of a payment message, fourteen strings plus a Money value and a nested
 * PaymentMessage, and carries them across a Parcel in one fixed order. writeToParcel and the
 * Parcel constructor must list the fields in identical sequence, because a Parcel is read by
 * position and no field is tagged. getPayment and getPayee return the same objects as getPmt and
 * getMerchant. Six fields, msgDef, creDtTm, refMsgId, accptDtTm, uniqueId and schNm, have setters
 * but no getter, so they are read out only through the Parcel and toString.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class PaymentMessage3 implements Parcelable {

	private String msgDef;

	private String creDtTm;

	private String msgId;

	private String refMsgId;

	private String tp;

	private String status;

	private String accptDtTm;

	private String uniqueId;

	private String uniqueIdTp;

	private String orderId;

	private String schNm;

	private String pmtExpDtTm;

	private Money pmt;

	private PaymentMessage merchant;

	private String errorCode;

	private String errorDetails;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel o, int i) {
		ParcelSerializer.writeObject(o, this.msgDef);
		ParcelSerializer.writeObject(o, this.creDtTm);
		ParcelSerializer.writeObject(o, this.msgId);
		ParcelSerializer.writeObject(o, this.refMsgId);
		ParcelSerializer.writeObject(o, this.tp);
		ParcelSerializer.writeObject(o, this.status);
		ParcelSerializer.writeObject(o, this.accptDtTm);
		ParcelSerializer.writeObject(o, this.uniqueId);
		ParcelSerializer.writeObject(o, this.uniqueIdTp);
		ParcelSerializer.writeObject(o, this.orderId);
		ParcelSerializer.writeObject(o, this.schNm);
		ParcelSerializer.writeObject(o, this.pmtExpDtTm);
		ParcelSerializer.writeObject(o, this.pmt);
		ParcelSerializer.writeObject(o, this.merchant);
		ParcelSerializer.writeObject(o, this.errorCode);
		ParcelSerializer.writeObject(o, this.errorDetails);
	}

	public static final Creator<PaymentMessage3> CREATOR = new Creator<PaymentMessage3>() {

		@Override
		public PaymentMessage3 createFromParcel(Parcel o) {
			return new PaymentMessage3(o);
		}

		@Override
		public PaymentMessage3[] newArray(int size) {
			return new PaymentMessage3[size];
		}
	};

	public PaymentMessage3() {
	}

	public PaymentMessage3(Parcel o) {
		this.msgDef = (String) ParcelSerializer.readObject(o);
		this.creDtTm = (String) ParcelSerializer.readObject(o);
		this.msgId = (String) ParcelSerializer.readObject(o);
		this.refMsgId = (String) ParcelSerializer.readObject(o);
		this.tp = (String) ParcelSerializer.readObject(o);
		this.status = (String) ParcelSerializer.readObject(o);
		this.accptDtTm = (String) ParcelSerializer.readObject(o);
		this.uniqueId = (String) ParcelSerializer.readObject(o);
		this.uniqueIdTp = (String) ParcelSerializer.readObject(o);
		this.orderId = (String) ParcelSerializer.readObject(o);
		this.schNm = (String) ParcelSerializer.readObject(o);
		this.pmtExpDtTm = (String) ParcelSerializer.readObject(o);
		// These two casts are the only reads that are not String; the values written at these
		// positions must be a Money and a PaymentMessage, or null, and a String here throws
		// ClassCastException.
		this.pmt = (Money) ParcelSerializer.readObject(o);
		this.merchant = (PaymentMessage) ParcelSerializer.readObject(o);
		this.errorCode = (String) ParcelSerializer.readObject(o);
		this.errorDetails = (String) ParcelSerializer.readObject(o);
	}

	public String getErrorCode() {
		return this.errorCode;
	}

	public String getErrorDetails() {
		return this.errorDetails;
	}

	public PaymentMessage getMerchant() {
		return this.merchant;
	}

	public String getMsgId() {
		return this.msgId;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public Money getPmt() {
		return this.pmt;
	}

	public String getPmtExpDtTm() {
		return this.pmtExpDtTm;
	}

	public String getStatus() {
		return this.status;
	}

	public String getTp() {
		return this.tp;
	}

	public String getUniqueIdTp() {
		return uniqueIdTp;
	}

	/**
	 * Assigns the parameter named tp to uniqueIdTp, not to the tp field; setTp is what writes tp.
	 */
	public void setUniqueIdTp(String tp) {
		uniqueIdTp = tp;
	}

	public void setAccptDtTm(String accptDtTm) {
		this.accptDtTm = accptDtTm;
	}

	public void setCreDtTm(String creDtTm) {
		this.creDtTm = creDtTm;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorDetails(String errorDetails) {
		this.errorDetails = errorDetails;
	}

	public void setMerchant(PaymentMessage merchant) {
		this.merchant = merchant;
	}

	public void setMsgDef(String msgDef) {
		this.msgDef = msgDef;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPmt(Money pmt) {
		this.pmt = pmt;
	}

	public void setPmtExpDtTm(String pmtExpDtTm) {
		this.pmtExpDtTm = pmtExpDtTm;
	}

	public void setSchNm(String schNm) {
		this.schNm = schNm;
	}

	public void setRefMsgId(String refMsgId) {
		this.refMsgId = refMsgId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("{");

		b.append("\"msgDef\":");
		b.append(this.msgDef != null ? "\"" + this.msgDef + "\"" : null);

		b.append(",\"creDtTm\":");
		b.append(this.creDtTm != null ? "\"" + this.creDtTm + "\"" : null);

		b.append(",\"msgId\":");
		b.append(this.msgId != null ? "\"" + this.msgId + "\"" : null);

		b.append(",\"refMsgId\":");
		b.append(this.refMsgId != null ? "\"" + this.refMsgId + "\"" : null);

		b.append(",\"tp\":");
		b.append(this.tp != null ? "\"" + this.tp + "\"" : null);

		b.append(",\"status\":");
		b.append(this.status != null ? "\"" + this.status + "\"" : null);

		b.append(",\"accptDtTm\":");
		b.append(this.accptDtTm != null ? "\"" + this.accptDtTm + "\"" : null);

		b.append(",\"uniqueId\":");
		b.append(this.uniqueId != null ? "\"" + this.uniqueId + "\"" : null);

		b.append(",\"uniqueIdTp\":");
		b.append(this.uniqueIdTp != null ? "\"" + this.uniqueIdTp + "\""
				: null);

		b.append(",\"orderId\":");
		b.append(this.orderId != null ? "\"" + this.orderId + "\"" : null);

		b.append(",\"schNm\":");
		b.append(this.schNm != null ? "\"" + this.schNm + "\"" : null);

		b.append(",\"pmtExpDtTm\":");
		b.append(this.pmtExpDtTm != null ? "\"" + this.pmtExpDtTm + "\"" : null);

		b.append(",\"pmt\":");
		b.append(getPmt());

		b.append(",\"merchant\":");
		b.append(getMerchant());

		b.append(",\"errorCode\":");
		b.append(this.errorCode != null ? "\"" + this.errorCode + "\"" : null);

		b.append(",\"errorDetails\":");
		b.append(this.errorDetails != null ? "\"" + this.errorDetails + "\""
				: null);

		b.append("}");

		return b.toString();
	}


    /**
     * Alias of getPmt that returns the same Money reference.
     */
    public Money getPayment() {
        return pmt;
    }

    /**
     * Alias of getMerchant that returns the same PaymentMessage reference.
     */
    public PaymentMessage getPayee() {
        return merchant;
    }
}
