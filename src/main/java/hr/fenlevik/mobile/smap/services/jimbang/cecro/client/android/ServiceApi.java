/*
 * Declares the remote operations the client can call, one method per operation, with its arguments
 * as parameters and its reply as the return type. Most replies are classes from the data package;
 * a few are a raw ArrayList or a String, and many write operations share StatusResponse4. Because
 * the interface extends Storage, any implementation also offers putValue, the call
 * ClientLoader.resolveStorage uses to add extra values for the method names login,
 * setTradingLimits and setAntifraudNanmData. Parameters are mostly Strings, with boxed numbers,
 * Calendar and raw ArrayList elsewhere, so the compiler checks little beyond argument count and
 * position.
 */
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
 * imageId and imageData are both Strings that only position tells apart; timestamp is a boxed
 * Long, so null compiles as an argument.
 */
CompressionResult sfhSendImage(String imageId, Long timestamp, String imageData);

RemoteTransactionsResponse getRemoteTransactionsList();

/**
 * ClientLoader.resolveStorage matches this name ignoring case and adds geoLat and geoLong, plus
 * cnp and persId when the session holds non-empty values; persId comes from getPersonIdAlt when
 * the customer type is "F" and from getPersonId otherwise. That check compares against the literal
 * text, so it would not follow a rename.
 */
StatusResponse4 setAntifraudNanmData(String accountNumber, String nanmData);

CardStatusResult getCardStatus(String cardNumber);

/**
 * The date is passed as a String, unlike getBalanceHistory and getExchangeLists which take
 * Calendar, so its format is not checked by this type.
 */
AccountResult generateInterestIncomePdf(String iban, String date);

/**
 * depositId comes before accountId and both are Strings, so swapping them still compiles.
 */
StatusResponse4 withdrawDeposit(String depositId, String accountId);

/**
 * Returns the shared StatusResponse4, as do deleteTemplate, deleteStandingOrder, deletePayee,
 * deleteEraseProxy and deleteConsent.
 */
StatusResponse4 deleteBeneficiary(String beneficiaryId);

/**
 * Returns IbanContactDetails, the same type setInformChannel takes, so a value read here can be
 * passed back to that method without conversion.
 */
IbanContactDetails getInformChannel(String channelCode);

PanPhoneUpdate getCardPinChannelData(String pinChannelRequest);

/**
 * accepted is a boxed Boolean, so the parameter admits null as well as true and false.
 */
StatusResponse4 setContractProvisionsReply(String contractId, Boolean accepted);

/**
 * Returns DonationInfo, the same type setCardDonationData takes, so the two form a read and write
 * pair over one shape.
 */
DonationInfo getCardDonationData(String cardId);

/**
 * beneficiaryIds is a raw ArrayList, so the compiler does not check what its elements are.
 */
BeneficiaryList getBeneficiaries(ArrayList beneficiaryIds, String sessionId);

/**
 * Returns a raw ArrayList; callers must cast each element, and a wrong cast fails only at run time
 * with ClassCastException.
 */
ArrayList getCounties();

StatusResponse4 updateEmail(String email, String otp);

TransactionResult getPsd2TransactionData(String accountId);

/**
 * All seven parameters are Strings, so only their position tells them apart and a swapped pair
 * still compiles.
 */
StatusResponse4 setMbActivation(String clientId, String cnp, String phoneNumber, String email, String deviceId, String activationCode, String language);

/**
 * amount is a boxed Double here, while other amounts in this interface are Integer, Long or
 * String, so there is no common money type shared between operations.
 */
StatusResponse3 modifyBillPresentmentSubscription(String billerId, String subscriptionId, String reference, String status, Double amount);

/**
 * Takes and returns the same types as getPushNotifStatus, a raw ArrayList in and IbanResponse out,
 * so calling one in place of the other compiles.
 */
IbanResponse setPushNotifStatus(ArrayList ibanList);

AuthTransactionList getAuthTransactionsList(String accountId);

/**
 * Shares authToken, tokenSN and otp as its first three parameters with
 * registerBillPresentmentSubscription, and returns StatusResponse3 like the other bill-presentment
 * subscription changes.
 */
StatusResponse3 cancelBillPresentmentSubscription(String authToken, String tokenSN, String otp, String subscriptionId, String cancelReason);

FrequentPaymentsList getFrequentPayments();

/**
 * setPaymentMac, setPayment, getMessageDetails and getMessageHistory share one
 * signature, ValidatedPayment to ValidatedPaymentResponse. Calling the wrong one still compiles.
 */
ValidatedPaymentResponse setPaymentMac(ValidatedPayment payment);

InstallmentTransactions getInstallmentTransactionsList(String transactionRequest);

/**
 * All five parameters are Strings; dateFrom and dateTo are text, so their format is not checked
 * here.
 */
FileAttachment sfhSearchToPdf(String cnp, String iban, String dateFrom, String dateTo, String clientId);

CategoryAvailability getVignetteData(String vignetteId, String plateNumber);

/**
 * Writes with an accountKey and a Boolean, while getPaymentRate reads by productCode and returns
 * IbanActivationStatus, so the read and write sides are keyed differently.
 */
StatusResponse4 setPaymentRate(String accountKey, Boolean enabled);

BlockedAmountList getBlockedAmounts(String accountId);

EncryptedPassResponse encryptPassData(CardNetwork passData);

PagedAliasList getProxiesHistory(BeneficiaryQuery proxiesRequest);

/**
 * ClientLoader.resolveStorage treats this name, ignoring case, like setAntifraudNanmData: geoLat
 * and geoLong always, cnp and persId when non-empty. getTradingLimits returns LimitInfo rather
 * than the TransactionLimits taken here, so a value read there cannot be passed straight back.
 */
StatusResponse4 setTradingLimits(TransactionLimits limits);

SubscriptionsResponse getRoundUpCustomer();

SessionStatus2 sfhNewSessionId(String userId, String token);

/**
 * Takes CardLimits, the type getCardUsageLimitsData returns, so a read, change and write round
 * trip needs no conversion.
 */
StatusResponse4 setCardUsageLimitsData(CardLimits usageLimits);

/**
 * amount is a String here, unlike the numeric amount parameters of setPsd2Authorize or
 * rcaManualPaymentConfirmation.
 */
PaymentMessage3 p2BRoPayPaymentDetails(String uniqueId, String amount, String description, String merchantUseCase);

CardCollection getCards();

/**
 * Raw ArrayList result, as with getCounties; element types are known only by convention between
 * caller and service.
 */
ArrayList getTaxesLists();

BankDetailsResult getBankInfo(String bankId, String country, String dateFrom, String dateTo);

/**
 * documentId is a boxed Long while sessionId and withdrawReason are Strings; a null documentId
 * still compiles.
 */
EventStatus sfhDocumentWithdraw(String sessionId, Long documentId, String withdrawReason);

/**
 * Same parameter types as roPayDeactivateEnrolledMerchant plus iban. Both lists are raw, so
 * merchantUseCases and merchantSchemes can be swapped without a compile error.
 */
PaymentMessage roPayMerchantRegistration(String cui, ArrayList merchantUseCases, ArrayList merchantSchemes, String iban);

StatusResponse4 setVignetteConfirmation(String vignetteId, String plateNumber, String confirmationCode);

/**
 * amount is a boxed Integer, so it cannot carry fractional values, and sessionId, accountId and
 * token are all Strings kept apart only by position.
 */
StatusResponse4 setPsd2Authorize(String sessionId, String accountId, Integer amount, AccountsReport request, String token);

/**
 * Returns a raw ArrayList like getCounties, keyed by a plain String countyCode.
 */
ArrayList getCitiesForCounties(String countyCode);

StatusResponse4 setTransactionInstallmentPlanData(String subscriberId, String pan, String rrn, Integer installmentNo);

/**
 * Takes a whole StandingOrder, while getStandingOrders returns a RecurringListResponse and
 * deleteStandingOrder removes by a String id.
 */
StatusResponse4 setStandingOrder(StandingOrder standingOrder);

/**
 * One of the few operations that take Calendar for dates; nothing in this signature checks that
 * fromDate is not after toDate.
 */
BalanceHistory getBalanceHistory(String accountId, Calendar fromDate, Calendar toDate);

ProductsResult getPortfolio();

/**
 * Returns a raw ArrayList, while setCashWithdrawalSchedule takes a CashRequest, so what is read is
 * not typed as what is written.
 */
ArrayList getCashWithdrawalSchedule();

/**
 * Returns StatusResponse2, the same type setConsent returns.
 */
StatusResponse2 getConsent(String deviceId);

/**
 * frameType is a boxed Integer, so null compiles as an argument.
 */
OrderList rcaCheckIFrameOrder(String orderId, Integer frameType);

DisabledFlag getAndroidSecureFlagStatus();

/**
 * Templates are written as PaymentTemplate but read back through getTemplates as a TemplateList.
 */
StatusResponse4 setTemplate(PaymentTemplate template);

VersionCheckResponse checkForceUpdate(String buildVersion, String platform, String lang);

/**
 * Raw ArrayList in and out, so neither side's element type is checked by the compiler.
 */
ArrayList multipleRequestMoneyP2P(ArrayList requests);

TokenResponse getBankApiToken();

/**
 * The CardNotificationStatus read here differs from the CardNotificationPrefs that
 * putNotificationPrefs writes, and the keys differ too: customerId and channel here, personId and
 * cardToken there.
 */
CardNotificationStatus getNotificationPrefs(String customerId, String channel);

/**
 * Returns AccountStatementResponse, the same type setAccountStatementFrequency returns after
 * taking an IbanFrequency.
 */
AccountStatementResponse getAccountStatementFrequency(String accountId);

/**
 * parameters is a raw ArrayList, so its element types are not checked.
 */
PdfDocument2 getDEPdfTemplate(String templateCode, String language, ArrayList parameters);

/**
 * Takes AccountEntry2 and returns DebitsResponse, the same reply type getGhroUserDebits returns.
 */
DebitsResponse setGhroCreateUser(AccountEntry2 ghroUser);

/**
 * Returns PoliciesList, the same type getInsurancePoliciesData returns.
 */
PoliciesList getPolicies();

/**
 * Takes and returns CardAccount, the type getInfoSms reads, so the argument and reply share one
 * shape.
 */
CardAccount setInfoSms(CardAccount infoSms);

GpayTokensResponse getTokensGPay(String cardId, String referenceId);

CardLimits getCardUsageLimitsData(String cardId);

CardsResponse getCardholderCards(String persId);

/**
 * documentId is a boxed Long here, as in getDocumentsDetails and sfhDocumentWithdraw, but a String
 * in getDocumentAttachment and dmsDownloadDocument, so ids cannot pass between them unchanged.
 */
ImageFile sfhDocumentsImage(String sessionId, Long documentId);

ImageLink getPreloginImage(String imageId);

Status getCorrelationidUpdateData();

/**
 * Same parameter and return types as setPaymentMac, setPayment, setExchange and
 * submitExchangePayment, so calling the wrong one of these also compiles.
 */
ValidatedPaymentResponse validatePayment(ValidatedPayment payment);

ValidatedPaymentResponse setPayment(ValidatedPayment payment);

/**
 * visibility is a String rather than a Boolean, unlike the flags of setPaymentRate and
 * setUserActivePushNotification.
 */
StatusResponse4 setAccountVisibility(String accountId, String visibility);

/**
 * Writes by userId, while getUserAliasName reads by iban; both return AliasResult.
 */
AliasResult setUserAliasName(String userId, String aliasName);

/**
 * accounts is a raw ArrayList and accountType is free text, so neither is checked by the compiler.
 */
RecurringListResponse getStandingOrders(ArrayList accounts, String accountType);

/**
 * The date range is two Strings here, unlike the Calendar pair of getBalanceHistory.
 */
RefundTransactionsResponse getRefundTransactionsList(String accountId, String fromDate, String toDate);

/**
 * Reads AccountStatus by clientId, while activateRoundUpSubscription and updateRoundUpSubscription
 * write an AccountSettings, so the read and write types differ.
 */
AccountStatus getRoundUpSubscription(String clientId);

/**
 * decreaseAmount is a boxed Long; getCommitmentDecreaseData reads by the same commitmentId and
 * returns AccountLimit.
 */
StatusResponse4 setCommitmentDecreaseData(String commitmentId, Long decreaseAmount);

ContentResponse getReimbursementPlan(String creditAccountId);

/**
 * Looks up by an alias String and returns AccountAliasResult, while setAccountAlias writes with
 * pan, alias and accountId and returns StatusResponse4.
 */
AccountAliasResult getAccountAlias(String accountAlias);

AntifraudResultReader roPayVerificationPaymentIntent(String paymentIntentId);

/**
 * Issues by pan, while setIssuePhysicalCard takes a cardId; both are Strings, so passing one for
 * the other compiles.
 */
StatusResponse4 setIssueVirtualCard(String pan);

StatusResponse4 removeItem(String itemId);

ServiceResponse getVignettePdf(String authority, String guid);

/**
 * Returns ContentResponse, the same type getReimbursementPlan and getTransactionPdf return.
 */
ContentResponse setCashWithdrawalSchedule(CashRequest schedule);

AliasResult getUserAliasName(String iban);

DocumentResponse2 dmsSearch(String searchText);

/**
 * limitType is a boxed Integer, and the reply is the shared StatusResponse4 rather than a limits
 * type such as the LimitsList that getCashWithdrawalLimits returns.
 */
StatusResponse4 getMoneyTransferLimits(Integer limitType);

EloUploadResponse eloUpload(ReaderSession request);

/**
 * Takes a cardId, while getCardStatus reads by cardNumber; both are Strings, so the compiler does
 * not keep the two apart.
 */
StatusResponse4 setChangeCardStatusData(String cardId, String statusCode, String reason);

/**
 * Returns BeneficiaryResult, the same type lookupForProxy returns.
 */
BeneficiaryResult checkBeneficiary(String iban, String name);

StatusResponse4 setAccountAlias(String pan, String alias, String accountId);

/**
 * amount and reference are adjacent boxed Integers, so swapping them compiles, and confirmed is a
 * boxed Boolean that admits null.
 */
IssuanceResult rcaManualPaymentConfirmation(Boolean confirmed, Integer amount, Integer reference, String description);

/**
 * accountFilter is a String here, while getBillPresentmentIssuers takes an AccountFilter object.
 */
AccountsResponse getAccountsPsd2(String userId, String accountFilter);

AccountLimit getCommitmentDecreaseData(String commitmentId);

StatusResponse4 enrolProxy(Beneficiary request);

VignetteList getVignetteList();

/**
 * Keyed by accountNumber, while getAccountStatementFrequency is keyed by accountId.
 */
StatementsResponse getStatementsList(String accountNumber);

/**
 * Raw ArrayList result; exchangeDate is a Calendar, one of the few date parameters with a date
 * type.
 */
ArrayList getExchangeLists(String currency, Calendar exchangeDate);

StatusResponse4 setUserActivePushNotification(String userId, Boolean enabled);

/**
 * templateId is a boxed Long here but a String in deleteTemplate, so an id must be converted
 * between the two.
 */
TemplateList getTemplates(Long templateId);

PagedResult2 getBillPresentmentSubscriptions(String accountNumber, TransactionSearchFilter billRequest);

StatusResponse4 setCardDonationData(DonationInfo cardDonationData);

/**
 * filters is a raw ArrayList and period is a String; getTransactionsPsd2 also takes its filters as
 * a raw ArrayList.
 */
ArrayList getGenericTransactions(String iban, ArrayList filters, String period);

StatusResponse4 postOtpAction(String otpId, String otpCode, String action);

PaymentMessage roPayRequestMerchantDetails(String merchantId);

CardAccount getInfoSms(String accountId);

TokenStatus2 getVignetteToken();

StatusResponse4 applyForProduct(String productCode);

StatusResponse4 updateRoundUpSubscription(AccountSettings subscription);

DocumentAttachment getDocumentAttachment(String documentId, Long attachmentId);

LimitInfo getTradingLimits();

/**
 * Nine String parameters and a trailing Boolean; amount is a String, and any two Strings can be
 * swapped without a compile error, so argument order is the only guard.
 */
PdfDocument getAccountLetter(String token, String language, String accountNumber, String amount, String currency, String name, String cnp, String reasonDescription, String referenceNumber, Boolean sold);

StatusResponse4 updateData(String id, String type, String value, String description);

StatusResponse4 activateRoundUpSubscription(AccountSettings request);

ServiceResponse2 submitPaymentStep(SessionRequest paymentStep);

/**
 * paymentId and recipientId are boxed Integers, unlike the String ids most other operations take.
 */
StatusResponse4 setConfirmPayment(Integer paymentId, String action, Integer recipientId, String objectId, String emailAddress);

DonationAmounts getDonationAmtsList();

AccountStatementResponse setAccountStatementFrequency(IbanFrequency frequency);

/**
 * Takes Beneficiary4, while enrolProxy takes a Beneficiary and deleteBeneficiary removes by a
 * String id.
 */
StatusResponse4 setBeneficiary(Beneficiary4 beneficiary);

PersonalDataResponse getUserPersonalData();

StatusResponse4 deleteEraseProxy(PaymentOperation request);

PaymentResponse transactionCheck(TransactionRecord transactionRequest);

/**
 * authorizationFlag and authenticationFlag are adjacent Strings, so swapping them compiles.
 */
StatusResponse4 setBiometricData(String tokenSN, String biometricType, String authorizationFlag, String authenticationFlag);

/**
 * recipientIds is a raw ArrayList; the MessageReceipt reply is the same type cancelPaymentIntent
 * and paymentIntentRegistration return.
 */
MessageReceipt sendBulkMessage(String userId, String subject, String body, ArrayList recipientIds);

ExchangeQuote getExchangeQuote(String input, String fromCurrency, String toCurrency);

AuthSession getSessionsPsd2(String clientId, String sessionId, String token);

StatusResponse4 setDeposit(DepositOrder depositRequest);

LimitsList getCashWithdrawalLimits();

StatusResponse4 setIssuePhysicalCard(String cardId);

ProductsData getProductsForApplying();

SkillsResponse getTenantSkills(String tenantId);

TransactionBatch getTransactionsPsd2(String subscriberId, String pan, ArrayList filters);

/**
 * Same parameter types as roPayMerchantRegistration without the trailing iban; both return
 * PaymentMessage.
 */
PaymentMessage roPayDeactivateEnrolledMerchant(String merchantId, ArrayList merchantIds, ArrayList merchantNames);

/**
 * Shares the Mandate argument type and StatusResponse3 result with validateBillPresentmentSubscription.
 */
StatusResponse3 registerBillPresentmentSubscription(String authToken, String tokenSN, String otp, Mandate registerCommand);

/**
 * All five parameters are Strings; status and documentType sit next to each other and swap without
 * a compile error.
 */
DocumentsResponse sfhDocumentsSearch(String sessionId, String status, String documentType, String startDate, String endDate);

IbanActivationStatus getPaymentRate(String productCode);

BillPresentmentAuthToken getBillPresentmentAuthToken(String clientId, String skill);

ConsentStepResponse submitStepData(SkillRequest stepData);

StatusResponse4 deleteTemplate(String templateId);

/**
 * Returns FileUploadResponse, a different type from the EloUploadResponse that eloUpload returns.
 */
FileUploadResponse eloSearch(EloSearchRequest searchRequest);

StatusResponse2 setConsent(String consentId, String consentValue);

ProductList getProductsAndServices();

/**
 * Returns CardStatistics, the type setCardContactlessLimits takes, so limits read here can be
 * written back without conversion.
 */
CardStatistics getCardContactlessLimits(String cardId);

StatusResponse4 setDeactivatedAccount(String iban);

BeneficiaryResult lookupForProxy(AliasBeneficiary proxyLookupRequest);

/**
 * Returns StatusResponse rather than the StatusResponse4 that many write operations here return,
 * and is keyed by personalId rather than the sessionId that sfhOpenBatch takes.
 */
StatusResponse sfhEndBatch(String personalId, Batch batchRq);

StatusResponse4 cancelRequest(String requestId);

BatchStatus sfhOpenBatch(String sessionId, DocumentCount openBatchRequest);

IbanListData getProxyPhoneIbanList(String proxyPhone, String proxyIban);

IbanResponse getPushNotifStatus(ArrayList accountIds);

SkillList getPaymentSkills(String clientId);

/**
 * All four parameters are Strings; expiryDate is text with no format enforced by this type.
 */
StatusResponse4 setCECPayMbActivation(String mobileNumber, String cardNumber, String expiryDate, String activationCode);

DocumentListResponse sfhDocumentsForBatch(String sessionId, Long batchId);

/**
 * ClientLoader.resolveStorage matches this name ignoring case and puts geoLat, geoLong and
 * installationInfo, the installation id; it adds neither cnp nor persId for this name.
 */
UserData login();

ProductsResult2 getScoringPo();

DebitsResponse getGhroUserDebits(String userId);

PagedResult getBillPresentmentIssuers(String userId, AccountFilter filter);

/**
 * Returns a plain String, one of the few operations whose reply is not a data class.
 */
String getMessageText();

/**
 * Takes only authToken besides the Mandate, while registerBillPresentmentSubscription also takes
 * tokenSN and otp.
 */
StatusResponse3 validateBillPresentmentSubscription(String authToken, Mandate validateCommand);

ContentResponse getTransactionPdf(TransactionInfo transactionPdfData);

StatusResponse4 setCardContactlessLimits(CardStatistics limits);

TokenResponse2 getIdentityToken();

/**
 * sharedData is a single String, while setEcommData writes with four separate Strings and returns
 * StatusResponse4 rather than CardStatusInfo.
 */
CardStatusInfo getEcommData(String sharedData);

StatusResponse4 putNotificationPrefs(String personId, String cardToken, CardNotificationPrefs cardPrefs);

PaymentMessage2 roPayPaymentDetails(String paymentId);

StatusResponse4 deleteStandingOrder(String standingOrderId);

/**
 * pan and pinNumber are both Strings, so swapping them compiles.
 */
StatusResponse4 setRenewCardPin(String pan, String pinNumber);

AccountsSummary getAccounts();

ValidatedPaymentResponse getMessageDetails(ValidatedPayment paymentData);

/**
 * entries is a raw ArrayList, so its element types are not checked.
 */
DepositTypeList getDepositTypes(ArrayList entries, String locale);

StatusResponse4 sendMoneyP2P(TransferRequest moneyRequest);

StatusResponse4 setPayTransactionInstallmentPlanData(String transactionId, String planData);

/**
 * The SessionData returned is the class imported from the cecro data package, not the Parcelable
 * SessionData in the jimba session data package.
 */
SessionData sfhBatchList(String branchCode, String terminalId, String batchDate, String batchNumber);

StatusResponse4 updateUserDetails(String userId, String name, String address, String phone);

StatusResponse4 deletePayee(String payeeId);

PaymentForm getSpecificPaymentCfgFromBarcode(String barcode, String paymentType);

StatusResponse4 setMoneyTransfer(PaymentDetails paymentDetails);

OrderResponse submitOrder(OrderRequest request);

PaymentResult getPaymentPsd2(String accountNumber, String paymentId);

OngList getOngList();

/**
 * cardNumber, channel and pin are all Strings, while setRenewCardPin names its card and PIN pan
 * and pinNumber.
 */
StatusResponse4 setCardPinChannel(String cardNumber, String channel, String pin);

StatusResponse4 setInformChannel(IbanContactDetails ibanRequest);

/**
 * accountId and targetId are both Strings, so their order is kept only by position.
 */
StatusResponse4 linkAccount(String accountId, String targetId);

/**
 * amount is a String next to currency, so no numeric check happens through this type.
 */
TransferFee getTransferFee(String sourceAccount, String targetAccount, String amount, String currency);

/**
 * Its name does not equal "login" ignoring case, so ClientLoader.resolveStorage gives it only an
 * empty installationInfo, without geoLat or geoLong.
 */
OptionMenuList extendedLogin();

ValidatedPaymentResponse getMessageHistory(ValidatedPayment paymentData);

PayeeDetails getPayeeDetails(String payeeId, String accountId);

/**
 * authorizationCode, userId and userSecret are three Strings in a row, so a swap still compiles.
 */
StatusResponse4 exchangeTokenAndSaveUserData(String authorizationCode, String userId, String userSecret);

    /** "cancelPaymentIntent" */
    MessageReceipt cancelPaymentIntent(String paymentIntentId);

    /** "checkPhoneNumber" */
    StatusResponse4 checkPhoneNumber(String phoneNumber);

    /** "deactivateRoundUpSubscription" */
    StatusResponse4 deactivateRoundUpSubscription(String subscriptionId);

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
