/*
 * Groups a payment id, a debtor address, a debtor account and a list of transactions, and moves
 * them across Parcels. writeToParcel writes the three single fields, then the transaction count as
 * an Integer, then each transaction. The Parcel constructor reads the same sequence and uses the
 * count to know how many transactions follow. getTransactions replaces a null list with an empty
 * one, so writing and printing never see null there.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import hr.telleza.android.serialization.ParcelSerializer;

public class PaymentInfo implements Parcelable {
  private String paymentInfoId;
  private Address2 debtor;
  private AccountCurrency debtorAccount;
  /**
   * Raw list whose elements are expected to be Transactions: writeToParcel casts every element,
   * and the reader casts every value it reads.
   */
  private ArrayList transactions;

  public static final Parcelable.Creator<PaymentInfo> CREATOR = new Parcelable.Creator<PaymentInfo>() {
    public PaymentInfo createFromParcel(Parcel in) {
      return new PaymentInfo(in);
    }

    public PaymentInfo[] newArray(int size) {
      return new PaymentInfo[size];
    }
  };

  public PaymentInfo() {}

  public PaymentInfo(String paymentInfoId, Address2 debtor, AccountCurrency debtorAccount, ArrayList transactions) {
    this.paymentInfoId = paymentInfoId;
    this.debtor = debtor;
    this.debtorAccount = debtorAccount;
    this.transactions = transactions;
  }

  public PaymentInfo(Parcel in) {
    this.paymentInfoId = (String) ParcelSerializer.readObject(in);
    this.debtor = (Address2) ParcelSerializer.readObject(in);
    this.debtorAccount = (AccountCurrency) ParcelSerializer.readObject(in);
    // Unboxing assumes an Integer was written at this position; writeToParcel always writes one
    // here.
    int count = ((Integer)ParcelSerializer.readObject(in)).intValue();
    this.transactions = new ArrayList(count);

    // Counts down from count. With count 2 it reads two transactions, then sees count 0 and
    // returns, so exactly count objects are consumed.
    while(true) {
      int remaining = count - 1;
      if(count <= 0) {
        return;
      }

      // Class.cast lets a null element through but throws ClassCastException for any other value
      // that is not a Transaction.
      Transaction transaction = (Transaction)Transaction.class.cast(ParcelSerializer.readObject(in));
      this.transactions.add(transaction);
      count = remaining;
    }
  }

  public Address2 getDebtor() {
    return this.debtor;
  }

  public AccountCurrency getDebtorAccount() {
    return this.debtorAccount;
  }

  public String getPaymentInfoId() {
    return this.paymentInfoId;
  }

  /**
   * Because the list is created lazily here, calling toString or writeToParcel also stores an
   * empty list in the field when it was null.
   */
  public ArrayList getTransactions() {
    if(this.transactions == null) {
      this.transactions = new ArrayList();
    }

    return this.transactions;
  }

  public int describeContents() {
    return 0;
  }

  public void setDebtor(Address2 debtor) {
    this.debtor = debtor;
  }

  public void setDebtorAccount(AccountCurrency debtorAccount) {
    this.debtorAccount = debtorAccount;
  }

  public void setPaymentInfoId(String paymentInfoId) {
    this.paymentInfoId = paymentInfoId;
  }

  public void setTransactions(ArrayList transactions) {
    this.transactions = transactions;
  }

  public String toString() {
    return "{\"paymentInfoId\":" + (this.paymentInfoId != null?"\"" + this.paymentInfoId + "\"":null) + ",\"debtor\":" + this.getDebtor() + ",\"debtorAccount\":" + this.getDebtorAccount() + ",\"transactions\":" + this.getTransactions() + "}";
  }

  public void writeToParcel(Parcel dest, int flags) {
    ParcelSerializer.writeObject(dest, this.paymentInfoId);
    ParcelSerializer.writeObject(dest, this.debtor);
    ParcelSerializer.writeObject(dest, this.debtorAccount);
    // A null transactions field is written as a count of 0 through getTransactions.
    ParcelSerializer.writeObject(dest, Integer.valueOf(this.getTransactions().size()));
    Iterator iterator = this.getTransactions().iterator();

    while(iterator.hasNext()) {
      Transaction transaction = (Transaction)iterator.next();
      ParcelSerializer.writeObject(dest, transaction);
    }

  }
}
