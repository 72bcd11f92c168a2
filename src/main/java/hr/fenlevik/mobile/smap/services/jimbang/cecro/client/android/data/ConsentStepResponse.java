/*
 * Holds the reply to one consent step: identifiers (stepId, consentId), a nonce, a temporary
 * token, a URL, and two pairs of status and message strings. It is built empty and filled through
 * setters, then sent through an Android Parcel, where all nine strings travel through
 * ParcelSerializer in a single fixed sequence. The Parcel constructor reads exactly what
 * writeToParcel writes, so a new field has to go in at the same position in both.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class ConsentStepResponse implements Parcelable
{

	/**
	 * Android looks up this public static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Creator<ConsentStepResponse> CREATOR = new Creator<ConsentStepResponse>()
	{

		@Override
		public ConsentStepResponse createFromParcel(Parcel source)
		{
			return new ConsentStepResponse(source);
		}

		@Override
		public ConsentStepResponse[] newArray(int size)
		{
			return new ConsentStepResponse[size];
		}
	};

	private String stepId;

	private String nonce;

	private String status;

	private String message;

	private String tempToken;

	private String consentId;

	private String url;

	private String statusCode;

	private String statusMessage;

	/**
	 * Reads the nine values in writeToParcel's order: stepId, nonce, status, message, tempToken,
	 * consentId, url, statusCode, statusMessage. Each read is cast to String, so a parcel with a
	 * non-string in any slot fails with ClassCastException.
	 */
	public ConsentStepResponse(Parcel parcel)
	{
		stepId = (String) ParcelSerializer.readObject(parcel);
		nonce = (String) ParcelSerializer.readObject(parcel);
		status = (String) ParcelSerializer.readObject(parcel);
		message = (String) ParcelSerializer.readObject(parcel);
		tempToken = (String) ParcelSerializer.readObject(parcel);
		consentId = (String) ParcelSerializer.readObject(parcel);
		url = (String) ParcelSerializer.readObject(parcel);
		statusCode = (String) ParcelSerializer.readObject(parcel);
		statusMessage = (String) ParcelSerializer.readObject(parcel);
	}

	public ConsentStepResponse()
	{
		super();
	}

	public String getConsentId()
	{
		return consentId;
	}

	public String getMessage()
	{
		return message;
	}

	public String getNonce()
	{
		return nonce;
	}

	public String getStatusCode()
	{
		return statusCode;
	}

	/**
	 * Returns 0, declaring that the flattened contents hold no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getStatusMessage()
	{
		return statusMessage;
	}

	public String getTempToken()
	{
		return tempToken;
	}

	public String getUrl()
	{
		return url;
	}

	public void setConsentId(String consentId)
	{
		this.consentId = consentId;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setNonce(String nonce)
	{
		this.nonce = nonce;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setStatusCode(String statusCode)
	{
		this.statusCode = statusCode;
	}

	public void setStatusMessage(String statusMessage)
	{
		this.statusMessage = statusMessage;
	}

	public void setStepId(String stepId)
	{
		this.stepId = stepId;
	}

	public void setTempToken(String tempToken)
	{
		this.tempToken = tempToken;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * Emits the fields in parcel order, with nulls unquoted; a response with only nonce "n1" set
	 * yields {"stepId":null,"nonce":"n1",...,"statusMessage":null}.
	 */
	@Override
	public String toString()
	{
		return "{" + "\"stepId\":" + (this.stepId != null ? "\"" + this.stepId + "\"" : null) + "," + "\"nonce\":"
				+ (this.nonce != null ? "\"" + this.nonce + "\"" : null) + "," + "\"status\":"
				+ (this.status != null ? "\"" + this.status + "\"" : null) + "," + "\"message\":"
				+ (this.message != null ? "\"" + this.message + "\"" : null) + "," + "\"tempToken\":"
				+ (this.tempToken != null ? "\"" + this.tempToken + "\"" : null) + "," + "\"consentId\":"
				+ (this.consentId != null ? "\"" + this.consentId + "\"" : null) + "," + "\"url\":"
				+ (this.url != null ? "\"" + this.url + "\"" : null) + "," + "\"statusCode\":"
				+ (this.statusCode != null ? "\"" + this.statusCode + "\"" : null) + "," + "\"statusMessage\":"
				+ (this.statusMessage != null ? "\"" + this.statusMessage + "\"" : null) + "}";
	}

	/**
	 * Writes each field unconditionally, null or not, to match the nine unconditional reads in the
	 * Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{

		ParcelSerializer.writeObject(parcel, this.stepId);
		ParcelSerializer.writeObject(parcel, this.nonce);
		ParcelSerializer.writeObject(parcel, this.status);
		ParcelSerializer.writeObject(parcel, this.message);
		ParcelSerializer.writeObject(parcel, this.tempToken);
		ParcelSerializer.writeObject(parcel, this.consentId);
		ParcelSerializer.writeObject(parcel, this.url);
		ParcelSerializer.writeObject(parcel, this.statusCode);
		ParcelSerializer.writeObject(parcel, this.statusMessage);
	}
}
