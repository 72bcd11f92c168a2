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
CompressionResult sfhSendImage(String fromDate, Long tenDays, String searchCriteria);

RemoteTransactionsResponse getRemoteTransactionsList();

StatusResponse4 setAntifraudNanmData(String accountId, String code);

CardStatusResult getCardStatus(String accountId);

AccountResult generateInterestIncomePdf(String id, String code);

StatusResponse4 withdrawDeposit(String payload, String type);

StatusResponse4 deleteBeneficiary(String orderId);

IbanContactDetails getInformChannel(String cardId);

PanPhoneUpdate getCardPinChannelData(String cardId);

StatusResponse4 setContractProvisionsReply(String cardId, Boolean active);

DonationInfo getCardDonationData(String cardId);

/**
 * Raw ArrayList: the compiler accepts a list of any element type here and in the other raw-list
 * parameters.
 */
BeneficiaryList getBeneficiaries(ArrayList accountIds, String dateRange);

/**
 * Raw ArrayList result; callers must cast each element themselves.
 */
ArrayList getCounties();

StatusResponse4 updateEmail(String contactId, String data);

TransactionResult getPsd2TransactionData(String loanId);

/**
 * Seven String parameters in a row; the compiler cannot catch two arguments given in the wrong
 * order.
 */
StatusResponse4 setMbActivation(String amount, String currency, String sourceAccount, String accountType, String description, String recipientData, String dateRef);

StatusResponse3 modifyBillPresentmentSubscription(String amount, String term, String rate, String type, Double cap);

IbanResponse setPushNotifStatus(ArrayList currencies);

AuthTransactionList getAuthTransactionsList(String accountId);

StatusResponse3 cancelBillPresentmentSubscription(String sourceAccount, String targetAccount, String amount, String currency, String frequency);

FrequentPaymentsList getFrequentPayments();

/**
 * setPaymentMac, setPayment, getMessageDetails and getMessageHistory share one
 * signature, ValidatedPayment to ValidatedPaymentResponse. Calling the wrong one still compiles.
 */
ValidatedPaymentResponse setPaymentMac(ValidatedPayment paymentData);

InstallmentTransactions getInstallmentTransactionsList(String policyId);

FileAttachment sfhSearchToPdf(String accountId, String depositType, String currency, String amount, String reference);

CategoryAvailability getVignetteData(String taxId, String year);

StatusResponse4 setPaymentRate(String userId, Boolean enabled);

BlockedAmountList getBlockedAmounts(String userId);

EncryptedPassResponse encryptPassData(CardNetwork network);

PagedAliasList getProxiesHistory(BeneficiaryQuery query);

StatusResponse4 setTradingLimits(TransactionLimits request);

SubscriptionsResponse getRoundUpCustomer();

SessionStatus2 sfhNewSessionId(String branchId, String region);

StatusResponse4 setCardUsageLimitsData(CardLimits request);

PaymentMessage3 p2BRoPayPaymentDetails(String city, String region, String postCode, String zip);

CardCollection getCards();

ArrayList getTaxesLists();

BankDetailsResult getBankInfo(String query, String dateRange, String cardId, String id);

EventStatus sfhDocumentWithdraw(String accountId, Long statementId, String type);

/**
 * Same parameter list as roPayDeactivateEnrolledMerchant plus labelId. Both lists are raw, so payments and
 * templateIds can be swapped without a compile error.
 */
PaymentMessage roPayMerchantRegistration(String batchId, ArrayList payments, ArrayList templateIds, String labelId);

StatusResponse4 setVignetteConfirmation(String beneficiaryId, String accountId, String contactId);

StatusResponse4 setPsd2Authorize(String accountId, String installmentType, Integer period, AccountsReport request, String direction);

ArrayList getCitiesForCounties(String userId);

StatusResponse4 setTransactionInstallmentPlanData(String cardId, String oldPin, String newPin, Integer iterations);

StatusResponse4 setStandingOrder(StandingOrder formData);

BalanceHistory getBalanceHistory(String accountId, Calendar fromDate, Calendar toDate);

ProductsResult getPortfolio();

ArrayList getCashWithdrawalSchedule();

StatusResponse2 getConsent(String deviceId);

OrderList rcaCheckIFrameOrder(String slug, Integer structureId);

DisabledFlag getAndroidSecureFlagStatus();

StatusResponse4 setTemplate(PaymentTemplate settingsData);

VersionCheckResponse checkForceUpdate(String reportId, String fromDate, String tripDate);

ArrayList multipleRequestMoneyP2P(ArrayList contactIds);

TokenResponse getBankApiToken();

CardNotificationStatus getNotificationPrefs(String sessionKey, String userId);

AccountStatementResponse getAccountStatementFrequency(String bonusId);

PdfDocument2 getDEPdfTemplate(String groupName, String groupType, ArrayList userIds);

DebitsResponse setGhroCreateUser(AccountEntry2 transactionFilter);

PoliciesList getPolicies();

CardAccount setInfoSms(CardAccount tokenData);

GpayTokensResponse getTokensGPay(String billingId, String paymentId);

CardLimits getCardUsageLimitsData(String offerId);

CardsResponse getCardholderCards(String branchId);

ImageFile sfhDocumentsImage(String paymentId, Long transaction);

ImageLink getPreloginImage(String loanId);

Status getCorrelationidUpdateData();

ValidatedPaymentResponse validatePayment(ValidatedPayment request);

ValidatedPaymentResponse setPayment(ValidatedPayment paymentData);

StatusResponse4 setAccountVisibility(String favoriteId, String iban);

AliasResult setUserAliasName(String pin, String passCode);

RecurringListResponse getStandingOrders(ArrayList accountIds, String timestamp);

RefundTransactionsResponse getRefundTransactionsList(String cardId, String accountId, String transactionIds);

AccountStatus getRoundUpSubscription(String beneficiaryId);

StatusResponse4 setCommitmentDecreaseData(String accountId, Long documentId);

ContentResponse getReimbursementPlan(String folderId);

AccountAliasResult getAccountAlias(String bonusId);

AntifraudResultReader roPayVerificationPaymentIntent(String debtorId);

StatusResponse4 setIssueVirtualCard(String documentId);

StatusResponse4 removeItem(String itemId);

ServiceResponse getVignettePdf(String policyId, String currentDateIso8601);

ContentResponse setCashWithdrawalSchedule(CashRequest data);

AliasResult getUserAliasName(String currency);

DocumentResponse2 dmsSearch(String phoneId);

StatusResponse4 getMoneyTransferLimits(Integer newsId);

EloUploadResponse eloUpload(ReaderSession op);

StatusResponse4 setChangeCardStatusData(String username, String password, String name);

BeneficiaryResult checkBeneficiary(String iban, String name);

StatusResponse4 setAccountAlias(String iban, String name, String remarkKey);

IssuanceResult rcaManualPaymentConfirmation(Boolean hiddenRecords, Integer lang, Integer startRow, String filter);

AccountsResponse getAccountsPsd2(String customerAccountId, String customerType);

AccountLimit getCommitmentDecreaseData(String addressId);

StatusResponse4 enrolProxy(Beneficiary feedback);

VignetteList getVignetteList();

StatementsResponse getStatementsList(String rootFolderId);

ArrayList getExchangeLists(String accountId, Calendar dateOfSearch);

StatusResponse4 setUserActivePushNotification(String alertId, Boolean enabled);

TemplateList getTemplates(Long docId);

PagedResult2 getBillPresentmentSubscriptions(String documentId, TransactionSearchFilter recordFilter);

StatusResponse4 setCardDonationData(DonationInfo cardRequest);

ArrayList getGenericTransactions(String iban, ArrayList labels, String currency);

StatusResponse4 postOtpAction(String userId, String beneficiaryId, String mobile);

PaymentMessage roPayRequestMerchantDetails(String userId);

CardAccount getInfoSms(String accountId);

TokenStatus2 getVignetteToken();

StatusResponse4 applyForProduct(String alertId);

StatusResponse4 updateRoundUpSubscription(AccountSettings request);

DocumentAttachment getDocumentAttachment(String documentId, Long attachmentId);

LimitInfo getTradingLimits();

/**
 * Ten parameters, nine of them String; argument order is checked only by position.
 */
PdfDocument getAccountLetter(String amount, String currency, String sourceIban, String sourceIdType, String sourceIdValue, String destinationPhone, String validDateTime, String validForTime, String description, Boolean anyFlag);

StatusResponse4 updateData(String id, String type, String value, String description);

StatusResponse4 activateRoundUpSubscription(AccountSettings request);

ServiceResponse2 submitPaymentStep(SessionRequest request);

StatusResponse4 setConfirmPayment(Integer amount, String currency, Integer period, String date, String accountType);

DonationAmounts getDonationAmtsList();

AccountStatementResponse setAccountStatementFrequency(IbanFrequency data);

StatusResponse4 setBeneficiary(Beneficiary4 data);

PersonalDataResponse getUserPersonalData();

StatusResponse4 deleteEraseProxy(PaymentOperation data);

PaymentResponse transactionCheck(TransactionRecord filterData);

StatusResponse4 setBiometricData(String cardType, String action, String currency, String issueDate);

MessageReceipt sendBulkMessage(String userId, String subject, String body, ArrayList recipientIds);

ExchangeQuote getExchangeQuote(String input, String fromCurrency, String toCurrency);

AuthSession getSessionsPsd2(String clientId, String skill, String userId);

StatusResponse4 setDeposit(DepositOrder payload);

LimitsList getCashWithdrawalLimits();

StatusResponse4 setIssuePhysicalCard(String messageId);

ProductsData getProductsForApplying();

SkillsResponse getTenantSkills(String phoneNumber);

TransactionBatch getTransactionsPsd2(String userId, String groupId, ArrayList batchIds);

/**
 * Same as roPayMerchantRegistration without labelId; both return PaymentMessage.
 */
PaymentMessage roPayDeactivateEnrolledMerchant(String batchId, ArrayList payments, ArrayList templateIds);

/**
 * Shares the Mandate argument type and StatusResponse3 result with validateBillPresentmentSubscription.
 */
StatusResponse3 registerBillPresentmentSubscription(String sourceAccount, String targetAccount, String currency, Mandate transactionData);

DocumentsResponse sfhDocumentsSearch(String accountId, String term, String amount, String currency, String contactId);

IbanActivationStatus getPaymentRate(String userId);

BillPresentmentAuthToken getBillPresentmentAuthToken(String accountId, String id);

ConsentStepResponse submitStepData(SkillRequest request);

StatusResponse4 deleteTemplate(String cardId);

FileUploadResponse eloSearch(EloSearchRequest request);

StatusResponse2 setConsent(String loanId, String accountId);

ProductList getProductsAndServices();

CardStatistics getCardContactlessLimits(String requestData);

StatusResponse4 setDeactivatedAccount(String docId);

BeneficiaryResult lookupForProxy(AliasBeneficiary feedback);

StatusResponse sfhEndBatch(String timestamp, Batch batch);

StatusResponse4 cancelRequest(String requestId);

BatchStatus sfhOpenBatch(String reportId, DocumentCount request);

IbanListData getProxyPhoneIbanList(String documentId, String receiverData);

IbanResponse getPushNotifStatus(ArrayList paymentIds);

SkillList getPaymentSkills(String notificationId);

StatusResponse4 setCECPayMbActivation(String amount, String code, String description, String statementId);

DocumentListResponse sfhDocumentsForBatch(String messageId, Long attachmentId);

UserData login();

ProductsResult2 getScoringPo();

DebitsResponse getGhroUserDebits(String transferId);

PagedResult getBillPresentmentIssuers(String quoteId, AccountFilter filter);

/**
 * The only operation here returning a bare String rather than a response object.
 */
String getMessageText();

StatusResponse3 validateBillPresentmentSubscription(String transferId, Mandate transactionData);

ContentResponse getTransactionPdf(TransactionInfo picklistFilters);

StatusResponse4 setCardContactlessLimits(CardStatistics optsCollection);

TokenResponse2 getIdentityToken();

CardStatusInfo getEcommData(String accountId);

StatusResponse4 putNotificationPrefs(String recordId, String phone, CardNotificationPrefs requestData);

PaymentMessage2 roPayPaymentDetails(String seed);

StatusResponse4 deleteStandingOrder(String subscriptionId);

StatusResponse4 setRenewCardPin(String accountId, String payeeId);

AccountsSummary getAccounts();

ValidatedPaymentResponse getMessageDetails(ValidatedPayment paymentData);

DepositTypeList getDepositTypes(ArrayList ids, String direction);

StatusResponse4 sendMoneyP2P(TransferRequest formData);

StatusResponse4 setPayTransactionInstallmentPlanData(String beneficiaryId, String payeeId);

SessionData sfhBatchList(String branchCode, String terminalId, String batchDate, String batchNumber);

StatusResponse4 updateUserDetails(String userId, String name, String address, String phone);

StatusResponse4 deletePayee(String payeeId);

PaymentForm getSpecificPaymentCfgFromBarcode(String givenIdentifier, String addressId);

StatusResponse4 setMoneyTransfer(PaymentDetails data);

OrderResponse submitOrder(OrderRequest request);

PaymentResult getPaymentPsd2(String offerId, String merchantCode);

OngList getOngList();

StatusResponse4 setCardPinChannel(String orderId, String changeType, String targetDate);

StatusResponse4 setInformChannel(IbanContactDetails filter);

StatusResponse4 linkAccount(String accountId, String targetId);

TransferFee getTransferFee(String sourceAccount, String targetAccount, String amount, String currency);

OptionMenuList extendedLogin();

ValidatedPaymentResponse getMessageHistory(ValidatedPayment paymentData);

PayeeDetails getPayeeDetails(String payeeId, String accountId);

StatusResponse4 exchangeTokenAndSaveUserData(String username, String payeeId, String contractNumber);

    /** "cancelPaymentIntent" */
    MessageReceipt cancelPaymentIntent(String paymentIntentId);

    /** "checkPhoneNumber" */
    StatusResponse4 checkPhoneNumber(String phoneNumber);

    /** "deactivateRoundUpSubscription" */
    StatusResponse4 deactivateRoundUpSubscription(String iban);

    /** "deleteConsent" */
    StatusResponse4 deleteConsent(String accountKey, String consentKey);

    /** "dmsDownloadDocument" */
    DocumentAttachment dmsDownloadDocument(String documentId);

    /** "generateStatement" */
    FileAttachment2 generateStatement(String accountId, String statementPeriod);

    /** "getCardSecrets" */
    CardSecretsResponse getCardSecrets(String cardId, String cardToken, String secretType, ArrayList secretIds);

    /** "getIbanDetails" */
    ApiResponse getIbanDetails(String accountNumber, String iban);

    /** "getInsurancePoliciesData" */
    PoliciesList getInsurancePoliciesData();

    /** "paymentIntentRegistration" */
    MessageReceipt paymentIntentRegistration(PaymentOrder2 request);

    /** "sendReqMoneyPaymentStatus" */
    StatusResponse4 sendReqMoneyPaymentStatus(FinishStep request);

    /** "setCloseCard" */
    StatusResponse4 setCloseCard(String pan);

    /** "setEcommData" */
    StatusResponse4 setEcommData(String merchantId, String orderId, String amount, String currency);

    /** "setExchange" */
    ValidatedPaymentResponse setExchange(ValidatedPayment exchangeData);

    /** "setUserActivationConfirmation" */
    StatusResponse4 setUserActivationConfirmation(String userId, String confirmationCode, String deviceId, String channel);

    /** "mntCheck" */
    String mntCheck();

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
