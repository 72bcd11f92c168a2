package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android;

import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RopayEnrollment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RcaListResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SubAccountsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountAliasResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountEntry2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountFilter;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountLimit;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountSettings;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountStatementResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountStatus;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsReport;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AliasBeneficiary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AliasResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AntifraudResultReader;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AuthSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AuthTransactionList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BalanceHistory;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BankDetailsResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Batch;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BatchStatus;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryQuery;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BillPresentmentAuthToken;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BlockedAmountList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardAccount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardCollection;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardLimits;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardNetwork;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardNotificationStatus;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardStatistics;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardStatusInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardStatusResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CashRequest;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CategoryAvailability;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CompressionResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ConsentStepResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DebitsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DepositOrder;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DepositTypeList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DisabledFlag;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentAttachment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentCount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentResponse2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DonationAmounts;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DonationInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.EloSearchRequest;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.EloUploadResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.EncryptedPassResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.EventStatus;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ExchangeQuote;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FileAttachment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FileUploadResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FrequentPaymentsList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.GpayTokensResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanActivationStatus;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanContactDetails;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanFrequency;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanListData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ImageFile;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ImageLink;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.InstallmentTransactions;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IssuanceResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.LimitsList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.LimitInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Mandate;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.MessageReceipt;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardNotificationPrefs;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.OngList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.OptionMenuList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.OrderList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.OrderRequest;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.OrderResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PagedAliasList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PagedResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PagedResult2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PanPhoneUpdate;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PayeeDetails;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentDetails;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentMessage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentMessage2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentMessage3;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentOperation;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentTemplate;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PdfDocument;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PdfDocument2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PersonalDataResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PoliciesList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ProductList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ProductsData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ProductsResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ProductsResult2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RecurringListResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RefundTransactionsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RemoteTransactionsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ServiceResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ServiceResponse2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SessionRequest;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SessionStatus2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillRequest;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ReaderSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StandingOrder;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentListResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatementsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Status;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse3;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SubscriptionsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TemplateList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TokenResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TokenResponse2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TokenStatus2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionBatch;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionLimits;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionRecord;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionSearchFilter;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransferFee;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransferRequest;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.UserData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.VersionCheckResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.VignetteList;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardSecretsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentDetails;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FileAttachment2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentOrder2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SessionData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ApiResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FinishStep;
import java.util.ArrayList;
import java.util.Calendar;

/**
* Remote service operations available to the client.
*/
public interface ServiceApi extends Storage {

/**
 * Long, Boolean, Integer and Double parameters in this interface are boxed, so null compiles where
 * a primitive would not.
 */
CompressionResult findRecordsByDate(String fromDate, Long tenDays, String searchCriteria);

RemoteTransactionsResponse getAccountList();

StatusResponse4 getAccountDetail(String accountId, String code);

CardStatusResult getAccountBalance(String accountId);

AccountResult getPaymentStatus(String id, String code);

StatusResponse4 submitPaymentOrder(String payload, String type);

StatusResponse4 cancelPaymentOrder(String orderId);

IbanContactDetails getCardInfo(String cardId);

PanPhoneUpdate getCardLimits(String cardId);

StatusResponse4 setCardActive(String cardId, Boolean active);

DonationInfo getCardStatement(String cardId);

/**
 * Raw ArrayList: the compiler accepts a list of any element type here and in the other raw-list
 * parameters.
 */
BeneficiaryList getTransactionsForAccounts(ArrayList accountIds, String dateRange);

/**
 * Raw ArrayList result; callers must cast each element themselves.
 */
ArrayList getPendingRequests();

StatusResponse4 updateContact(String contactId, String data);

TransactionResult getLoanInfo(String loanId);

/**
 * Seven String parameters in a row; the compiler cannot catch two arguments given in the wrong
 * order.
 */
StatusResponse4 createTransfer(String amount, String currency, String sourceAccount, String accountType, String description, String recipientData, String dateRef);

StatusResponse3 calculateLoanRate(String amount, String term, String rate, String type, Double cap);

IbanResponse getExchangeRates(ArrayList currencies);

AuthTransactionList getSavingsInfo(String accountId);

StatusResponse3 createStandingOrder(String sourceAccount, String targetAccount, String amount, String currency, String frequency);

FrequentPaymentsList getSettings();

/**
 * getNotifications, getArchivedMessages, getMessageDetails and getMessageHistory share one
 * signature, ValidatedPayment to ValidatedPaymentResponse. Calling the wrong one still compiles.
 */
ValidatedPaymentResponse getNotifications(ValidatedPayment paymentData);

InstallmentTransactions getInsuranceInfo(String policyId);

FileAttachment createDeposit(String accountId, String depositType, String currency, String amount, String reference);

CategoryAvailability getTaxDetails(String taxId, String year);

StatusResponse4 setNotificationsEnabled(String userId, Boolean enabled);

BlockedAmountList getPersonalData(String userId);

EncryptedPassResponse getMessages(CardNetwork network);

PagedAliasList getDocuments(BeneficiaryQuery query);

StatusResponse4 sendMessage(TransactionLimits request);

SubscriptionsResponse getOffers();

SessionStatus2 getBranchInfo(String branchId, String region);

StatusResponse4 updateProfile(CardLimits request);

PaymentMessage3 getLocations(String city, String region, String postCode, String zip);

CardCollection getCurrencyList();

ArrayList getAccountNames();

BankDetailsResult getLimitInfo(String query, String dateRange, String cardId, String id);

EventStatus getStatementItems(String accountId, Long statementId, String type);

/**
 * Same parameter list as createBulkPayment plus labelId. Both lists are raw, so payments and
 * templateIds can be swapped without a compile error.
 */
PaymentMessage createBatchTransfer(String batchId, ArrayList payments, ArrayList templateIds, String labelId);

StatusResponse4 removeBeneficiary(String beneficiaryId, String accountId, String contactId);

StatusResponse4 createInstallmentPlan(String accountId, String installmentType, Integer period, AccountsReport request, String direction);

ArrayList getSubscriptions(String userId);

StatusResponse4 changePin(String cardId, String oldPin, String newPin, Integer iterations);

StatusResponse4 submitForm(StandingOrder formData);

BalanceHistory getHistoryRange(String accountId, Calendar fromDate, Calendar toDate);

ProductsResult getPromotions();

ArrayList getFavorites();

StatusResponse2 getDeviceInfo(String deviceId);

OrderList getPageData(String slug, Integer structureId);

DisabledFlag getAlerts();

StatusResponse4 updateSettings(PaymentTemplate settingsData);

VersionCheckResponse getReportData(String reportId, String fromDate, String tripDate);

ArrayList getCombinedList(ArrayList contactIds);

TokenResponse getSession();

CardNotificationStatus getContactDetail(String sessionKey, String userId);

AccountStatementResponse getCategory(String bonusId);

PdfDocument2 createGroup(String groupName, String groupType, ArrayList userIds);

DebitsResponse confirmOrder(AccountEntry2 transactionFilter);

PoliciesList getPolicies();

CardAccount refreshToken(CardAccount tokenData);

GpayTokensResponse getProductInfo(String billingId, String paymentId);

CardLimits getOffer(String offerId);

CardsResponse getBranch(String branchId);

ImageFile getTransactionById(String paymentId, Long transaction);

ImageLink getLoanSchedule(String loanId);

Status getUserProfile();

ValidatedPaymentResponse getMessageList(ValidatedPayment request);

ValidatedPaymentResponse getArchivedMessages(ValidatedPayment paymentData);

StatusResponse4 deleteFavorite(String favoriteId, String iban);

AliasResult getSecurityCode(String pin, String passCode);

RecurringListResponse getAccountsByType(ArrayList accountIds, String timestamp);

RefundTransactionsResponse getCreditLimit(String cardId, String accountId, String transactionIds);

AccountStatus getBeneficiary(String beneficiaryId);

StatusResponse4 deleteTransaction(String accountId, Long documentId);

ContentResponse getTariff(String folderId);

AccountAliasResult getEmbeddedApi(String bonusId);

AntifraudResultReader getDebtInfo(String debtorId);

StatusResponse4 deleteDocument(String documentId);

StatusResponse4 removeItem(String itemId);

ServiceResponse getPolicyDetail(String policyId, String currentDateIso8601);

ContentResponse submitApplication(CashRequest data);

AliasResult getPaymentCodes(String currency);

DocumentResponse2 getPhoneInfo(String phoneId);

StatusResponse4 getNewsItem(Integer newsId);

EloUploadResponse submitRequest(ReaderSession op);

StatusResponse4 addBeneficiary(String username, String password, String name);

BeneficiaryResult checkBeneficiary(String iban, String name);

StatusResponse4 updateBeneficiary(String iban, String name, String remarkKey);

IssuanceResult searchTransactions(Boolean hiddenRecords, Integer lang, Integer startRow, String filter);

AccountsResponse getLoanDetail(String customerAccountId, String customerType);

AccountLimit getAddressInfo(String addressId);

StatusResponse4 submitFeedback(Beneficiary feedback);

VignetteList getAppConfig();

StatementsResponse getAgreement(String rootFolderId);

ArrayList getDailyReport(String accountId, Calendar dateOfSearch);

StatusResponse4 setAlertEnabled(String alertId, Boolean enabled);

TemplateList getPaymentById(Long docId);

PagedResult2 getDocumentFile(String documentId, TransactionSearchFilter recordFilter);

StatusResponse4 updateCard(DonationInfo cardRequest);

ArrayList getFilteredItems(String iban, ArrayList labels, String currency);

StatusResponse4 resendCode(String userId, String beneficiaryId, String mobile);

PaymentMessage getRecipients(String userId);

CardAccount getAccountHistory(String accountId);

TokenStatus2 getBankInfo();

StatusResponse4 deleteAlert(String alertId);

StatusResponse4 updateLimit(AccountSettings request);

DocumentAttachment getDocumentAttachment(String documentId, Long attachmentId);

LimitInfo getLocale();

/**
 * Ten parameters, nine of them String; argument order is checked only by position.
 */
PdfDocument createPaymentOrder(String amount, String currency, String sourceIban, String sourceIdType, String sourceIdValue, String destinationPhone, String validDateTime, String validForTime, String description, Boolean anyFlag);

StatusResponse4 updateData(String id, String type, String value, String description);

StatusResponse4 updatePin(AccountSettings request);

ServiceResponse2 getReportForm(SessionRequest request);

StatusResponse4 createLoanRequest(Integer amount, String currency, Integer period, String date, String accountType);

DonationAmounts getFeatureFlags();

AccountStatementResponse getProductList(IbanFrequency data);

StatusResponse4 updateAddress(Beneficiary4 data);

PersonalDataResponse getTermsInfo();

StatusResponse4 updateNotifications(PaymentOperation data);

PaymentResponse getStatementPdf(TransactionRecord filterData);

StatusResponse4 createCardRequest(String cardType, String action, String currency, String issueDate);

MessageReceipt sendBulkMessage(String userId, String subject, String body, ArrayList recipientIds);

ExchangeQuote getExchangeQuote(String input, String fromCurrency, String toCurrency);

AuthSession getServiceStatus(String clientId, String skill, String userId);

StatusResponse4 updateContactInfo(DepositOrder payload);

LimitsList getDashboard();

StatusResponse4 deleteMessage(String messageId);

ProductsData getVersionInfo();

SkillsResponse getContactList(String phoneNumber);

TransactionBatch getGroupMembers(String userId, String groupId, ArrayList batchIds);

/**
 * Same as createBatchTransfer without labelId; both return PaymentMessage.
 */
PaymentMessage createBulkPayment(String batchId, ArrayList payments, ArrayList templateIds);

/**
 * Shares the Mandate argument type and StatusResponse3 result with previewTransfer.
 */
StatusResponse3 getPaymentPreview(String sourceAccount, String targetAccount, String currency, Mandate transactionData);

DocumentsResponse createSavingsPlan(String accountId, String term, String amount, String currency, String contactId);

IbanActivationStatus getUnreadCount(String userId);

BillPresentmentAuthToken getAccountInfo(String accountId, String id);

ConsentStepResponse searchOffers(SkillRequest request);

StatusResponse4 deleteCard(String cardId);

FileUploadResponse getRecommendations(EloSearchRequest request);

StatusResponse2 getLoanStatus(String loanId, String accountId);

ProductList getCalendar();

CardStatistics getLinkedAccounts(String requestData);

StatusResponse4 deleteDraft(String docId);

BeneficiaryResult submitRating(AliasBeneficiary feedback);

StatusResponse getScheduleList(String timestamp, Batch batch);

StatusResponse4 cancelRequest(String requestId);

BatchStatus getDetailedReport(String reportId, DocumentCount request);

IbanListData getTransactionDetail(String documentId, String receiverData);

IbanResponse getBulkStatus(ArrayList paymentIds);

SkillList getNotificationDetail(String notificationId);

StatusResponse4 createReminder(String amount, String code, String description, String statementId);

DocumentListResponse getAttachment(String messageId, Long attachmentId);

UserData getEnvironment();

ProductsResult2 getSupportInfo();

DebitsResponse getTransferById(String transferId);

PagedResult getQuoteDetail(String quoteId, AccountFilter filter);

/**
 * The only operation here returning a bare String rather than a response object.
 */
String getMessageText();

StatusResponse3 previewTransfer(String transferId, Mandate transactionData);

ContentResponse submitApproval(TransactionInfo picklistFilters);

StatusResponse4 submitComplaint(CardStatistics optsCollection);

TokenResponse2 getTimeZone();

CardStatusInfo getStatusCode(String accountId);

StatusResponse4 updateRecord(String recordId, String phone, CardNotificationPrefs requestData);

PaymentMessage2 getMenuItems(String seed);

StatusResponse4 deleteSubscription(String subscriptionId);

StatusResponse4 deleteAccount(String accountId, String payeeId);

AccountsSummary getSessionInfo();

ValidatedPaymentResponse getMessageDetails(ValidatedPayment paymentData);

DepositTypeList getAccountsSummary(ArrayList ids, String direction);

StatusResponse4 updateSchedule(TransferRequest formData);

StatusResponse4 deleteBeneficiary(String beneficiaryId, String payeeId);

SessionData getCurrencyRates(String branchCode, String terminalId, String batchDate, String batchNumber);

StatusResponse4 updateUserDetails(String userId, String name, String address, String phone);

StatusResponse4 deletePayee(String payeeId);

PaymentForm getProfileImage(String givenIdentifier, String addressId);

StatusResponse4 submitCancellation(PaymentDetails data);

OrderResponse submitOrder(OrderRequest request);

PaymentResult getPayeeInfo(String offerId, String merchantCode);

OngList getTransactionTypes();

StatusResponse4 updateOrder(String orderId, String changeType, String targetDate);

StatusResponse4 deleteRecord(IbanContactDetails filter);

StatusResponse4 linkAccount(String accountId, String targetId);

TransferFee getTransferFee(String sourceAccount, String targetAccount, String amount, String currency);

OptionMenuList getAccountOverview();

ValidatedPaymentResponse getMessageHistory(ValidatedPayment paymentData);

PayeeDetails getPayeeDetails(String payeeId, String accountId);

StatusResponse4 updateContactDetails(String username, String payeeId, String contractNumber);

    /** "cancelPaymentIntent" */
    MessageReceipt getInvoice(String paymentIntentId);

    /** "checkPhoneNumber" */
    StatusResponse4 deactivateService(String phoneNumber);

    /** "deactivateRoundUpSubscription" */
    StatusResponse4 cancelSubscription(String iban);

    /** "deleteConsent" */
    StatusResponse4 getDocumentPreview(String accountKey, String consentKey);

    /** "dmsDownloadDocument" */
    DocumentAttachment getInstallments(String documentId);

    /** "generateStatement" */
    FileAttachment2 getLinkedCards(String accountId, String statementPeriod);

    /** "getCardSecrets" */
    CardSecretsResponse getCardSecrets(String cardId, String cardToken, String secretType, ArrayList secretIds);

    /** "getIbanDetails" */
    ApiResponse getCardDetail(String accountNumber, String iban);

    /** "getInsurancePoliciesData" */
    PoliciesList getInsurancePoliciesData();

    /** "paymentIntentRegistration" */
    MessageReceipt submitSurvey(PaymentOrder2 request);

    /** "sendReqMoneyPaymentStatus" */
    StatusResponse4 updateDocument(FinishStep request);

    /** "setCloseCard" */
    StatusResponse4 deleteNotification(String pan);

    /** "setEcommData" */
    StatusResponse4 createAccount(String merchantId, String orderId, String amount, String currency);

    /** "setExchange" */
    ValidatedPaymentResponse getInboxMessages(ValidatedPayment exchangeData);

    /** "setUserActivationConfirmation" */
    StatusResponse4 createTransferOrder(String userId, String confirmationCode, String deviceId, String channel);

    /** "mntCheck" */
    String getDeviceToken();

    /** "sfhDocumentsDetails" */
    DocumentDetails getDocumentsDetails(String sessionId, Long documentId);

    /** "roPayEnrollmentStatus" */
    RopayEnrollment getRopayEnrollmentStatus(String sessionId);

    /** "roPayEnroll" */
    RopayEnrollment enrollRopay(String sessionId, ArrayList<String> policyList, ArrayList<String> challengeOtpList, String accountId);

    /** "roPayDeactivateEnrollment" */
    RopayEnrollment deactivateRopayEnrollment(String sessionId, String enrollmentId, String enrollmentReference);

    /** "getRcaList" */
    RcaListResult getRcaList();

    /** "getSubAccountsPsd2" */
    SubAccountsResponse getSubAccountsPsd2(String bankId);

    /** "setExchangePayment" */
    ValidatedPaymentResponse submitExchangePayment(ValidatedPayment payment);
}
