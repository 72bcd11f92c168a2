package hr.telleza.android.utils;

import android.text.TextUtils;

import hr.telleza.android.payment.recurring.ui.RecurringListFragment;
import hr.telleza.android.payment.recurring.ui.detail.RecurringDetailItem;
import hr.telleza.android.payment.recurring.ui.overview.RecurringUiItem;
import hr.telleza.android.template.PaymentTemplate;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Campaign;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Card;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardCollection;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentRulesConfig;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.VersionCheckResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide singleton, created eagerly, that holds the current session's data. None of its
 * accessors are synchronized.
 */
public class RecurringSession {
   private static RecurringSession instance = new RecurringSession();
   private String accountHolder;
   private CardData primaryContract;
   private String contractNumber;
   private String phoneNumber;
   private String email;
   private String bankCode;
   private String ticketId;
   private CardData secondaryContract;
   private Long ticketTimestamp;
   private ArrayList historyList;
   private ArrayList pendingItems;
   private ArrayList completedItems;
   private ArrayList selectedItems;
   private Account primaryCard;
   private Account secondaryCard;
   private boolean loaded;
   private String referenceId;
   private String locale;
   private String currency;
   private String description;
   private PaymentRulesConfig summary;
   private boolean valid;
   private Campaign mainProduct;
   private Campaign tariff;
   String userName;
   String customerId;
   private String sessionToken;
   boolean approved;
   private ArrayList cardList;
   private String tokenValue;
   private VersionCheckResponse paymentMethod;
   private String paymentType;
   private PaymentTemplate templateData;
   private RecurringUiItem recurringUi;
   private RecurringListFragment.RecurringItem recurringPlan;
   private RecurringDetailItem recurringDetail;
   private Beneficiary4 productInfo;
   private String firstName;
   private String lastName;
   private String branchCode;
   private String addressLine;
   private String mobileNumber;
   private String zipCode;
   private String cityName;
   private String countryCode;
   private String streetName;
   private boolean confirmed = false;
   private AccountsSummary accountInfo = new AccountsSummary();
   private CardCollection contractInfo = new CardCollection();
   private CardsResponse cardInfo = new CardsResponse();
   private List products = new ArrayList();
   private ArrayList offers = new ArrayList();
   private Long amount = Long.valueOf(0L);
   private List invoices = new ArrayList();
   private List notes = new ArrayList();
   private ArrayList spareItems = new ArrayList();
   private ArrayList spareEntries = new ArrayList();
   private ArrayList spareRecords = new ArrayList();
   private ArrayList spareValues = new ArrayList();
   private ArrayList spareElements = new ArrayList();
   private int retryCount = 0;

   private RecurringSession() {
   }

   /**
    * Days in month m of year y, using the Gregorian leap rule. With the two-digit year passed from
    * isValidDate, 00 counts as divisible by 400, so Feb 29 of year 00 passes.
    */
   private int dim(int m, int y) {
      if (m == 2) return y % 4 == 0 && y % 100 != 0 || y % 400 == 0 ? 29 : 28;
      return m == 4 || m == 6 || m == 9 || m == 11 ? 30 : 31;
   }

   /**
    * True only when the "RelatedKidsProduct" value resolves to "1".
    */
   private boolean isRelatedKidsProduct(Account account) {
      return AppUtils.getProductNameOrAlias("RelatedKidsProduct", account.getAttributes()).equals("1");
   }

   public static RecurringSession getInstance() {
      return instance;
   }

   public String getTokenValue() {
      return tokenValue;
   }

   public void setRecurringUi(RecurringUiItem value) {
      recurringUi = value;
   }

   public String getBankCode() {
      return bankCode;
   }

   public void setLoaded(boolean value) {
      loaded = value;
   }

   public Beneficiary4 getProductInfo() {
      return productInfo;
   }

   public void setSelectedItems(ArrayList value) {
      selectedItems = value;
   }

   public PaymentTemplate getTemplateData() {
      return templateData;
   }

   public void setPaymentType(String value) {
      paymentType = value;
   }

   public List getProducts() {
      return products;
   }

   public void setTokenValue(String value) {
      tokenValue = value;
   }

   public AccountsSummary getAccountInfo() {
      return accountInfo;
   }

   public void setProductInfo(Beneficiary4 value) {
      productInfo = value;
   }

   public CardCollection getContractInfo() {
      return contractInfo;
   }

   public void setTemplateData(PaymentTemplate value) {
      templateData = value;
   }

   public List getInvoices() {
      return invoices;
   }

   /**
    * Adds the given cards to the products, skipping those whose id is already present.
    */
   public void mergeItems(List items) {
      // On an empty list everything is added unchecked, so duplicates within items stay. Items
      // must be Card objects. A card whose id is null never matches and is always added.
      if (products.isEmpty()) {
         products.addAll(items);
      } else {
         Iterator i = items.iterator();

         while (i.hasNext()) {
            Card ii = (Card)i.next();
            boolean f = false;
            Iterator j = products.iterator();

            while (j.hasNext()) {
               Card ji = (Card)j.next();
               if (ji.getId() != null && ji.getId().equals(ii.getId())) {
                  f = true;
                  break;
               }
            }

            if (!f) {
               products.add ( ii );
            }
         }


      }
   }

   public PaymentRulesConfig getSummary() {
      return summary;
   }

   /**
    * Rebuilds the kids and non-kids lists of the given object from its accounts. Clearing first
    * means repeated calls don't duplicate entries. The value must not be null.
    */
   public void setAccountInfo(AccountsSummary value) {
      accountInfo = value;
      value.getKidsAccounts().clear();
      accountInfo.getNonKidsAccounts().clear();
      Iterator i = accountInfo.getAccounts().iterator();

      while (i.hasNext()) {
         Account ai = (Account)i.next();
         if (isRelatedKidsProduct(ai)) {
            accountInfo.getKidsAccounts().add ( ai );
         } else {
            accountInfo.getNonKidsAccounts().add ( ai );
         }
      }

   }

   public String getLastName() {
      return lastName;
   }

   public void setContractInfo(CardCollection value) {
      contractInfo = value;
   }

   public ArrayList getOffers() {
      return offers;
   }

   public void setInvoices(List value) {
      invoices = value;
   }

   public String getPhoneNumber() {
      return phoneNumber;
   }

   public void setSummary(PaymentRulesConfig value) {
      summary = value;
   }

   public int getRetryCount() {
      return retryCount;
   }

   public void setLastName(String value) {
      lastName = value;
   }

   public String getEmail() {
      return email;
   }

   public void setAddressLine(String value) {
      addressLine = value;
   }

   public Account getSecondaryCard() {
      return secondaryCard;
   }

   public void setOffers(ArrayList value) {
      offers = value;
   }

   public ArrayList getCardList() {
      return cardList;
   }

   public void setPhoneNumber(String value) {
      phoneNumber = value;
   }

   public Long getAmount() {
      return amount;
   }

   public void setCustomerId(String value) {
      customerId = value;
   }

   public String getCityName() {
      return cityName;
   }

   public void setRetryCount(int value) {
      retryCount = value;
   }

   /**
    * Turns a code whose first digit gives the century and whose next six digits are yyMMdd into yyyy-MM-dd.
    */
   public String formatDate(String value) {
      // Digit 0-2 gives 19, 3-4 gives 18, anything else 20. For example "1850412" becomes
      // "1985-04-12" and "3850412" becomes "1885-04-12". The value needs at least 7 characters and
      // a leading digit.
      int c1 = Integer.parseInt(value.substring(0, 1));
      String yy = value.substring(1, 3);
      String cc;
      if (c1 <= 2) {
         cc = "19";
      } else if (c1 <= 4) {
         cc = "18";
      } else {
         cc = "20";
      }

      return cc + yy + "-" + value.substring(3, 5) + "-" + value.substring(5, 7);


   }

   public void setEmail(String value) {
      email = value;
   }

   /**
    * A first char of 5 or 7 gives "1", 6 or 8 gives "2", and any other first char is returned as
    * is. An empty string throws.
    */
   public String mapCategory(String value) {
      char c = value.charAt(0);
      if (c != '5' && c != '7') {
         return c != '6' && c != '8' ? String.valueOf(c) : "2";
      } else {
         return "1";
      }
   }

   public void setSecondaryCard(Account value) {
      secondaryCard = value;
   }

   public String getFirstName() {
      return firstName;
   }

   public void setCardList(ArrayList value) {
      cardList = value;
   }

   public String getMobileNumber() {
      return mobileNumber;
   }

   /**
    * Only "true", in any case, sets the flag; null and anything else clear it.
    */
   public void setConfirmed(String value) {
      confirmed = Boolean.parseBoolean(value);
   }

   public String getCountryCode() {
      return countryCode;
   }

   public void setAmount(Long value) {
      amount = value;
   }

   public String getZipCode() {
      return zipCode;
   }

   public void setCityName(String value) {
      cityName = value;
   }

   public String getStreetName() {
      return streetName;
   }

   public void setBankCode(String value) {
      bankCode = value;
   }

   public CardsResponse getCardInfo() {
      return cardInfo;
   }

   public void setFirstName(String value) {
      firstName = value;
   }

   /**
    * True if any account has status 1. Every status checked must be non-null, since it is unboxed.
    */
   public boolean hasActiveCard() {
      boolean f = false;
      Iterator i = accountInfo.getAccounts().iterator();

      while (i.hasNext()) {
         if (((Account)i.next()).getStatus().longValue() == 1L) {
            f = true;
            break;
         }
      }

      return f;
   }

   public void setMobileNumber(String value) {
      mobileNumber = value;
   }

   public Long getTicketTimestamp() {
      return ticketTimestamp;
   }

   public boolean isLoaded() {
      return loaded;
   }

   public void setCountryCode(String value) {
      countryCode = value;
   }

   public String getBranchCode() {
      return branchCode;
   }

   public void setZipCode(String value) {
      zipCode = value;
   }

   public String getSessionToken() {
      return sessionToken;
   }

   public boolean isConfirmed() {
      return confirmed;
   }

   public void setStreetName(String value) {
      streetName = value;
   }

   public RecurringListFragment.RecurringItem getRecurringPlan() {
      return recurringPlan;
   }

   public void setTicketTimestamp(Long value) {
      ticketTimestamp = value;
   }

   public void setCardInfo(CardsResponse value) {
      cardInfo = value;
   }

   public Campaign getTariff() {
      return tariff;
   }

   public void setBranchCode(String value) {
      branchCode = value;
   }

   /**
    * Checks the month and day of a code whose characters 1-6 are yyMMdd.
    */
   public boolean isValidDate(String value) {
      // Checks only month 1-12 and day within that month. The century digit is ignored, so for
      // example "1000229" is valid because yy 00 counts as leap.
      int dd, mm, yy;
      boolean b = true;
      dd = Integer.parseInt(value.substring(5, 7));
      mm = Integer.parseInt(value.substring(3, 5));
      yy = Integer.parseInt(value.substring(1, 3));
      if (!(mm < 1 || mm > 12)) {
         int dim = dim(mm, yy);
         if (!(dd < 1 || dd > dim)) {
            return b;
         }
      }

      return false;
   }

   public Campaign getMainProduct() {
      return mainProduct;
   }

   public void setSessionToken(String value) {
      sessionToken = value;
   }

   public CardData getPrimaryContract() {
      return primaryContract;
   }

   public void setRecurringPlan(RecurringListFragment.RecurringItem value) {
      recurringPlan = value;
   }

   public boolean isApproved() {
      return approved;
   }

   public void setAccountHolder(String value) {
      accountHolder = value;
   }

   public String getLocale() {
      return locale;
   }

   public void setTariff(Campaign value) {
      tariff = value;
   }

   public String getCurrency() {
      return currency;
   }

   public void setMainProduct(Campaign value) {
      mainProduct = value;
   }

   public String getUserName() {
      return userName;
   }

   public void setPrimaryContract(CardData value) {
      primaryContract = value;
   }

   public String getDescription() {
      return description;
   }

   public void setTicketId(String value) {
      ticketId = value;
   }

   public List getNotes() {
      return notes;
   }

   public void setContractNumber(String value) {
      contractNumber = value;
   }

   public Account getPrimaryCard() {
      return primaryCard;
   }

   public void setApproved(boolean value) {
      approved = value;
   }

   public CardData getSecondaryContract() {
      return secondaryContract;
   }

   public void setLocale(String value) {
      locale = value;
   }

   public RecurringDetailItem getRecurringDetail() {
      return recurringDetail;
   }

   public void setCurrency(String value) {
      currency = value;
   }

   public ArrayList getHistoryList() {
      return historyList;
   }

   public void setUserName(String value) {
      userName = value;
   }

   public ArrayList getCompletedItems() {
      return completedItems;
   }

   public void setDescription(String value) {
      description = value;
   }

   public ArrayList getPendingItems() {
      return pendingItems;
   }

   public void setNotes(List value) {
      notes = value;
   }

   public String getReferenceId() {
      return referenceId;
   }

   public void setPrimaryCard(Account value) {
      primaryCard = value;
   }

   public boolean isValid() {
      return valid;
   }

   public void setSecondaryContract(CardData value) {
      secondaryContract = value;
   }

   public RecurringUiItem getRecurringUi() {
      return recurringUi;
   }

   public void setRecurringDetail(RecurringDetailItem value) {
      recurringDetail = value;
   }

   public void setReferenceId(String value) {
      referenceId = value;
   }

   public ArrayList getSelectedItems() {
      return selectedItems;
   }

   /**
    * The street name must be set first. The flag is true only when it is "F" and value is "1";
    * otherwise it is false.
    */
   public void setValidFlag(String value) {
      if ("F".equals(getStreetName())) {
         valid = !TextUtils.isEmpty ( value ) && value.equalsIgnoreCase ( "1" );
      } else {
         valid = false;
      }

   }

   public String getPaymentType() {
      return paymentType;
   }

   public void setPaymentMethod(VersionCheckResponse value) {
      paymentMethod = value;
   }
}
