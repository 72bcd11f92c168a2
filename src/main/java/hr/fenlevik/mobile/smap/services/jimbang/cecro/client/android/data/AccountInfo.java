/*
 * Holds one record of text, numeric and Boolean attributes, two nested objects and a list of
 * FieldDescriptor items, and copies it into and out of Android parcels with ParcelSerializer. The
 * parcel constructor and writeToParcel share one positional sequence: sixteen single values, a
 * counted list, then three more single values. That sequence differs from the order in which the
 * fields are declared. toString prints the fields in the same sequence as the parcel.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Class for serialization.
 * 
 */
public class AccountInfo implements Parcelable
{

  /**
   * The declaration order of these fields has no effect; only the matching sequence in the parcel
   * constructor and writeToParcel decides where each value sits in a parcel.
   */
  private GeoLocation  geolocation;
  private FieldSpec    issuerReference;
  private String       groupId;
  /**
   * A raw list that the parcel code treats as FieldDescriptor items. It is null until
   * getIssuerFields or the parcel constructor fills it.
   */
  private ArrayList    issuerFields;
  private String       name;
  private String       country;
  private String       address;
  private String       paymentSlipSpecimenUrl;
  private Integer      dueDay;
  private Boolean      isDirectDebitEnabled;
  private String       issuerId;
  private Integer      fiscalCode;
  private String       accountNumber;
  private Boolean      isInstantPaymentEnabled;
  private String       city;
  private Boolean      dueDateInFile;
  private String       logoUrl;
  private String       issuingPeriod;
  private Boolean      internalPayment;
  private Integer      invoicingDay;

  public AccountInfo()
  {
    super();
  }

  /**
   * Creates object from parcel.
   * 
   * @param in
   */
  public AccountInfo(Parcel in)
  {
    // Reading starts with issuerId and follows writeToParcel value for value. Adding, removing or
    // reordering a read without the matching write shifts every later field onto the wrong value.
    this.issuerId = (String)ParcelSerializer.readObject(in);
    this.logoUrl = (String)ParcelSerializer.readObject(in);
    this.groupId = (String)ParcelSerializer.readObject(in);
    this.name = (String)ParcelSerializer.readObject(in);
    this.address = (String)ParcelSerializer.readObject(in);
    this.city = (String)ParcelSerializer.readObject(in);
    this.country = (String)ParcelSerializer.readObject(in);
    // Each cast assumes the writer stored exactly that type in this slot, for example an Integer
    // for fiscalCode. A different type throws ClassCastException and the rest of the object is not
    // read.
    this.fiscalCode = (Integer)ParcelSerializer.readObject(in);
    this.internalPayment = (Boolean)ParcelSerializer.readObject(in);
    // geolocation and issuerReference are nested objects. Each takes one readObject call; how they
    // are encoded inside is up to ParcelSerializer.
    this.geolocation = (GeoLocation)ParcelSerializer.readObject(in);
    this.accountNumber = (String)ParcelSerializer.readObject(in);
    this.invoicingDay = (Integer)ParcelSerializer.readObject(in);
    this.dueDay = (Integer)ParcelSerializer.readObject(in);
    this.issuingPeriod = (String)ParcelSerializer.readObject(in);
    this.dueDateInFile = (Boolean)ParcelSerializer.readObject(in);
    this.issuerReference = (FieldSpec)ParcelSerializer.readObject(in);
    {
      // The count is stored first, and items follow. The count must be a non-null Integer for the
      // unboxing to work, each item must be a FieldDescriptor or Class.cast throws, and a count of
      // 0 gives an empty list rather than null.
      final int size = (Integer)ParcelSerializer.readObject(in);
      final ArrayList array = new ArrayList(size);
      for (int i = size; i > 0; i--) {
        array.add((FieldDescriptor)FieldDescriptor.class.cast(ParcelSerializer.readObject(in)));
      }
      this.issuerFields = array;
    }
    // The last three values come after the list, matching the end of writeToParcel.
    this.paymentSlipSpecimenUrl = (String)ParcelSerializer.readObject(in);
    this.isDirectDebitEnabled = (Boolean)ParcelSerializer.readObject(in);
    this.isInstantPaymentEnabled = (Boolean)ParcelSerializer.readObject(in);

  }

  public String getAccountNumber()
  {
    return this.accountNumber;
  }

  public String getAddress()
  {
    return this.address;
  }

  public Boolean getDueDateInFile()
  {
    return this.dueDateInFile;
  }

  public Integer getDueDay()
  {
    return this.dueDay;
  }

  public Integer getFiscalCode()
  {
    return this.fiscalCode;
  }

  public GeoLocation getGeolocation()
  {
    return this.geolocation;
  }

  public Boolean getInternalPayment()
  {
    return this.internalPayment;
  }

  public Integer getInvoicingDay()
  {
    return this.invoicingDay;
  }

  public Boolean getIsDirectDebitEnabled()
  {
    return this.isDirectDebitEnabled;
  }

  public Boolean getIsInstantPaymentEnabled()
  {
    return this.isInstantPaymentEnabled;
  }

  /**
   * A null list is replaced with a new empty one on first access. The stored list is returned, so
   * callers that add to it change this object.
   */
  public ArrayList getIssuerFields()
  {
    if (null == this.issuerFields) {
      this.issuerFields = new ArrayList();
    }
    return this.issuerFields;
  }

  public String getIssuerId()
  {
    return this.issuerId;
  }

  public FieldSpec getIssuerReference()
  {
    return this.issuerReference;
  }

  public String getName()
  {
    return this.name;
  }

  /**
   * 0 tells Android the parcel holds no special objects such as file descriptors.
   */
  public int describeContents()
  {
    return 0;
  }

  public void setCity(final String city)
  {
    this.city = city;
  }

  public void setCountry(final String country)
  {
    this.country = country;
  }

  public void setDueDateInFile(final Boolean dueDateInFile)
  {
    this.dueDateInFile = dueDateInFile;
  }

  public void setDueDay(final Integer dueDay)
  {
    this.dueDay = dueDay;
  }

  public void setFiscalCode(final Integer fiscalCode)
  {
    this.fiscalCode = fiscalCode;
  }

  public void setGeolocation(final GeoLocation geolocation)
  {
    this.geolocation = geolocation;
  }

  public void setGroupId(final String groupId)
  {
    this.groupId = groupId;
  }

  public void setInternalPayment(final Boolean internalPayment)
  {
    this.internalPayment = internalPayment;
  }

  public void setInvoicingDay(final Integer invoicingDay)
  {
    this.invoicingDay = invoicingDay;
  }

  public void setIsDirectDebitEnabled(Boolean isDirectDebitEnabled)
  {
    this.isDirectDebitEnabled = isDirectDebitEnabled;
  }

  public void setIsInstantPaymentEnabled(Boolean isInstantPaymentEnabled)
  {
    this.isInstantPaymentEnabled = isInstantPaymentEnabled;
  }

  public void setAccountNumber(final String accountNumber)
  {
    this.accountNumber = accountNumber;
  }

  public void setAddress(final String address)
  {
    this.address = address;
  }

  /**
   * Fields are printed in parcel order, not declaration order. Strings are quoted, Integers and
   * Booleans print bare, and null prints as null. geolocation and issuerReference rely on their
   * own toString. Reading issuerFields through its getter also replaces a null list with an empty
   * one as a side effect.
   */
  public String toString()
  {
    final StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("{");
    stringBuilder.append("\"issuerId\":").append(this.issuerId != null ? "\"" + this.issuerId + "\"" : null);
    stringBuilder.append(",\"logoUrl\":").append(this.logoUrl != null ? "\"" + this.logoUrl + "\"" : null);
    stringBuilder.append(",\"groupId\":").append(this.groupId != null ? "\"" + this.groupId + "\"" : null);
    stringBuilder.append(",\"name\":").append(this.name != null ? "\"" + this.name + "\"" : null);
    stringBuilder.append(",\"address\":").append(this.address != null ? "\"" + this.address + "\"" : null);
    stringBuilder.append(",\"city\":").append(this.city != null ? "\"" + this.city + "\"" : null);
    stringBuilder.append(",\"country\":").append(this.country != null ? "\"" + this.country + "\"" : null);
    stringBuilder.append(",\"fiscalCode\":").append(this.getFiscalCode());
    stringBuilder.append(",\"internalPayment\":").append(this.getInternalPayment());
    stringBuilder.append(",\"geolocation\":").append(this.getGeolocation());
    stringBuilder.append(",\"accountNumber\":").append(this.accountNumber != null ? "\"" + this.accountNumber + "\"" : null);
    stringBuilder.append(",\"invoicingDay\":").append(this.getInvoicingDay());
    stringBuilder.append(",\"dueDay\":").append(this.getDueDay());
    stringBuilder.append(",\"issuingPeriod\":").append(this.issuingPeriod != null ? "\"" + this.issuingPeriod + "\"" : null);
    stringBuilder.append(",\"dueDateInFile\":").append(this.getDueDateInFile());
    stringBuilder.append(",\"issuerReference\":").append(this.getIssuerReference());
    stringBuilder.append(",\"issuerFields\":").append(this.getIssuerFields());
    stringBuilder.append(",\"paymentSlipSpecimenUrl\":").append(this.paymentSlipSpecimenUrl != null ? "\"" + this.paymentSlipSpecimenUrl + "\"" : null);
    stringBuilder.append(",\"isDirectDebitEnabled\":").append(this.getIsDirectDebitEnabled());
    stringBuilder.append(",\"isInstantPaymentEnabled\":").append(this.getIsInstantPaymentEnabled());
    stringBuilder.append("}");
    return stringBuilder.toString();
  }

  /**
   * Android finds this public static CREATOR field by name when rebuilding an AccountInfo;
   * createFromParcel only delegates to the parcel constructor.
   */
  public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
                                                                public AccountInfo createFromParcel(Parcel in)
                                                                {
                                                                  return new AccountInfo(in);
                                                                }

                                                                public AccountInfo[] newArray(int size)
                                                                {
                                                                  return new AccountInfo[size];
                                                                }
                                                              };

  /**
   * Writes each field as one value in the order the parcel constructor reads them back; flags are
   * ignored.
   */
  public void writeToParcel(Parcel dest, int flags)
  {
    ParcelSerializer.writeObject(dest, issuerId);
    ParcelSerializer.writeObject(dest, logoUrl);
    ParcelSerializer.writeObject(dest, groupId);
    ParcelSerializer.writeObject(dest, name);
    ParcelSerializer.writeObject(dest, address);
    ParcelSerializer.writeObject(dest, city);
    ParcelSerializer.writeObject(dest, country);
    ParcelSerializer.writeObject(dest, fiscalCode);
    ParcelSerializer.writeObject(dest, internalPayment);
    ParcelSerializer.writeObject(dest, geolocation);
    ParcelSerializer.writeObject(dest, accountNumber);
    ParcelSerializer.writeObject(dest, invoicingDay);
    ParcelSerializer.writeObject(dest, dueDay);
    ParcelSerializer.writeObject(dest, issuingPeriod);
    ParcelSerializer.writeObject(dest, dueDateInFile);
    ParcelSerializer.writeObject(dest, issuerReference);
    // getIssuerFields turns a null list into an empty one, so a missing list is written as count
    // 0. Each item is cast to FieldDescriptor, which throws for any other type after the count has
    // already been written.
    ParcelSerializer.writeObject(dest, getIssuerFields().size());
    for (Iterator rec_iter = getIssuerFields().iterator(); rec_iter.hasNext();) {
      ParcelSerializer.writeObject(dest, (FieldDescriptor)rec_iter.next());
    }
    ParcelSerializer.writeObject(dest, paymentSlipSpecimenUrl);
    ParcelSerializer.writeObject(dest, isDirectDebitEnabled);
    ParcelSerializer.writeObject(dest, isInstantPaymentEnabled);
  }

  /**
   * Null is accepted; the next getIssuerFields call or parcel write replaces it with an empty
   * list.
   */
  public void setIssuerFields(ArrayList issuerFields)
  {
    this.issuerFields = issuerFields;
  }

  public void setIssuerId(String issuerId)
  {
    this.issuerId = issuerId;
  }

  public void setIssuerReference(FieldSpec issuerReference)
  {
    this.issuerReference = issuerReference;
  }

  public void setIssuingPeriod(String issuingPeriod)
  {
    this.issuingPeriod = issuingPeriod;
  }

  public void setLogoUrl(String logoUrl)
  {
    this.logoUrl = logoUrl;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setPaymentSlipSpecimenUrl(String paymentSlipSpecimenUrl)
  {
    this.paymentSlipSpecimenUrl = paymentSlipSpecimenUrl;
  }

    /** The issuer's fiscal code (CUI). */
    public Integer getCnp() {
        // Returns the same fiscalCode value as getFiscalCode.
        return fiscalCode;
    }

    public ArrayList getFields() {
        // Returns the live issuerFields list, creating it if it is still null.
        return getIssuerFields();
    }
}
