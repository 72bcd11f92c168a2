/*
 * Gathers a properties list, an AccountsSummary, a CardCollection, a PaymentRulesConfig and a
 * campaigns list into one Parcelable. Each list travels as a count followed by its entries, and
 * the three single objects are written between the two lists, so the Parcel constructor must read
 * in the same order writeToParcel writes. Both list getters create an empty list when the field is
 * null, and writeToParcel uses them, so unset lists are sent as zero counts.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import hr.telleza.android.serialization.ParcelSerializer;

public class UserData implements Parcelable {
  public UserData() {
  }

  private ArrayList userProperties;
  private AccountsSummary accounts;
  private CardCollection cards;
  private PaymentRulesConfig paymentCfg;
  private ArrayList campaigns;

  /**
   * With two properties and one campaign the parcel holds eight values: the count 2, two
   * KeyValuePair entries, accounts, cards, paymentCfg, the count 1 and one Campaign; each read
   * consumes the next one.
   */
  public UserData(Parcel in) {
    int propertyCount = (Integer)ParcelSerializer.readObject(in);
    userProperties = new ArrayList(propertyCount);
    while (propertyCount-- > 0) {
      // Class.cast throws ClassCastException if the entry is not a KeyValuePair, and a null count
      // throws when it is unboxed above.
      userProperties.add((KeyValuePair)KeyValuePair.class.cast(ParcelSerializer.readObject(in)));
    }
    accounts = (AccountsSummary)ParcelSerializer.readObject(in);
    cards = (CardCollection)ParcelSerializer.readObject(in);
    paymentCfg = (PaymentRulesConfig)ParcelSerializer.readObject(in);
    int campaignCount = (Integer)ParcelSerializer.readObject(in);
    campaigns = new ArrayList(campaignCount);
    while (campaignCount-- > 0) {
      campaigns.add((Campaign) Campaign.class.cast(ParcelSerializer.readObject(in)));
    }
  }

  /**
   * Unlike the list getters, the getters for accounts, cards and paymentCfg have no default and
   * return null when unset.
   */
  public AccountsSummary getAccounts() {
    return accounts;
  }

  public ArrayList getCampaigns() {
    if (campaigns == null) {
      campaigns = new ArrayList();
    }
    return campaigns;
  }

  public CardCollection getCards() {
    return cards;
  }

  public PaymentRulesConfig getPaymentCfg() {
    return paymentCfg;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public ArrayList getUserProperties() {
    if (userProperties == null) {
      userProperties = new ArrayList();
    }
    return userProperties;
  }

  public void setAccounts(AccountsSummary accounts) {
    this.accounts = accounts;
  }

  public void setCampaigns(ArrayList campaigns) {
    this.campaigns = campaigns;
  }

  public void setCards(CardCollection cards) {
    this.cards = cards;
  }

  public void setPaymentCfg(PaymentRulesConfig paymentCfg) {
    this.paymentCfg = paymentCfg;
  }

  public void setUserProperties(ArrayList userProperties) {
    this.userProperties = userProperties;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("{");
    // Going through the getters here replaces null lists with empty ones, so printing the object
    // changes its fields.
    sb.append("\"userProperties\":").append(getUserProperties());
    sb.append(",\"accounts\":").append(getAccounts());
    sb.append(",\"cards\":").append(getCards());
    sb.append(",\"paymentCfg\":").append(getPaymentCfg());
    sb.append(",\"campaigns\":").append(getCampaigns());
    sb.append("}");
    return sb.toString();
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    ParcelSerializer.writeObject(out, getUserProperties().size());
    Iterator propertyIterator = getUserProperties().iterator();
    while (propertyIterator.hasNext()) {
      ParcelSerializer.writeObject(out, propertyIterator.next());
    }
    // These three objects are passed straight to ParcelSerializer, with no count or presence
    // marker around them.
    ParcelSerializer.writeObject(out, accounts);
    ParcelSerializer.writeObject(out, cards);
    ParcelSerializer.writeObject(out, paymentCfg);
    ParcelSerializer.writeObject(out, getCampaigns().size());
    Iterator campaignIterator = getCampaigns().iterator();
    while (campaignIterator.hasNext()) {
      ParcelSerializer.writeObject(out, campaignIterator.next());
    }
  }

  public static final Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {
    public UserData createFromParcel(Parcel in) {
      return new UserData(in);
    }

    public UserData[] newArray(int size) {
      return new UserData[size];
    }
  };
}
