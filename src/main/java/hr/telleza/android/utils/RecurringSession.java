/*
 * Holds the logged-in user's session state in one process-wide object: identity strings, account,
 * card and contract summaries, current selections, payment configuration and screen flags. Screens
 * obtain it through getInstance and read or write fields through accessors. Many accessors are
 * alternate names for one field, so a value stored under one name is seen under all its aliases. A
 * few accessors derive values: setAccountInfo splits accounts into kids and non-kids lists, and
 * several getters fall back from one field to another. clear replaces the whole instance, so
 * callers must call getInstance again rather than keep an older reference.
 */
package hr.telleza.android.utils;

import android.text.TextUtils;

import hr.telleza.android.payment.recurring.ui.RecurringListFragment;
import hr.telleza.android.payment.recurring.ui.RecurringPaymentsFragment;
import hr.telleza.android.payment.recurring.ui.RecurringPaymentsFragment2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BenefListType;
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

public class RecurringSession {
   /**
    * Created when the class loads; clear swaps in a fresh object, and any reference taken earlier
    * keeps showing the old data.
    */
   private static RecurringSession instance = new RecurringSession();
   /**
    * Fields without an initializer start as null, false or 0, and their plain getters return them
    * unchanged, so callers see null until the matching setter runs.
    */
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
   /**
    * userName, customerId and approved have package access, so classes in this package can change
    * them without going through the setters.
    */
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
   /**
    * Changed only from text, by setConfirmed.
    */
   private boolean confirmed = false;
   /**
    * These three start as empty objects rather than null, so their getters return something usable
    * before any login data is stored.
    */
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
   /**
    * Starts empty, so getPersonId falls back to persId until an authorised person id is stored.
    */
   private String authPersId = "";
   private String userEmailDefined;
   private String ropayOption;
   private String geolocationConsent;
   private String sessionId;
   private CardCollection detectionType;
   private ArrayList paymentCfgValue;
   private String mandatoryDataUpdate;
   private String ropayDescription;
   private String userType;
   /**
    * The identifier strings start empty rather than null; getCnpCui still checks cui for null
    * because a setter may store one.
    */
   private String cnp = "";
   private String authCnp = "";
   private String cui = "";
   private String persId = "";
   private String userId = "";
   private String persIdHash;
   private String budgetTaxPayerNumber;
   private String vignetteAuth;
   private String psd2AccInfoClientId;
   private String eligibleForScanFromHome;
   private String groupamaOption;
   private String nfcOption = "";
   private String travelFlag = "";
   private String productCode = "";
   private String personalDataStatus;
   private String choice;
   private boolean storedFlag;
   private Long unreadCount;
   private Account selectedAccount;
   private Account sourceAccount;
   private Account transferAccount;
   private Account defaultAccount;
   private Account pendingAccount;
   private String preselectedAccount;
   private RecurringPaymentsFragment.RecurringItem selectedStandingOrder;
   private RecurringPaymentsFragment2.RecurringItem selectedRecurringItem;
   private List<BenefListType> benefListTypes = new ArrayList<>();
   private List<Long> currencyAccountTypeIds = new ArrayList<>();
   private List<Long> buySourceTypeIds = new ArrayList<>();
   private List<Long> sellDestinationTypeIds = new ArrayList<>();
   private List depositProducts = new ArrayList();
   private ArrayList savedFieldValues;
   private ArrayList optionMenus;
   private boolean loggedIn;
   private boolean loginCompleted;
   private boolean geolocationPermissionRequired;
   private boolean exchangeRatesPending;
   private String primaryText = "";
   private String defaultText = "";
   private int paymentMode;
   private int paymentChoice;
   private int pendingTemplateFlag;
   private int templateSource;
   private int templateState;
   private int navigationTarget;
   private String selectedCardName;
   private String selectedCardTypeCode;
   private Object pendingPayment;
   private Object editedPayment;
   private Object editedOrder;
   private Object editedTemplate;
   private Object recurringPayment;
   private String targetLink;
   private String cardId;
   private String alternateCardId;
   private String recurringSessionId;
   private String accountType;
   private String femaleAccountType;
   private String paymentPurpose;
   private String iban;
   private List accountPairs = new ArrayList();
   private ArrayList cardNotificationCache = new ArrayList();

   /**
    * Private, so the only instances are the one made for the static field and the ones made by
    * clear.
    */
   private RecurringSession() {
   }

   /**
    * Days in month m of year y under the leap rule (divisible by 4 but not by 100, or divisible by
    * 400). isValidDate passes a two-digit year, so y=0 is a leap year: 0%100 is 0, which fails the
    * first test, but 0%400 is 0, giving 29. y=23 gives 28 and y=24 gives 29.
    */
   private int dim(int m, int y) {
      if (m == 2) return y % 4 == 0 && y % 100 != 0 || y % 400 == 0 ? 29 : 28;
      return m == 4 || m == 6 || m == 9 || m == 11 ? 30 : 31;
   }

   private boolean isRelatedKidsProduct(Account account) {
      // True only when the lookup of "RelatedKidsProduct" among the account's additional
      // properties yields exactly "1"; setAccountInfo puts such accounts in the kids list.
      return AppUtils.getProductNameOrAlias("RelatedKidsProduct", account.getAdditionalProperties()).equals("1");
   }

   public static RecurringSession getInstance() {
      // Callers should read the session through this every time, because clear replaces the object
      // it returns.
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

   public List<hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.MenuItem2> getProducts() {
      // Hands out the live list, not a copy, so mergeItems, setProducts and any edits by callers
      // all change what later readers see.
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
      // When the product list is empty it takes every item at once, without checking for
      // duplicates even among the items themselves.
      if (products.isEmpty()) {
         products.addAll(items);
      } else {
         Iterator i = items.iterator();

         while (i.hasNext()) {
            // Every element of items, and of products once the scan starts, must be a Card, or the
            // cast throws.
            Card ii = (Card)i.next();
            boolean f = false;
            Iterator j = products.iterator();

            while (j.hasNext()) {
               Card ji = (Card)j.next();
               // Compares only against existing cards that have an id, so an incoming card is
               // added unless an existing card shares its non-null id. For example, products with
               // ids A and B merged with items B and C gains only C. Each item scans the whole
               // product list.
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

   public void setAccountInfo(AccountsSummary value) {
      accountInfo = value;
      // value must not be null, since its lists are used at once. Clearing them first stops
      // repeated calls from adding accounts twice; each account from getAccounts then goes into
      // exactly one of the two lists.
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
      // Until a screen stores another one, the phone number is the login's mobile number (msisdn).
      return phoneNumber != null ? phoneNumber : mobileNumber != null ? mobileNumber : "";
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
      // Starts at 0, but setAmount may store null.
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
      // Example: "1850312" has first digit 1, giving century 19, so the result is "1985-03-12".
      // First digits 3 and 4 give 18, and any digit from 5 up gives 20. The value needs at least
      // seven characters with a digit first; month and day are copied without checks, which
      // isValidDate provides.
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

   public String mapCategory(String value) {
      // Only the first character counts, so value must not be empty. 5 or 7 give "1", 6 or 8 give
      // "2", and any other character is returned as itself; "6123" gives "2" and "1123" gives "1".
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

   public void setConfirmed(String value) {
      // Boolean.parseBoolean yields true only for "true" in any letter case; null or any other
      // text clears the flag.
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

   public boolean hasActiveCard() {
      // Returns true at the first account in accountInfo with status 1. Each status it reaches is
      // unboxed, so it must not be null.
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

   /**
    * sessionToken is also what getAuthToken returns.
    */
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
      int dd, mm, yy;
      boolean b = true;
      // Reads the day, month and two-digit year from fixed positions; a non-digit there throws
      // NumberFormatException.
      dd = Integer.parseInt(value.substring(5, 7));
      mm = Integer.parseInt(value.substring(3, 5));
      yy = Integer.parseInt(value.substring(1, 3));
      // The month must be 1 to 12 and the day 1 to that month's length. Example: "1850229" has
      // year 85, whose February has 28 days, so day 29 fails; "1840229" passes because 84 is a
      // leap year.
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

   public void setValidFlag(String value) {
      // valid becomes true only when streetName holds "F" and the value is "1" in any case; every
      // other combination, including a null or empty value, stores false. setValidated sets the
      // flag without these checks.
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

   /**
    * This getter and the five after it all return accountInfo, the same object getAccountInfo
    * returns.
    */
   public AccountsSummary getAccountsSummary() {
      return accountInfo;
   }

   public AccountsSummary getAccountsData() {
      return accountInfo;
   }

   public AccountsSummary getAccountsResponse() {
      return accountInfo;
   }

   public AccountsSummary getAccountsResult() {
      return accountInfo;
   }

   public AccountsSummary getUserData() {
      return accountInfo;
   }

   public AccountsSummary getSettings() {
      return accountInfo;
   }

   /**
    * setAccountsSummary, setAccounts and setAccountsData all go through setAccountInfo, so the
    * kids split is rebuilt every time.
    */
   public void setAccountsSummary(AccountsSummary value) {
      setAccountInfo(value);
   }

   public void setAccounts(AccountsSummary value) {
      setAccountInfo(value);
   }

   /**
    * getCardsSummary, getCardCollection, getCardsData and getWalletData all return contractInfo,
    * like getContractInfo.
    */
   public CardCollection getCardsSummary() {
      return contractInfo;
   }

   public CardCollection getCardCollection() {
      return contractInfo;
   }

   public CardCollection getCardsData() {
      return contractInfo;
   }

   /**
    * The cardholder lookup's cards (getCardholderCards, kept at login) as the Card objects the card
    * notification screen matches: the card's id is its token, its number the masked number.
    */
   public CardCollection getCardNumbers() {
      // Builds a new collection on every call, one Card for each entry of cardInfo in the same
      // order; changes to the result never reach cardInfo.
      CardCollection numbers = new CardCollection();
      for (CardData data : cardInfo.getCards()) {
         Card card = new Card();
         card.setCardToken(data.getCardId());
         card.setMaskedCardNo(data.getCardNumber());
         numbers.getCards().add(card);
      }
      return numbers;
   }

   public CardCollection getWalletData() {
      return contractInfo;
   }

   /**
    * setCards and setCardCollection both replace contractInfo through setContractInfo.
    */
   public void setCards(CardCollection value) {
      setContractInfo(value);
   }

   public void setCardCollection(CardCollection value) {
      setContractInfo(value);
   }

   public CardsResponse getCardsResponse() {
      return cardInfo;
   }

   /**
    * setCardsResponse, store and setCardInfo all replace cardInfo, the object getCardNumbers
    * reads.
    */
   public void setCardsResponse(CardsResponse value) {
      cardInfo = value;
   }

   public void store(CardsResponse value) {
      cardInfo = value;
   }

   /**
    * getSelectedCard, getCurrentCard and getCardData return primaryContract; setSelectedCard
    * writes it, like setPrimaryContract.
    */
   public CardData getSelectedCard() {
      return primaryContract;
   }

   public CardData getCurrentCard() {
      return primaryContract;
   }

   public CardData getCardData() {
      return primaryContract;
   }

   public void setSelectedCard(CardData value) {
      primaryContract = value;
   }

   /**
    * The template getters, getTemplateData included, share templateData with setSelectedTemplate,
    * setPaymentTemplate and setTemplateData.
    */
   public PaymentTemplate getSelectedTemplate() {
      return templateData;
   }

   public PaymentTemplate getPaymentTemplate() {
      return templateData;
   }

   public PaymentTemplate getTemplate() {
      return templateData;
   }

   public void setSelectedTemplate(PaymentTemplate value) {
      templateData = value;
   }

   /**
    * Every beneficiary getter and setter here uses productInfo, the field getProductInfo returns.
    */
   public Beneficiary4 getSelectedBeneficiary() {
      return productInfo;
   }

   public Beneficiary4 getBeneficiary() {
      return productInfo;
   }

   public Beneficiary4 getCurrentBeneficiary() {
      return productInfo;
   }

   public void setSelectedBeneficiary(Beneficiary4 value) {
      productInfo = value;
   }

   public void setBeneficiary(Beneficiary4 value) {
      productInfo = value;
   }

   public void setCurrentBeneficiary(Beneficiary4 value) {
      productInfo = value;
   }

   /**
    * Every PaymentRulesConfig getter from here to getPaymentTypeAccounts returns summary, as do
    * getSummary and getSpecPayConfigsResult; setSummary, setPaymentConfig, setPaymentCfg and
    * setPaymentCfgDetails all replace it.
    */
   public PaymentRulesConfig getPaymentConfig() {
      return summary;
   }

   public PaymentRulesConfig getSpecPayConfig() {
      return summary;
   }

   public PaymentRulesConfig getSpecPayConfigs() {
      return summary;
   }

   public PaymentRulesConfig getSpecialPaymentConfig() {
      return summary;
   }

   public PaymentRulesConfig getSpecialPaymentConfigs() {
      return summary;
   }

   public PaymentRulesConfig getSpecialPaymentsConfig() {
      return summary;
   }

   public PaymentRulesConfig getPaymentSettings() {
      return summary;
   }

   public PaymentRulesConfig getPaymentFormsResponse() {
      return summary;
   }

   public PaymentRulesConfig getSpecialPayments() {
      return summary;
   }

   public PaymentRulesConfig getSpecPayResult() {
      return summary;
   }

   public PaymentRulesConfig getAppStartResponse() {
      return summary;
   }

   public PaymentRulesConfig getPaymentConfiguration() {
      return summary;
   }

   public PaymentRulesConfig getPaymentForms() {
      return summary;
   }

   public PaymentRulesConfig getPaymentTypeAccounts() {
      return summary;
   }

   public void setPaymentConfig(PaymentRulesConfig value) {
      summary = value;
   }

   public void setPaymentCfg(PaymentRulesConfig value) {
      summary = value;
   }

   /**
    * Legal consent and legal campaign share tariff with getTariff and setTariff.
    */
   public Campaign getLegalConsent() {
      return tariff;
   }

   public void setLegalConsent(Campaign value) {
      tariff = value;
   }

   public void setLegalCampaign(Campaign value) {
      tariff = value;
   }

   /**
    * Marketing consent and marketing campaign share mainProduct with getMainProduct and
    * setMainProduct.
    */
   public Campaign getMarketingConsent() {
      return mainProduct;
   }

   public void setMarketingConsent(Campaign value) {
      mainProduct = value;
   }

   public void setMarketingCampaign(Campaign value) {
      mainProduct = value;
   }

   /**
    * getSelectedRecurring and getRecurringItem read recurringPlan, the field getRecurringPlan
    * returns.
    */
   public RecurringListFragment.RecurringItem getSelectedRecurring() {
      return recurringPlan;
   }

   public RecurringListFragment.RecurringItem getRecurringItem() {
      return recurringPlan;
   }

   public void setRecurringItem(RecurringListFragment.RecurringItem value) {
      recurringPlan = value;
   }

   /**
    * paymentMethod is read only through this getter; setPaymentMethod, setVersionCheck and
    * setVersionCheckResponse all write it.
    */
   public VersionCheckResponse getVersionCheck() {
      return paymentMethod;
   }

   public void setVersionCheck(VersionCheckResponse value) {
      paymentMethod = value;
   }

   public void setVersionCheckResponse(VersionCheckResponse value) {
      paymentMethod = value;
   }

   /**
    * getUserFirstName and getGivenName return firstName; setName writes it, just as setFirstName
    * does.
    */
   public String getUserFirstName() {
      return firstName;
   }

   public String getGivenName() {
      return firstName;
   }

   public void setName(String value) {
      firstName = value;
   }

   /**
    * Three more names for lastName; setSurname writes it, as setLastName does.
    */
   public String getUserLastName() {
      return lastName;
   }

   public String getFamilyName() {
      return lastName;
   }

   public String getSurname() {
      return lastName;
   }

   public void setSurname(String value) {
      lastName = value;
   }

   /**
    * The address getters and setAddress share addressLine with setAddressLine.
    */
   public String getAddress() {
      return addressLine;
   }

   public String getAddressLine() {
      return addressLine;
   }

   public String getUserAddress() {
      return addressLine;
   }

   public void setAddress(String value) {
      addressLine = value;
   }

   /**
    * The msisdn is mobileNumber, which getPhoneNumber falls back to while no phone number is
    * stored.
    */
   public String getMsisdn() {
      return mobileNumber;
   }

   public void setMsisdn(String value) {
      mobileNumber = value;
   }

   /**
    * The eight getters from here to getGender return userType unchanged; getProductCode prefers
    * it, and getCnpCui compares it with "J".
    */
   public String getUserType() {
      return userType;
   }

   public String getClientType() {
      return userType;
   }

   public String getCustomerType() {
      return userType;
   }

   public String getPersonType() {
      return userType;
   }

   public String getReports() {
      return userType;
   }

   public String getIbanFlag() {
      return userType;
   }

   public String getAccessLevel() {
      return userType;
   }

   public String getGender() {
      return userType;
   }

   public void setUserType(String value) {
      userType = value;
   }

   /**
    * getCnp and getPersonalNumber return cnp, which getCnpCui falls back to.
    */
   public String getCnp() {
      return cnp;
   }

   public String getPersonalNumber() {
      return cnp;
   }

   public void setCnp(String value) {
      cnp = value;
   }

   public String getAuthCnp() {
      return authCnp;
   }

   public void setAuthCnp(String value) {
      authCnp = value;
   }

   /**
    * The six getters down to getCompanyName return cui as stored.
    */
   public String getCui() {
      return cui;
   }

   public String getTaxId() {
      return cui;
   }

   public String getCompanyCode() {
      return cui;
   }

   public String getCompanyId() {
      return cui;
   }

   public String getLegalEntityId() {
      return cui;
   }

   public String getCompanyName() {
      return cui;
   }

   public void setCui(String value) {
      cui = value;
   }

   /**
    * persId is returned unchanged by getPersId, getPersonIdAlt, getPersonalId, getOwnerPersId,
    * getPersonalName, getIdentificationNumber and getUserKey; only getPersonId may return
    * authPersId instead.
    */
   public String getPersId() {
      return persId;
   }

   /** The authorised person's id when there is one (legal entities), otherwise the user's own. */
   public String getPersonId() {
      // Example: with authPersId null or empty the result is persId; with any non-empty authPersId
      // it is that value.
      return authPersId != null && !authPersId.isEmpty() ? authPersId : persId;
   }

   public String getPersonIdAlt() {
      return persId;
   }

   public String getPersonalId() {
      return persId;
   }

   public String getOwnerPersId() {
      return persId;
   }

   public String getPersonalName() {
      return persId;
   }

   public String getIdentificationNumber() {
      return persId;
   }

   public void setPersId(String value) {
      persId = value;
   }

   /**
    * userId is returned unchanged by getUserId, getClientId, getUserIdentifier,
    * getClientIdentifier, getCustomerCode, getCif and getUser, and getStorageKey builds on it.
    */
   public String getUserId() {
      return userId;
   }

   public String getClientId() {
      return userId;
   }

   public String getCustomerId() {
      // Prefers customerId, set by setCustomerId or directly from within the package, and falls
      // back to userId only while customerId is null; an empty customerId still wins.
      return customerId != null ? customerId : userId;
   }

   public String getUserIdentifier() {
      return userId;
   }

   public String getClientIdentifier() {
      return userId;
   }

   public String getCustomerCode() {
      return userId;
   }

   public String getCif() {
      return userId;
   }

   public void setUserId(String value) {
      userId = value;
   }

   public String getPersIdHash() {
      return persIdHash;
   }

   public void setPersIdHash(String value) {
      persIdHash = value;
   }

   public String getBudgetTaxPayerNumber() {
      return budgetTaxPayerNumber;
   }

   public void setBudgetTaxPayerNumber(String value) {
      budgetTaxPayerNumber = value;
   }

   public String getVignetteAuth() {
      return vignetteAuth;
   }

   public void setVignetteAuth(String value) {
      vignetteAuth = value;
   }

   public String getPsd2AccInfoClientId() {
      return psd2AccInfoClientId;
   }

   public void setPsd2AccInfoClientId(String value) {
      psd2AccInfoClientId = value;
   }

   public String getEligibleForScanFromHome() {
      return eligibleForScanFromHome;
   }

   public void setEligibleForScanFromHome(String value) {
      eligibleForScanFromHome = value;
   }

   public String getGroupamaOption() {
      return groupamaOption;
   }

   public void setGroupamaOption(String value) {
      groupamaOption = value;
   }

   public String getNfcOption() {
      return nfcOption;
   }

   public void setNfcOption(String value) {
      nfcOption = value;
   }

   public String getTravelFlag() {
      // The login's "groupamaOption" is the travel insurance flag; nothing sets travelFlag itself.
      return groupamaOption != null ? groupamaOption : travelFlag;
   }

   /**
    * Read back only while the option that getTravelFlag checks first is null.
    */
   public void setTravelFlag(String value) {
      travelFlag = value;
   }

   public String getProductCode() {
      // The user's product code ("F" natural person) is the login's userType, as getPersonType.
      return userType != null ? userType : productCode;
   }

   /**
    * Read back only while userType is null.
    */
   public void setProductCode(String value) {
      productCode = value;
   }

   /**
    * getGeolocationStatus and getGeoCode return geolocationConsent as stored, whereas getChoice
    * prefers a stored choice.
    */
   public String getGeolocationStatus() {
      return geolocationConsent;
   }

   public String getGeoCode() {
      return geolocationConsent;
   }

   public String getPersonalDataStatus() {
      return personalDataStatus;
   }

   public void setPersonalDataStatus(String value) {
      personalDataStatus = value;
   }

   public String getChoice() {
      // Until the user chooses on this device, the choice is the login's geolocationConsent.
      return choice != null ? choice : geolocationConsent != null ? geolocationConsent : "";
   }

   public void setChoice(String value) {
      choice = value;
   }

   public boolean isStoredFlag() {
      return storedFlag;
   }

   public void setStoredFlag(boolean value) {
      storedFlag = value;
   }

   public Long getUnreadMessagesCount() {
      // May return null; getUnreadCount returns 0 in that case.
      return unreadCount;
   }

   /**
    * setUnreadMessagesCount and setUnreadCount write the same field.
    */
   public void setUnreadMessagesCount(Long value) {
      unreadCount = value;
   }

   public void setUnreadCount(Long value) {
      unreadCount = value;
   }

   public Account getSelectedAccount() {
      return selectedAccount;
   }

   public void setSelectedAccount(Account value) {
      selectedAccount = value;
   }

   /**
    * selectAccount and setPaymentAccount are further setters for selectedAccount.
    */
   public void selectAccount(Account value) {
      selectedAccount = value;
   }

   public void setPaymentAccount(Account value) {
      selectedAccount = value;
   }

   public Account getSourceAccount() {
      return sourceAccount;
   }

   public void setSourceAccount(Account value) {
      sourceAccount = value;
   }

   public Account getTransferAccount() {
      return transferAccount;
   }

   public void setTransferAccount(Account value) {
      transferAccount = value;
   }

   public Account getDefaultAccount() {
      return defaultAccount;
   }

   public void setDefaultAccount(Account value) {
      defaultAccount = value;
   }

   public Account getPendingAccount() {
      return pendingAccount;
   }

   public void setPendingAccount(Account value) {
      pendingAccount = value;
   }

   public String getPreselectedAccount() {
      return preselectedAccount;
   }

   public void setPreselectedAccount(String value) {
      preselectedAccount = value;
   }

   public RecurringPaymentsFragment.RecurringItem getSelectedStandingOrder() {
      return selectedStandingOrder;
   }

   public void setSelectedStandingOrder(RecurringPaymentsFragment.RecurringItem value) {
      selectedStandingOrder = value;
   }

   public RecurringPaymentsFragment2.RecurringItem getSelectedRecurringItem() {
      return selectedRecurringItem;
   }

   public void setSelectedRecurring(RecurringPaymentsFragment2.RecurringItem value) {
      selectedRecurringItem = value;
   }

   /**
    * The seven getters down to getLimits return benefListTypes, which setOptionMenus also
    * replaces.
    */
   public List<BenefListType> getBenefListTypes() {
      return benefListTypes;
   }

   public List<BenefListType> getBenefLists() {
      return benefListTypes;
   }

   public List<BenefListType> getListTypes() {
      return benefListTypes;
   }

   public List<BenefListType> getBenefitLists() {
      return benefListTypes;
   }

   public List<BenefListType> getCodeLists() {
      return benefListTypes;
   }

   public List<BenefListType> getBenefList() {
      return benefListTypes;
   }

   public List<BenefListType> getLimits() {
      return benefListTypes;
   }

   public void setBenefListTypes(List<BenefListType> value) {
      // Replaces only benefListTypes; optionMenus keeps what setOptionMenus stored, so the two can
      // differ afterwards.
      benefListTypes = value;
   }

   public List<Long> getCurrencyAccountTypeIds() {
      return currencyAccountTypeIds;
   }

   public void setCurrencyAccountTypeIds(List<Long> value) {
      currencyAccountTypeIds = value;
   }

   public List<Long> getBuySourceTypeIds() {
      return buySourceTypeIds;
   }

   public void setBuySourceTypeIds(List<Long> value) {
      buySourceTypeIds = value;
   }

   public List<Long> getSellDestinationTypeIds() {
      return sellDestinationTypeIds;
   }

   public void setSellDestinationTypeIds(List<Long> value) {
      sellDestinationTypeIds = value;
   }

   public List getDepositProducts() {
      return depositProducts;
   }

   public void setDepositProducts(List value) {
      depositProducts = value;
   }

   public ArrayList getSavedFieldValues() {
      return savedFieldValues;
   }

   public void setSavedFieldValues(ArrayList value) {
      savedFieldValues = value;
   }

   public ArrayList getOptionMenus() {
      return optionMenus;
   }

   public void setOptionMenus(ArrayList value) {
      // Afterwards both fields hold the same list object, so edits made through getOptionMenus
      // also show through the list-type getters.
      optionMenus = value;
      // The login's option menus are the beneficiary list types (countries, commissions, ...)
      // that the payment and beneficiary forms read.
      benefListTypes = value;
   }

   public boolean isLoggedIn() {
      return loggedIn;
   }

   public void setLoggedIn(boolean value) {
      loggedIn = value;
   }

   public boolean isLoginCompleted() {
      return loginCompleted;
   }

   public void setLoginCompleted(boolean value) {
      loginCompleted = value;
   }

   public boolean isGeolocationPermissionRequired() {
      return geolocationPermissionRequired;
   }

   public void setGeolocationPermissionRequired(boolean value) {
      geolocationPermissionRequired = value;
   }

   public boolean isExchangeRatesPending() {
      return exchangeRatesPending;
   }

   public void setExchangeRatesPending(boolean value) {
      exchangeRatesPending = value;
   }

   public String getPrimaryText() {
      return primaryText;
   }

   public void setPrimaryText(String value) {
      primaryText = value;
   }

   public String getDefaultText() {
      return defaultText;
   }

   public void setDefaultText(String value) {
      defaultText = value;
   }

   public int getPaymentMode() {
      return paymentMode;
   }

   public void setPaymentMode(int value) {
      paymentMode = value;
   }

   public int getPaymentChoice() {
      return paymentChoice;
   }

   public void setPaymentChoice(int value) {
      paymentChoice = value;
   }

   public int getPendingTemplateFlag() {
      return pendingTemplateFlag;
   }

   public void setPendingTemplateFlag(int value) {
      pendingTemplateFlag = value;
   }

   public int getTemplateSource() {
      return templateSource;
   }

   public void setTemplateSource(int value) {
      templateSource = value;
   }

   public int getTemplateState() {
      return templateState;
   }

   public void setTemplateState(int value) {
      templateState = value;
   }

   public int getNavigationTarget() {
      return navigationTarget;
   }

   public void setNavigationTarget(int value) {
      navigationTarget = value;
   }

   public String getSelectedCardName() {
      return selectedCardName;
   }

   public void setSelectedCardName(String value) {
      selectedCardName = value;
   }

   public String getSelectedCardTypeCode() {
      return selectedCardTypeCode;
   }

   public void setSelectedCardTypeCode(String value) {
      selectedCardTypeCode = value;
   }

   public Object getPendingPayment() {
      return pendingPayment;
   }

   public void setPendingPayment(Object value) {
      pendingPayment = value;
   }

   public Object getEditedPayment() {
      return editedPayment;
   }

   public void setEditedPayment(Object value) {
      editedPayment = value;
   }

   public Object getEditedOrder() {
      return editedOrder;
   }

   public void setEditedOrder(Object value) {
      editedOrder = value;
   }

   public Object getEditedTemplate() {
      return editedTemplate;
   }

   public void setEditedTemplate(Object value) {
      editedTemplate = value;
   }

   public Object getRecurringPayment() {
      return recurringPayment;
   }

   public void setRecurringPayment(Object value) {
      recurringPayment = value;
   }

   public String getTargetLink() {
      return targetLink;
   }

   public void setTargetLink(String value) {
      targetLink = value;
   }

   public String getCardId() {
      return cardId;
   }

   public void setCardId(String value) {
      cardId = value;
   }

   public String getAlternateCardId() {
      return alternateCardId;
   }

   public void setAlternateCardId(String value) {
      alternateCardId = value;
   }

   public String getRecurringSessionId() {
      return recurringSessionId;
   }

   public void setRecurringSessionId(String value) {
      recurringSessionId = value;
   }

   public String getAccountType() {
      return accountType;
   }

   public void setAccountType(String value) {
      accountType = value;
   }

   public String getFemaleAccountType() {
      return femaleAccountType;
   }

   public void setFemaleAccountType(String value) {
      femaleAccountType = value;
   }

   public String getPaymentPurpose() {
      return paymentPurpose;
   }

   public void setPaymentPurpose(String value) {
      paymentPurpose = value;
   }

   public String getIban() {
      return iban;
   }

   public void setIban(String value) {
      iban = value;
   }

   public List getAccountPairs() {
      // Also replaced by setPaymentCfgValue.
      return accountPairs;
   }

   public void setAccountPairs(List value) {
      accountPairs = value;
   }

   public ArrayList getCardNotificationCache() {
      return cardNotificationCache;
   }

   public void setCardNotificationCache(ArrayList value) {
      cardNotificationCache = value;
   }

   /** Unread messages, 0 while unknown. */
   public long getUnreadCount() {
      return unreadCount != null ? unreadCount : 0L;
   }

   /**
    * getBadgeCount and getNotificationCount add nothing to getUnreadCount.
    */
   public long getBadgeCount() {
      return getUnreadCount();
   }

   public long getNotificationCount() {
      return getUnreadCount();
   }

   /** The CUI for a legal entity ("J"), otherwise the CNP. */
   public String getCnpCui() {
      // Example: userType "J" with cui "123" gives "123"; userType "J" with a null or empty cui,
      // or any other userType, gives cnp.
      return "J".equals(userType) && cui != null && !cui.isEmpty() ? cui : cnp;
   }

   /**
    * getCnpcui and getCuiCnp only delegate, so they follow the same rule.
    */
   public String getCnpcui() {
      return getCnpCui();
   }

   public String getCuiCnp() {
      return getCnpCui();
   }

   /** A personal data status of "0" asks the user to update the data. */
   public boolean isPersonalDataUpdateRequired() {
      // A status of "1" always gives false; otherwise the result is true when mandatoryDataUpdate
      // is "1" or the status is "0". Example: update "1" with status null gives true, while update
      // "1" with status "1" gives false.
      return ("1".equals(mandatoryDataUpdate) || "0".equals(personalDataStatus)) && !"1".equals(personalDataStatus);
   }

   /** The preference key under which this user's dashboard order is kept. */
   public String getStorageKey() {
      // userId is joined as stored, so each user id gets its own key, and a null id becomes the
      // text "null".
      return "dashboardOrder_" + userId;
   }

   public String description() {
      return description;
   }

   public String bankCode() {
      return bankCode;
   }

   public ArrayList getAccounts() {
      // Returns accountInfo's own list when there is one; otherwise a new empty list, and changes
      // to it are kept nowhere.
      return accountInfo != null ? accountInfo.getAccounts() : new ArrayList();
   }

   public hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountListOutput getAccountList() {
      // Wraps whatever getAccounts returns, so it follows the current accountInfo.
      return new hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountListOutput(getAccounts());
   }

   /** Drops everything the session held (logout). */
   public void clear() {
      // Only the static field changes; the old object keeps its data, and holders of it must fetch
      // the new one through getInstance.
      instance = new RecurringSession();
   }

   /** The person id the server knows this user by (natural person). */
   public String getUserKey() {
      return persId;
   }

   /** The authorised person's id (legal entity users). */
   public String getAltId() {
      return authPersId;
   }

   public void setAuthPersId(String value) {
      // An empty value makes getPersonId fall back to persId again.
      authPersId = value;
   }

   public void setUserEmailDefined(String value) {
      userEmailDefined = value;
   }

   public String getUserEmailDefined() {
      return userEmailDefined;
   }

   public void setRopayOption(String value) {
      ropayOption = value;
   }

   public String getRopayOption() {
      return ropayOption;
   }

   public void setGeolocationConsent(String value) {
      geolocationConsent = value;
   }

   public String getGeolocationConsent() {
      return geolocationConsent;
   }

   /**
    * sessionId is kept apart from sessionToken, which getSessionToken and getAuthToken return.
    */
   public String getSessionId() {
      return sessionId;
   }

   public void setSessionId(String value) {
      sessionId = value;
   }

   /** The user id the screens pass to the server. */
   public String getUser() {
      return userId;
   }

   public void setDetectionType(CardCollection value) {
      detectionType = value;
   }

   public CardCollection getDetectionType() {
      return detectionType;
   }

   public void setAccountsData(AccountsSummary value) {
      setAccountInfo(value);
   }

   public void setPaymentTemplate(PaymentTemplate value) {
      templateData = value;
   }

   public void setProducts(List value) {
      products = value;
   }

   public void setPaymentCfgValue(ArrayList value) {
      // Afterwards paymentCfgValue and accountPairs are the same list object; a later
      // setAccountPairs replaces only accountPairs.
      paymentCfgValue = value;
      // The login's internal payment rules are the (source, destination) account pairs that the
      // own-accounts payment reads.
      accountPairs = value;
   }

   public ArrayList getPaymentCfgValue() {
      return paymentCfgValue;
   }

   public void setPaymentCfgDetails(PaymentRulesConfig value) {
      summary = value;
   }

   public PaymentRulesConfig getSpecPayConfigsResult() {
      return summary;
   }

   public void setValidated(boolean value) {
      // Sets the flag directly, skipping the "F" and "1" checks of setValidFlag.
      valid = value;
   }

   /** "1" when the server asks the user to update the personal data before going on. */
   public void setMandatoryDataUpdate(String value) {
      // Read only by isPersonalDataUpdateRequired, where a personal data status of "1" overrides
      // it.
      mandatoryDataUpdate = value;
   }

   public String getRopayDescription() {
      return ropayDescription;
   }

   public void setRopayDescription(String value) {
      ropayDescription = value;
   }

   /** The session token sent as the Authorization header. */
   public String getAuthToken() {
      return sessionToken;
   }

   /** The option menus of the login answer (the same list as setOptionMenus). */
   public void setMenuOptions(ArrayList value) {
      setOptionMenus(value);
   }
}
