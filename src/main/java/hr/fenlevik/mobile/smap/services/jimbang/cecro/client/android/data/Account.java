/*
 * Holds one account as a plain data object and copies it into and out of Android parcels through
 * ParcelSerializer. The parcel constructor and writeToParcel use one fixed sequence: four scalars,
 * then three lists each stored as a count followed by that many items, then four more scalars,
 * then two more counted lists. Values are matched by position alone, so a change on one side must
 * be made on the other or every later value lands in the wrong field. Many getters and setters
 * further down are aliases over the same few fields, so they share state. Every property alias
 * returns the same live list object.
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
public class Account implements Parcelable
{

  /**
   * The three lists hold KeyValuePair, AccountBalance and KeyValuePair2 items, going by the
   * casts below. Each list stays null until its getter or the parcel constructor fills it.
   */
  private String                  accountId;
  private ArrayList               balances;
  private String                  accountNumber;
  private ArrayList               additionalProperties;
  private Long                    accountTypeId;
  private ArrayList               settings;
  private Integer                 icon;
  private Long status;
  private String name;
  private String productType;
  private String productCode;
  /**
   * summaries has no lazy getter, so it stays null until a setter or the parcel constructor
   * assigns it; the writer counts a null list as zero items.
   */
  private ArrayList summaries;
  /**
   * Like summaries, subTypes is not created on demand, so getSubTypes can return null on an object
   * built with the no-argument constructor.
   */
  private ArrayList<KeyValuePair2> subTypes;

  public Account()
  {
    super();
  }

  /**
   * Creates object from parcel.
   * 
   * @param in
   */
  public Account(Parcel in)
  {
    // Each read takes the next value from the parcel in the order writeToParcel wrote it. No field
    // names travel with the data, so inserting or reordering a read shifts every field after it.
    this.accountId = (String)ParcelSerializer.readObject(in);
    this.accountTypeId = (Long)ParcelSerializer.readObject(in);
    this.accountNumber = (String)ParcelSerializer.readObject(in);
    this.icon = (Integer)ParcelSerializer.readObject(in);
    {
      // The count is unboxed from an Integer, so this slot must hold a non-null count. The loop
      // counts down only to run size times; items are appended, so the written order is kept.
      // Class.cast throws ClassCastException if an item is not a KeyValuePair.
      final int size = (Integer)ParcelSerializer.readObject(in);
      final ArrayList array = new ArrayList(size);
      for (int i = size; i > 0; i--) {
        array.add((KeyValuePair)KeyValuePair.class.cast(ParcelSerializer.readObject(in)));
      }
      this.settings = array;
    }
    {
      final int size = (Integer)ParcelSerializer.readObject(in);
      final ArrayList array = new ArrayList(size);
      for (int i = size; i > 0; i--) {
        array.add((AccountBalance)AccountBalance.class.cast(ParcelSerializer.readObject(in)));
      }
      this.balances = array;
    }
    {
      final int size = (Integer)ParcelSerializer.readObject(in);
      final ArrayList array = new ArrayList(size);
      for (int i = size; i > 0; i--) {
        array.add((KeyValuePair2)KeyValuePair2.class.cast(ParcelSerializer.readObject(in)));
      }
      this.additionalProperties = array;
    }

        // Reading continues with four scalars after the third list, which is where the writer
        // emits status, name, productType and productCode.
        status = (Long) ParcelSerializer.readObject(in);
        name = (String) ParcelSerializer.readObject(in);
        productType = (String) ParcelSerializer.readObject(in);
        productCode = (String) ParcelSerializer.readObject(in);
        // Unlike the first three lists, items here are added without a type check, so whatever
        // ParcelSerializer returns is stored. The writer sends 0 for a null list, and that
        // produces an empty list here rather than null, so after a round trip null summaries come
        // back empty.
        int summariesCount = (Integer) ParcelSerializer.readObject(in);
        summaries = new ArrayList(summariesCount);
        for (int i = 0; i < summariesCount; i++) {
            summaries.add(ParcelSerializer.readObject(in));
        }
        // Same count-then-items layout as summaries. A count of 0 again yields an empty list, not
        // null.
        int subTypesCount = (Integer) ParcelSerializer.readObject(in);
        subTypes = new ArrayList(subTypesCount);
        for (int i = 0; i < subTypesCount; i++) {
            subTypes.add(ParcelSerializer.readObject(in));
        }
  }

  public String getAccountId()
  {
    return this.accountId;
  }

  public String getAccountNumber()
  {
    return this.accountNumber;
  }

  public Long getAccountTypeId()
  {
    return this.accountTypeId;
  }

  /**
   * On first access a null list is replaced with a new empty one, so callers get a non-null list.
   * The stored list itself is returned, so edits through it change this account, and the property
   * aliases below hand out this same list.
   */
  public ArrayList<KeyValuePair2> getAdditionalProperties()
  {
    if (null == this.additionalProperties) {
      this.additionalProperties = new ArrayList();
    }
    return this.additionalProperties;
  }

  /**
   * 0 tells Android the parcel holds no special objects such as file descriptors.
   */
  public int describeContents()
  {
    return 0;
  }

  /**
   * The list is created on demand like the other lazy lists. The writer casts each item to
   * AccountBalance, so any other type placed here fails at write time.
   */
  public ArrayList<AccountBalance> getBalances()
  {
    if (null == this.balances) {
      this.balances = new ArrayList();
    }
    return this.balances;
  }

  public Integer getIcon()
  {
    return this.icon;
  }

  /**
   * The list is raw, but writeToParcel casts every element to KeyValuePair, so adding any other
   * type makes parceling throw ClassCastException.
   */
  public ArrayList getSettings()
  {
    if (null == this.settings) {
      this.settings = new ArrayList();
    }
    return this.settings;
  }

  public void setAccountId(final String accountId)
  {
    this.accountId = accountId;
  }

  public void setAccountNumber(final String accountNumber)
  {
    this.accountNumber = accountNumber;
  }

  public void setAccountTypeId(final Long accountTypeId)
  {
    this.accountTypeId = accountTypeId;
  }

  /**
   * Null is accepted; the next getAdditionalProperties call replaces it with a fresh empty list.
   */
  public void setAdditionalProperties(final ArrayList additionalProperties)
  {
    this.additionalProperties = additionalProperties;
  }

  public void setBalances(final ArrayList balances)
  {
    this.balances = balances;
  }

  public void setIcon(final Integer icon)
  {
    this.icon = icon;
  }

  public void setSettings(final ArrayList settings)
  {
    this.settings = settings;
  }

  /**
   * Builds a JSON-like string. String fields are quoted when set and print null otherwise, numbers
   * print bare, and lists use ArrayList's own toString. Because it goes through the list getters,
   * calling it replaces null lists with empty ones. Only the fields of the first parcel block
   * appear; status, name, the product fields and the two trailing lists are not printed.
   */
  public String toString()
  {
    final StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("{");
    stringBuilder.append("\"accountId\":").append(this.accountId != null ? "\"" + this.accountId + "\"" : null);
    stringBuilder.append(",\"accountTypeId\":").append(this.getAccountTypeId());
    stringBuilder.append(",\"accountNumber\":").append(this.accountNumber != null ? "\"" + this.accountNumber + "\"" : null);
    stringBuilder.append(",\"icon\":").append(this.getIcon());
    stringBuilder.append(",\"settings\":").append(this.getSettings());
    stringBuilder.append(",\"balances\":").append(this.getBalances());
    stringBuilder.append(",\"additionalProperties\":").append(this.getAdditionalProperties());
    stringBuilder.append("}");
    return stringBuilder.toString();
  }

  /**
   * Android finds this public static CREATOR field by name when rebuilding an Account from a
   * parcel. createFromParcel only delegates to the parcel constructor, and newArray allocates an
   * array of nulls.
   */
  public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
                                                            public Account createFromParcel(Parcel in)
                                                            {
                                                              return new Account(in);
                                                            }

                                                            public Account[] newArray(int size)
                                                            {
                                                              return new Account[size];
                                                            }
                                                          };

  /**
   * Writes in the same order the parcel constructor reads, and flags are ignored. Calling the list
   * getters first turns any null list into an empty one, so a null list goes out as count 0 and
   * the object keeps the new empty list afterwards.
   */
  public void writeToParcel(Parcel dest, int flags)
  {
    ParcelSerializer.writeObject(dest, accountId);
    ParcelSerializer.writeObject(dest, getAccountTypeId());
    ParcelSerializer.writeObject(dest, accountNumber);
    ParcelSerializer.writeObject(dest, icon);
    ParcelSerializer.writeObject(dest, getSettings().size());
    for (Iterator rec_iter = getSettings().iterator(); rec_iter.hasNext();) {
      // The cast throws ClassCastException for any element that is not a KeyValuePair. Values
      // already written stay in the parcel, so the parcel is left incomplete.
      ParcelSerializer.writeObject(dest, (KeyValuePair)rec_iter.next());
    }
    ParcelSerializer.writeObject(dest, getBalances().size());
    for (Iterator rec_iter = getBalances().iterator(); rec_iter.hasNext();) {
      ParcelSerializer.writeObject(dest, (AccountBalance)rec_iter.next());
    }
    ParcelSerializer.writeObject(dest, getAdditionalProperties().size());
    for (Iterator rec_iter = getAdditionalProperties().iterator(); rec_iter.hasNext();) {
      ParcelSerializer.writeObject(dest, (KeyValuePair2)rec_iter.next());
    }
        ParcelSerializer.writeObject(dest, status);
        ParcelSerializer.writeObject(dest, name);
        ParcelSerializer.writeObject(dest, productType);
        ParcelSerializer.writeObject(dest, productCode);
        // A null list is written as count 0 with no items, so the reader always finds a count in
        // this slot.
        ParcelSerializer.writeObject(dest, summaries != null ? summaries.size() : 0);
        if (summaries != null) {
            for (Object item : summaries) {
                ParcelSerializer.writeObject(dest, item);
            }
        }
        ParcelSerializer.writeObject(dest, subTypes != null ? subTypes.size() : 0);
        if (subTypes != null) {
            for (Object item : subTypes) {
                ParcelSerializer.writeObject(dest, item);
            }
        }
  }

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * Unlike getSettings, getBalances and getAdditionalProperties, this getter does not create a
     * list, so it returns null until one is set or read from a parcel.
     */
    public ArrayList getSummaries() {
        return summaries;
    }

    public void setSummaries(ArrayList summaries) {
        this.summaries = summaries;
    }

    public ArrayList<KeyValuePair2> getSubTypes() {
        return subTypes;
    }

    public void setSubTypes(ArrayList<KeyValuePair2> subTypes) {
        this.subTypes = subTypes;
    }

    /** The IBAN is the account number. */
    public String getIban() {
        // Returns accountNumber unchanged, the same value getAccountNumber, getNumber and
        // getDisplayNumber return.
        return accountNumber;
    }

    public String getNumber() {
        return accountNumber;
    }

    public String getDisplayNumber() {
        return accountNumber;
    }

    /**
     * setIban and setNumber both overwrite accountNumber, so every account-number getter sees the
     * new value.
     */
    public void setIban(String value) {
        accountNumber = value;
    }

    public void setNumber(String value) {
        accountNumber = value;
    }

    /**
     * Writes accountId, the value read by getId and getAccountId.
     */
    public void setId(String value) {
        accountId = value;
    }

    /** The account type id (1 current, 3 deposit, 4 loan, 5 credit line ...). */
    public Long getType() {
        // getType, getTypeId, getAccountType, getProductTypeId, getTypeCode and getGroupId all
        // return the same accountTypeId, which may be null.
        return accountTypeId;
    }

    public Long getTypeId() {
        return accountTypeId;
    }

    public Long getAccountType() {
        return accountTypeId;
    }

    public Long getProductTypeId() {
        return accountTypeId;
    }

    public Long getTypeCode() {
        return accountTypeId;
    }

    /** The balances, looked up by key. */
    public ArrayList getAmounts() {
        // Returns the live balances list from getBalances, creating it if it is still null.
        return getBalances();
    }

    /** The additional properties (alias, product name, product type ...), looked up by key. */
    public ArrayList getProperties() {
        // This getter and the alias getters after it, getAttributes included, all return the one
        // additionalProperties list. An item added through any of them shows up under all of them.
        return getAdditionalProperties();
    }

    public ArrayList getDetails() {
        return getAdditionalProperties();
    }

    public ArrayList getProducts() {
        return getAdditionalProperties();
    }

    public ArrayList getParameters() {
        return getAdditionalProperties();
    }

    public ArrayList getProductData() {
        return getAdditionalProperties();
    }

    public ArrayList getProduct() {
        return getAdditionalProperties();
    }

    public ArrayList getProductName() {
        return getAdditionalProperties();
    }

    public ArrayList getAliasProductDescriptions() {
        return getAdditionalProperties();
    }

    public ArrayList getBlockedAmount() {
        return getAdditionalProperties();
    }

    public String getId() {
        return accountId;
    }

    public Long getGroupId() {
        return accountTypeId;
    }

    public ArrayList getAttributes() {
        return getAdditionalProperties();
    }
}
