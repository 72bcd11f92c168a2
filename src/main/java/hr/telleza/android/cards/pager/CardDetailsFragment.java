/*
 * Shows one selected payment card: a header with its name, number, expiry, status and a balance
 * bar, and a list built from the card's properties, its status and the session's account data. The
 * card comes from the RecurringSession singleton. Each time a status result arrives, the list and
 * header are rebuilt. List taps open other screens, restart the home activity or start a PIN or
 * biometric prompt. A successful prompt makes a fresh P-256 key pair so the server can return the
 * PAN and CVV encrypted to it, and can also activate a card that is waiting for activation. A
 * GPayWidget in the header drives Google Pay provisioning through encrypted card payloads and a
 * chain of activity results.
 */
package hr.telleza.android.cards.pager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.accounts.AccountDetailsItem;
import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.blocked_and_transactions.BlockedAmountsFragment;
import hr.telleza.android.cards.CardsFragment;
import hr.telleza.android.cards.CardsListFragment;
import hr.telleza.android.cards.CreditCardDetailsFragment;
import hr.telleza.android.cards.LoungeKeyFragment;
import hr.telleza.android.cards.factory.FactoryFragment;
import hr.telleza.android.cards.gpay.FragmentGPaySettings;
import hr.telleza.android.cards.gpay.FragmentGPaySuccess;
import hr.telleza.android.cards.gpay.GPayWidget;
import hr.telleza.android.cards.gpay.GooglePayListener;
import hr.telleza.android.cards.gpay.TapAndPayHelper;
import hr.telleza.android.cards.limits.CardLimitsTabsFragment;
import hr.telleza.android.cards.limits.CommitmentDecreaseDataFragment;
import hr.telleza.android.cards.settings.CardSettingsActivity;
import hr.telleza.android.cards.settings.CardStatus;
import hr.telleza.android.cards.settings.ChangeCardStatusFragment;
import hr.telleza.android.cards.settings.InstallmentNumberFragment;
import hr.telleza.android.cards.settings.PaymentRateFragment;
import hr.telleza.android.cards.settings.PinRegenerationMenuFragment;
import hr.telleza.android.cards.settings.early_repayment.RepaymentTransactionsListFragment;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.Base64;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.sdk.data.json.streaming.JsonStreamReader;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Card;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardNetwork;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardSecretsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardStatusResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.EncryptedPassResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.GpayTokensResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ModelHolder;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.WalletClientInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.BankWalletExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CardPanLookupExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CardStatusFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.GpayCryptoDialog;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PersonCardFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;

/**
 * Fragment that receives the results and errors of the several executor dialogs it opens in its
 * child fragment manager, plus the PIN controller's callbacks. Everything it shows comes from the
 * session's selected card and the status it last received.
 */
public class CardDetailsFragment extends FactoryFragment implements
        CardPanLookupExecutor.CardPanLookupResultHandler,
        CardPanLookupExecutor.CardPanLookupErrorHandler,
        CardStatusFragment.CardStatusResultHandler,
        CardStatusFragment.CardStatusErrorHandler,
        EnterPinCallback,
        GpayCryptoDialog.ResultHandler,
        BankWalletExecutor.ResultHandler,
        BankWalletExecutor.ErrorHandler,
        PersonCardFragment.ErrorHandler,
        PersonCardFragment.ResultHandler {

    /**
     * The header is inflated separately and added to the ListView as a header view, not placed in
     * rootView directly.
     */
    private View rootView, headerView;
    /**
     * Wraps the activation switch; it is made visible only while the status is one of RTBA,
     * RTBARENEW or RTBARISS.
     */
    private LinearLayout activateHolder;
    private SwitchCompat activateSwitch;
    private LayoutInflater layoutInflater;
    private ListView detailsList;
    private GPayWidget walletWidget;
    /**
     * Holds the waiting dialog shown while the session token is not ready, so that
     * onTokenAvailable and onDestroyView can dismiss it.
     */
    private ProgressDialog progressDialog;
    private EnterPinController pinHandler;
    /**
     * True until the first status result has added headerView to the list; it stops a second
     * result from adding the same header again.
     */
    private boolean headerPending;
    /**
     * Set when the action row starts a PIN prompt and cleared in onDismiss and onResume.
     */
    boolean pinCancelled = false;
    /**
     * True only while the last status result was exactly "ACTIV"; it gates the wallet token
     * request and whether the wallet widget is shown.
     */
    private boolean isActive = false;
    /**
     * When true, the next onResume starts a card lookup and then clears the flag. It is set by
     * every activity result and when the token is already ready at view creation.
     */
    private boolean resumeReload = false;
    /**
     * Set after a successful result for request code 10101. The next encrypted payload then
     * triggers one more card details request instead of adding the card to the wallet.
     */
    private boolean pendingPinResult = false;
    /**
     * Id of the wallet card whose masked PAN matched the selected card. It is also passed to the
     * wallet cards dialog.
     */
    private String walletCardId;
    /**
     * Compressed public point of the current ephemeral key pair, Base64-encoded, sent to the
     * server so it can encrypt the card secrets.
     */
    private String publicKeyBase64;
    /**
     * Currency code of the last contracted or available balance bound in the header.
     */
    String currency;
    private CardData card;
    private String cardPan;
    private CardsFragment navigationState;
    private ViewGroup container;
    /**
     * First account id of the card, or "" when the card lists none; used for virtual card counts
     * and the blocked amounts screen.
     */
    private String accountId = "";
    /**
     * Card type as returned by cardRefOf; the value "credit" switches list entries on and off.
     */
    private String cardType;
    /**
     * Flags passed into the single action row at the end of the list. addSettingsItems sets the
     * limit and blocked flags from the status, and onResult sets the activate flag.
     */
    boolean showActivateOption, showLimitOptions, showBlockedOptions;
    boolean isTemporarilyBlocked;
    AccountDetailsItem.DetailItemListener itemActionListener;
    private KeyPair keyPair;
    /**
     * Status key from the last CardStatusResult. It stays null until one arrives, and while it is
     * null no settings entries are added.
     */
    private String cardStatus;
    /**
     * CVV and PAN below are filled only after a successful secrets decryption and are then passed
     * on in the settings screen's arguments.
     */
    private String cardCvv;
    String cardholderName;
    /**
     * Private scalar of the ephemeral key in two's-complement form, as produced by
     * getPrivateKeyBytes and read back by toPrivateKey.
     */
    private byte[] privateKeyBytes;

    /**
     * Factory used by the card pager; it returns a new fragment with no arguments, since all state
     * is read from the session.
     */
    public static FactoryFragment createFragment() {
        return new CardDetailsFragment();
    }

    /**
     * Inflates against root so the header gets matching layout params, but does not attach it;
     * onResult later adds it as a list header.
     */
    private void inflateHeader(LayoutInflater inflater, ViewGroup root) {
        headerView = inflater.inflate(R.layout.card_details_header, root, false);
    }

    /**
     * Replaces the list adapter with a new one. The whole list is rebuilt from scratch on every
     * status or token result rather than being updated in place.
     */
    private void refreshDetailsAdapter() {
        TypedListAdapter adapter = buildDetailItems();
        detailsList.setAdapter(adapter);
    }

    /**
     * Blocks the screen with a non-cancelable dialog, which cannot be dismissed by touching
     * outside, until the session token becomes ready.
     */
    private void showWaitingDialog() {
        progressDialog = new ProgressDialog(getActivity());
        AppUtils.applySecureWindow(progressDialog.getWindow());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.task_waiting_message));
        progressDialog.show();
    }

    /**
     * Confirmation shown when the activation switch is turned on. Confirm runs the biometric
     * prompt, whose success path starts activation; cancel turns the switch back off.
     */
    private void showActivationWarning() {
        Dialog dialog = new Dialog(requireContext(), R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();

        TextView headerTv = dialog.findViewById(R.id.text_title);
        TextView messageTv = dialog.findViewById(R.id.text_desc);
        TextView confirmTv = dialog.findViewById(R.id.btn_confirm);
        TextView cancelTv = dialog.findViewById(R.id.btn_cancel);

        headerTv.setText(R.string.info);
        messageTv.setText(getResources().getString(R.string.card_activation_warning));

        // Both buttons are given the dialog so they can dismiss it before acting.
        confirmTv.setOnClickListener(view -> onConfirmActivation(dialog, view));
        cancelTv.setOnClickListener(view -> onCancelActivation(dialog, view));
    }

    /**
     * Opens the dialog that fetches the card secrets, passing the current public key and the
     * matched wallet card id. Its result arrives in onCardSecretsResult, which needs
     * privateKeyBytes from the same initKeyPair call.
     */
    private void showWalletCardsDialog() {
        ArrayList<Card> cardsList = new ArrayList<>();

        // Person type "F" sends the person id; any other type sends the company id.
        String persId = "F".equals(RecurringSession.getInstance().getPersonType())
                ? RecurringSession.getInstance().getPersonId()
                : RecurringSession.getInstance().getCompanyId();

        // The card list passed in is always a new empty list.
        PersonCardFragment fragment = new PersonCardFragment();
        fragment.withParams(
                persId,
                walletCardId,
                publicKeyBase64,
                cardsList);
        fragment.showDialog(this.getChildFragmentManager());
    }

    /**
     * Sends the activation request for the card with the given action key, including the child
     * user id read from the card's properties; the outcome comes back in onCardStatusResult.
     */
    private void showRtbaDialog(String action) {
        String childUserId = AppUtils.getProductNameOrAlias("ChildUserId", RecurringSession.getInstance().getSelectedCard().getAdditionalProperties());
        CardStatusFragment fragment = new CardStatusFragment();
        fragment.setParams(currentCard().getCardId(), action, childUserId);
        fragment.showDialog(this.getChildFragmentManager());
    }

    /**
     * Builds the whole list: property rows, then cashback and payment info entries picked from the
     * product type, then the settings entries and the action row from addSettingsItems.
     */
    private TypedListAdapter buildDetailItems() {
        TypedListAdapter adapter = new TypedListAdapter(getActivity());
        adapter.clear();

        CardData card = currentCard();

        // Rows with key blockedAmount are shown for any card type; other properties are shown only
        // for non-credit cards and only when they have a name and a non-empty value.
        for (int i = 0; i < card.getAdditionalProperties().size(); i++) {
            KeyValuePair2 item = card.getAdditionalProperties().get(i);

            // Blocked amount rows use the value as both text and payload, so a tap can pass that
            // amount on to the blocked amounts screen.
            if (item.getKey().equals("blockedAmount")) {
                adapter.addItem(new AccountDetailsItem(
                        getActivity(),
                        item.getName(),
                        item.getValue(),
                        null,
                        item.getValue(),
                        2,
                        this.itemActionListener));
            }

            // These keys carry internal data used elsewhere, such as holder name, child ids and
            // product type, and are not shown as rows.
            if (!item.getKey().equals("blockedAmount") &&
                    !cardType.equals("credit") &&
                    item.getName() != null &&
                    item.getValue() != null &&
                    !item.getValue().equals("") &&
                    !item.getKey().equals("virtualCard") &&
                    !item.getKey().equals("principalCard") &&
                    !item.getKey().equals("productType") &&
                    !item.getKey().equals("accHolderName") &&
                    !item.getKey().equals("RelatedKidsProduct") &&
                    !item.getKey().equals("ChildUserId") &&
                    !item.getKey().equals("ChildPersId")) {
                adapter.addItem(new AccountDetailsItem(
                        getActivity(),
                        item.getName(),
                        item.getValue(),
                        null,
                        item.getValue(),
                        2,
                        this.itemActionListener));
            }
        }

        // A missing product type becomes "" so the contains checks below simply fail. Otherwise it
        // is lower-cased, so "Visa Gold" becomes "visa gold" and sets isVisaGold.
        String productType = AppUtils.getProductNameOrAlias("productType", currentCard().getAdditionalProperties());
        if (productType == null)
            productType = "";
        else
            productType = productType.toLowerCase();

        boolean isVisaGold = productType.contains("visa") && productType.contains("gold");
        boolean isMCworld = productType.contains("mastercard") && productType.contains("world");
        // Both cashback rows use action code 98, which onItemClicked does not handle; the Visa
        // Gold one passes one extra trailing true.
        if (isVisaGold) {
            adapter.addItem(new AccountDetailsItem(getActivity(),
                    getString(R.string.cashback),
                    "",
                    98,
                    true,
                    false,
                    null,
                    true));
        }
        if (isMCworld) {
            adapter.addItem(new AccountDetailsItem(getActivity(),
                    getString(R.string.cashback),
                    "",
                    98,
                    true,
                    false,
                    null));
        }

        // Compares the lower-cased product type, so only a product type equal to "credit" in any
        // letter case adds payment info here.
        if (productType.equals("credit")) {
            adapter.addItem(new AccountDetailsItem(getActivity(),
                    getString(R.string.payment_info),
                    "",
                    99,
                    true,
                    true,
                    itemActionListener));
        }

        // Must run last, because it may append the action row, which belongs at the end of the
        // list.
        addSettingsItems(adapter);

        return adapter;
    }

    /**
     * Adds entries with action codes that onItemClicked dispatches on: 99 payment info, 100
     * installments, 103 limit decrease, 113 early repayment, 114 installment number, 110 donate,
     * 101 3-D Secure, 1019 lounge access, 1007 PIN regeneration, and 1015 to 1018 for virtual and
     * physical cards. It also sets the three action-row flags.
     */
    private void addSettingsItems(TypedListAdapter adapter) {

        if (cardStatus != null) {
            // Any of these blocked or reissue states shows only the blocked options: no limits, no
            // activation and none of the entries below.
            if (CardStatus.lostStolenKey().equals(cardStatus) ||
                    CardStatus.reissueKey().equals(cardStatus) ||
                    CardStatus.tempBlockKey().equals(cardStatus) ||
                    CardStatus.tempBlockRtbaKey().equals(cardStatus) ||
                    CardStatus.tempBlockRtbaRenewKey().equals(cardStatus) ||
                    CardStatus.tempBlockRtbaRissKey().equals(cardStatus)) {
                showBlockedOptions = true;
                showLimitOptions = false;
                showActivateOption = false;
            } else {
                // Read here because it decides below whether a virtual card can be issued.
                String childUserId = AppUtils.getProductNameOrAlias("ChildUserId", card.getAdditionalProperties());

                showLimitOptions = true;

                if (cardType.equals("credit"))
                    adapter.addItem(new AccountDetailsItem(getActivity(),
                            getString(R.string.payment_info),
                            "",
                            99,
                            true,
                            true,
                            itemActionListener));

                if (CardSettingsActivity.isCreditCard()) {
                    adapter.addItem(new AccountDetailsItem(getActivity(),
                            getString(R.string.card_settings__payment_in_installments),
                            "",
                            100,
                            true,
                            true,
                            itemActionListener));
                }

                if (CardSettingsActivity.isLimitDecreaseAvailable()) {
                    adapter.addItem(new AccountDetailsItem(getActivity(),
                            getString(R.string.limits__limit_decrease),
                            "",
                            103,
                            true,
                            true,
                            itemActionListener));
                }

                if (cardType.equals("credit")) {
                    adapter.addItem(new AccountDetailsItem(getActivity(),
                            getString(R.string.early_repayment),
                            "",
                            113,
                            true,
                            true,
                            itemActionListener));
                }

                if (cardType.equals("credit")) {
                    adapter.addItem(new AccountDetailsItem(getActivity(),
                            getString(R.string.change_installment_number),
                            "",
                            114,
                            true,
                            true,
                            itemActionListener));
                }

                // Donation appears only for these two product codes and only for a person type of
                // "F".
                if ((card.getProductCode().equals("visa_affinity") || card.getProductCode().equals("visa_multicurrency")) && "F".equals(RecurringSession.getInstance().getPersonType())) {
                    adapter.addItem(new AccountDetailsItem(getActivity(),
                            getString(R.string.card_item_donate),
                            "",
                            110,
                            true,
                            true,
                            itemActionListener));
                }

                adapter.addItem(new AccountDetailsItem(getActivity(),
                        getString(R.string.card_settings__3d_secure),
                        "",
                        101,
                        true,
                        true,
                        itemActionListener));

                // Checked on the lower-cased product code, so for example "visa_platinum" matches.
                if (card.getProductCode().toLowerCase().contains("signature") || card.getProductCode().toLowerCase().contains("infinite") || card.getProductCode().toLowerCase().contains("platinum")) {
                    adapter.addItem(new AccountDetailsItem(
                            requireActivity(),
                            getString(R.string.lounge_key_option_title),
                            "",
                            1019,
                            true,
                            true,
                            itemActionListener));
                }

                if (CardSettingsActivity.isRegeneratePinAvailable()) {
                    adapter.addItem(new AccountDetailsItem(getActivity(),
                            getString(R.string.card_settings__regenerate_pin),
                            "",
                            1007,
                            true,
                            true,
                            itemActionListener));
                }

                // Set before the virtual card checks; the RTBA family and RISS clear it again
                // further down.
                showBlockedOptions = true;
                // Issue virtual card: no child user, no active virtual card on the account, this
                // card is not virtual and a principal card exists.
                if (childUserId.isEmpty() &&
                        CardSettingsActivity.countActiveVirtualCards(accountId) < 1 &&
                        !CardSettingsActivity.hasVirtualCard(card) &&
                        CardSettingsActivity.hasPrincipalCard(card)) {
                    adapter.addItem(new AccountDetailsItem(getActivity(),
                            getString(R.string.issue_virtual_card),
                            "",
                            1015,
                            true,
                            true,
                            itemActionListener));
                }

                // Close this virtual card only when the account has more than one virtual card in
                // total. For example, one active and one inactive gives 2, so the entry appears.
                if (CardSettingsActivity.hasVirtualCard(card) && CardSettingsActivity.countInactiveVirtualCards(accountId) + CardSettingsActivity.countActiveVirtualCards(accountId) > 1) {
                    adapter.addItem(new AccountDetailsItem(getActivity(),
                            getString(R.string.close_the_card2),
                            "",
                            1016,
                            true,
                            true,
                            itemActionListener));
                }

                // The same total-above-one rule, but for a physical card: closing the physical
                // card is offered.
                if (CardSettingsActivity.countInactiveVirtualCards(accountId) + CardSettingsActivity.countActiveVirtualCards(accountId) > 1 &&
                        !CardSettingsActivity.hasVirtualCard(card)) {
                    adapter.addItem(new AccountDetailsItem(getActivity(),
                            getString(R.string.closure_physical_card2),
                            "",
                            1018,
                            true,
                            true,
                            itemActionListener));
                }

                // A virtual card with no inactive virtual cards on the account can request a
                // physical card.
                if (CardSettingsActivity.hasVirtualCard(card) &&
                        CardSettingsActivity.countInactiveVirtualCards(accountId) == 0) {
                    adapter.addItem(new AccountDetailsItem(getActivity(),
                            getString(R.string.issue_physical_card),
                            "",
                            1017,
                            true,
                            true,
                            itemActionListener));
                }
            }
        }

        // These states hide the blocked options even though the branch above may have set them.
        if (cardStatus != null && (cardStatus.equals("RISS")
                || "RTBA".equals(cardStatus)
                || "RTBARENEW".equals(cardStatus)
                || "RTBARISS".equals(cardStatus))) {
            showBlockedOptions = false;
        }

        // When any option is shown, dividers are removed so the action row sits directly under the
        // entries; it carries the three flags and the status.
        if (showActivateOption || showLimitOptions || showBlockedOptions) {
            detailsList.setDivider(new ColorDrawable(getActivity().getColor(android.R.color.transparent)));
            detailsList.setDividerHeight(0);

            adapter.addItem(new AccountDetailsItem(getActivity(),
                    true,
                    showActivateOption,
                    showLimitOptions,
                    showBlockedOptions,
                    this.itemActionListener,
                    cardStatus));
        }
    }

    // Ephemeral P-256 key pair; the private part later decrypts the card secrets
    private void initKeyPair() {
        // Removing first and inserting at position 1 puts the bundled Bouncy Castle provider ahead
        // of any provider already registered under the same name, so the name-based lookups below
        // find it.
        Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);

        Security.insertProviderAt(new BouncyCastleProvider(), 1);

        // Lookup and init failures are swallowed; keyPair is then left as it was before the call.
        KeyPairGenerator g = null;
        try {
            g = KeyPairGenerator.getInstance(
                    "ECDH",
                    BouncyCastleProvider.PROVIDER_NAME
            );
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
        }

        if (g != null) {
            try {
                // prime256v1 is the NIST P-256 curve, the same curve toPublicKey and toPrivateKey
                // use when rebuilding keys.
                g.initialize(new ECGenParameterSpec("prime256v1"), new SecureRandom());
            } catch (InvalidAlgorithmParameterException e) {
            }
        }

        if (g != null) {
            keyPair = g.generateKeyPair();
        }

        // Both key encodings are kept in fields: the private bytes for deriveSharedSecret later,
        // and the public key Base64 for showWalletCardsDialog.
        privateKeyBytes = getPrivateKeyBytes(keyPair.getPrivate());
        byte[] pubKeyBytes = getPublicKeyBytes(keyPair.getPublic());
        publicKeyBase64 = java.util.Base64.getEncoder().encodeToString(pubKeyBytes);

    }

    /**
     * Returns the private scalar d as BigInteger.toByteArray, in signed two's-complement form. A d
     * with its top bit set gets a leading zero byte, 33 bytes instead of 32, which new
     * BigInteger(rawKey) in toPrivateKey reads back as the same positive number.
     */
    private byte[] getPrivateKeyBytes(PrivateKey privateKey) {
        ECPrivateKey ecPrivateKey = (ECPrivateKey) privateKey;

        return ecPrivateKey.getD().toByteArray();
    }

    /**
     * getEncoded(true) gives the compressed SEC point: one prefix byte 0x02 or 0x03 followed by
     * the 32-byte X coordinate, 33 bytes in all.
     */
    private byte[] getPublicKeyBytes(PublicKey publicKey) {
        ECPublicKey ecPublicKey = (ECPublicKey) publicKey;

        byte[] qBytes = ecPublicKey.getQ().getEncoded(true);

        return qBytes;
    }

    /**
     * Asks the server for the encrypted card payload for the wallet. For MASTERCARD the user,
     * country fields and wallet client info are left null; for other networks they are filled. The
     * expiry is sent as two-digit month then two-digit year. The reply is handled in
     * onResult(EncryptedPassResponse).
     */
    private void requestCardDetails() {
        GpayCryptoDialog dialog = new GpayCryptoDialog();
        dialog.withRequest(
                        new CardNetwork(
                                walletWidget.getNetworkName(),
                                new CardInfo(walletWidget.getCard().getCardId(),
                                        walletWidget.getCardHolderName(),
                                        new SimpleDateFormat("MMyy", Locale.getDefault()).format(walletWidget.getCard().getExpiryDate().getTime())),
                                new ModelHolder(walletWidget.getNetworkName().equals("MASTERCARD") ? null : RecurringSession.getInstance().getUserId(),
                                        null,
                                        null,
                                        walletWidget.getNetworkName().equals("MASTERCARD") ? null : "RO",
                                        walletWidget.getNetworkName().equals("MASTERCARD") ? null : "RO",
                                        walletWidget.getNetworkName().equals("MASTERCARD") ? null : "ROU"),
                                walletWidget.getNetworkName().equals("MASTERCARD") ? null : new WalletClientInfo(walletWidget.getProviderId(), TapAndPayHelper.getInstance().getStableHardwareId(), TapAndPayHelper.getInstance().getActiveWalletId(), walletWidget.getIssuerCode()))
                )
                .showDialog(this.getChildFragmentManager());
    }

    /**
     * Arguments for the card settings screen. cardPAN and cardCVV are set only after
     * onCardSecretsResult has decrypted them, and cardName only after findWalletTokenId has read
     * accHolderName.
     */
    private Bundle buildCardBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("cardImage", currentCard().getProductCode());
        bundle.putString("cardName", cardholderName);
        bundle.putString("cardPAN", cardPan);
        bundle.putString("cardCVV", cardCvv);

        return bundle;
    }

    private void bindCardName(View header) {
        TextView nameTv = header.findViewById(R.id.text_card_name);
        nameTv.setText(currentCard().getCardName());
    }

    private void bindCardNumber(View header) {
        TextView numberTv = header.findViewById(R.id.text_card_number);
        numberTv.setText(currentCard().getCardNumber());
        numberTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, AppUtils.getCardIconRes(currentCard().getProductCode()));
    }

    /**
     * Reads cardStatus without a null check, so it is called only from onResult after the field is
     * set. Awaiting-activation states show no status text; others show the label plus the
     * upper-cased status text.
     */
    private void bindCardStatus() {
        TextView statusTv = headerView.findViewById(R.id.text_card_status);
        if (cardStatus.equals(CardStatus.tempBlockRtbaRenewKey()) || cardStatus.equals(CardStatus.tempBlockRtbaKey()) || cardStatus.equals(CardStatus.tempBlockRtbaRissKey())) {
            statusTv.setText("");
        } else {
            statusTv.setText(String.format("%s %s",
                    getString(R.string.card_status_change_status),
                    CardStatus.statusText(getActivity(), cardStatus).toUpperCase()));
        }
    }

    private void bindValidity(View header) {
        TextView validTv = header.findViewById(R.id.text_card_valid);
        validTv.setText(getString(R.string.credit_cards_lbl_valid_to,
                new SimpleDateFormat("M/yy", Locale.getDefault()).format(currentCard().getExpiryDate().getTime())));
    }

    /**
     * Shows the contracted and available balances and fills the bar with the used part. For
     * example, contracted 500000 and available 125000 in cents give max 5000 and progress 5000 -
     * 1250 = 3750.
     */
    private void bindBalances(View header) {
        ProgressBar progressBar = header.findViewById(R.id.progress_bar_card);
        TextView contractedTv = header.findViewById(R.id.text_contracted);
        TextView availableTv = header.findViewById(R.id.text_available);
        TextView availableNewTv = header.findViewById(R.id.text_available_new);
        // Before the loop, all three labels show zero in the first balance's currency, so a card
        // without those balance types still shows a value.
        Amount initAmount = currentCard().getBalances().get(0).getBalance();
        contractedTv.setText(AppUtils.formatInt(0) + " " + initAmount.getCurrencyCode());
        availableTv.setText(AppUtils.formatInt(0) + " " + initAmount.getCurrencyCode());
        availableNewTv.setText(AppUtils.formatInt(0) + " " + initAmount.getCurrencyCode());

        // Amounts are in cents and divided by 100 below, so the bar works in whole currency units.
        long contracted = 0;
        long available = 0;
        for (AccountBalance balance : currentCard().getBalances()) {
            Amount amount = balance.getValue();
            if (balance.getType().equals("contractedBalance")) {
                contracted = balance.getValue().getAmount();
                contractedTv.setText(
                        AppUtils.formatCents(amount.getAmount()) + " " + amount.getCurrencyCode());
                currency = amount.getCurrencyCode();
            } else if (balance.getType().equals("availableBalance")) {
                available = balance.getValue().getAmount();
                availableTv.setText(
                        AppUtils.formatCents(amount.getAmount()) + " " + amount.getCurrencyCode());
                availableNewTv.setText(
                        AppUtils.formatCents(amount.getAmount()) + " " + amount.getCurrencyCode());
                currency = amount.getCurrencyCode();
            }
        }

        long maxValue = (contracted / 100);
        long progress = maxValue - (available / 100);
        progressBar.setMax(Math.round(maxValue));
        progressBar.setProgress(Math.round(progress));
    }

    /**
     * Wires the header's wallet widget. "Add" starts the wallet payment flow; "added" opens the
     * wallet settings screen. It runs only when Google Play services are available, so
     * walletWidget stays null otherwise.
     */
    private void setupGpayWidget() {
        walletWidget = headerView.findViewById(R.id.gpayWidget);
        walletWidget.setActivity(requireActivity());
        walletWidget.setImageRes(AppUtils.getCardIconRes(currentCard().getProductCode()));

        walletWidget.setListener(new GooglePayListener() {
            @Override
            public void onAddClicked(GPayWidget walletWidget) {
                resumeWalletPayment(CardDetailsFragment.this);
            }

            @Override
            public void onAddedClicked(GPayWidget walletWidget) {
                // The listener can fire after the fragment has left its activity, so the
                // transaction is skipped unless the activity is alive and the fragment is
                // attached.
                FragmentActivity activity = getActivity();
                if (activity != null && !activity.isFinishing() && isAdded()) {
                    Fragment fragment = new FragmentGPaySettings().setWidget(walletWidget);
                    activity
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container, fragment, FragmentGPaySettings.class.getCanonicalName())
                            .addToBackStack("")
                            .commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Used after certain status and secrets errors. The prompt logs the user out if it is
     * dismissed.
     */
    private void reloadCards() {
        pinHandler.setLogoutOnDismiss(true);
        pinHandler.startBiometric();
    }

    private void onCancelActivation(Dialog dialog, View view) {
        dialog.dismiss();
        activateSwitch.setChecked(false);
    }

    private void onConfirmActivation(Dialog dialog, View view) {
        dialog.dismiss();
        pinHandler.startBiometric();
    }

    /**
     * Feeds a synthetic ACTIV status into onResult, which redraws the header and list as an active
     * card without another lookup.
     */
    private void showActivationResult(DialogInterface dialog) {
        CardStatusResult result = new CardStatusResult();
        result.setStatus(CardStatus.activStatusKey());
        onResult(result);
    }

    private void refreshWalletWidget() {
        walletWidget.refreshStatus();
    }

    /**
     * Shows the success screen over the container. Its callback refreshes the widget's status, and
     * the progress dialog from startWalletAddFlow is dismissed once the transaction is committed.
     */
    private void showWalletSuccess(FragmentActivity activity, ProgressDialog progressDialog) {
        Fragment gPaySuccess = FragmentGPaySuccess.newInstance(
                walletWidget.getCard(),
                walletWidget.getImageRes(),
                () -> refreshWalletWidget()
        );

        activity
                .getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, gPaySuccess)
                .addToBackStack("")
                .commitAllowingStateLoss();

        progressDialog.dismiss();
    }

    private void showMulticurrencyInfo(View view) {
        AppConstants.showPaymentInfo(requireActivity(), requireContext().getString(R.string.stattext_multicurrency));
    }

    /**
     * Every read of the selected card goes through the session singleton, so a selection changed
     * elsewhere is seen here at once.
     */
    private CardData currentCard() {
        return RecurringSession.getInstance().getSelectedCard();
    }

    /**
     * A null card gives "" so string comparisons on cardType do not fail.
     */
    private String cardRefOf(CardData card) {
        return card == null ? "" : card.getCardType();
    }

    /**
     * Matches a wallet card when its masked PAN shares the first four and last four characters
     * with the selected card's number. For example, masked "5555...1234" matches a number starting
     * "5555" and ending "1234"; the last match wins. Also captures the holder name, and returns
     * walletCardId, which is null until some wallet card has matched.
     */
    private String findWalletTokenId() {
        List<Card> walletCards = RecurringSession.getInstance().getWalletData().getCards();
        CardData accountData = RecurringSession.getInstance().getSelectedCard();

        for (Card wc : walletCards) {
            if (accountData.getCardNumber().startsWith(wc.getMaskedPan().substring(0, 4)) &&
                    accountData.getCardNumber().endsWith(wc.getMaskedPan().substring(wc.getMaskedPan().length() - 4))) {
                walletCardId = wc.getId();
            }
        }

        // The holder name is read here because buildCardBundle and the wallet request need it.
        for (int i = 0; i < accountData.getAdditionalProperties().size(); i++) {
            KeyValuePair2 item = accountData.getAdditionalProperties().get(i);

            if ("accHolderName".equals(item.getKey())) {
                cardholderName = item.getValue();
            }
        }

        return walletCardId;
    }

    /**
     * Note the fully qualified name: this opens the CardDetailsFragment from the cards package,
     * not this class. It receives the image code, holder name, PAN and CVV.
     */
    private void openCardSettingsFragment() {
        Bundle bundle = buildCardBundle();
        hr.telleza.android.cards.CardDetailsFragment cardSettings = new hr.telleza.android.cards.CardDetailsFragment();
        cardSettings.setArguments(bundle);

        requireActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                .replace(R.id.container_menu, cardSettings)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Observer for the session's token-ready value. Each time it becomes true, the waiting dialog
     * is closed and a card lookup starts; false values are ignored.
     */
    private void onTokenAvailable(Boolean value) {
        if (value) {
            if (this.progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The lookup is keyed by the card id, and its result reaches one of this fragment's
            // handler callbacks.
            CardPanLookupExecutor executor = new CardPanLookupExecutor();
            executor.setPan(currentCard().getCardId());
            executor.showDialog(this.getChildFragmentManager());
        }
    }

    /**
     * Only switching on reacts; switching off, including the resets elsewhere, does nothing.
     */
    private void onActivateToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            showActivationWarning();
        }
    }

    // Plain menu entries have actionType -1 and are told apart by actionCode
    private void onItemClicked(AccountDetailsItem item) {
        // selectedAction values come from the action row: 1 runs the PIN prompt, 3 opens limits, 4
        // opens status change and -3 opens blocked amounts.
        if (item.selectedAction == -1) {
            if (item.actionCode == 99) {
                CardData card = RecurringSession.getInstance().getSelectedCard();
                Bundle bundle = new Bundle();
                bundle.putParcelable("card", card);
                CreditCardDetailsFragment creditCardDetailsFragment = new CreditCardDetailsFragment();
                creditCardDetailsFragment.setArguments(bundle);
                requireActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                        .replace(R.id.container_menu, creditCardDetailsFragment)
                        .addToBackStack(null)
                        .commit();
            } else if (item.actionCode == 102) {
                ChangeCardStatusFragment statusFragment = new ChangeCardStatusFragment();
                requireActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                        .replace(R.id.container_menu, statusFragment)
                        .addToBackStack(null)
                        .commit();
            } else if (item.actionCode == 1007) {
                CardData card = RecurringSession.getInstance().getSelectedCard();
                PinRegenerationMenuFragment fragment = new PinRegenerationMenuFragment();

                Bundle args = new Bundle();
                args.putParcelable("card", card);
                fragment.setArguments(args);
                requireActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                        .replace(R.id.container_menu, fragment)
                        .addToBackStack(null)
                        .commit();
            } else if (item.actionCode == 114) {
                // Finds the account whose number is one of the card's account ids; the last match
                // in list order wins, and none leaves account null and out of the arguments.
                List<Account> listAccounts = RecurringSession.getInstance().getAccountsData().getAccounts();
                CardData card = RecurringSession.getInstance().getSelectedCard();
                Account account = null;
                for (int i = 0; i < listAccounts.size(); i++) {
                    for (int x = 0; x < card.getAccountIds().size(); x++) {
                        if (listAccounts.get(i).getAccountNumber().equals(card.getAccountIds().get(x))) {
                            account = listAccounts.get(i);
                        }
                    }
                }
                InstallmentNumberFragment fragment = new InstallmentNumberFragment();

                Bundle args = new Bundle();
                args.putParcelable("card", card);
                if (account != null) {
                    args.putParcelable("ACCOUNT", account);
                }
                fragment.setArguments(args);
                requireActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                        .replace(R.id.container_menu, fragment)
                        .addToBackStack(null)
                        .commit();
            } else if (item.actionCode == 103) {
                CommitmentDecreaseDataFragment decreaseFragment = new CommitmentDecreaseDataFragment();
                requireActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                        .replace(R.id.container_menu, decreaseFragment)
                        .addToBackStack(null)
                        .commit();
            } else if (item.actionCode == 100) {
                PaymentRateFragment fragment = new PaymentRateFragment();
                requireActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                        .replace(R.id.container_menu, fragment)
                        .addToBackStack(null)
                        .commit();
            } else if (item.actionCode == 110) {
                // These entries restart the home activity and rely on static flags in
                // CardsListFragment to reopen the card screen on the given tab index after resume.
                CardsListFragment.openCardDetailsOnResume = true;
                CardsListFragment.currentTabIndex = 6;
                Intent activityHomeIntent = new Intent(getActivity(),
                        ActivityHome.class);

                activityHomeIntent.putExtra("SHOW_CARDS", true);
                // Passes the card captured in onCreateView rather than re-reading the session.
                activityHomeIntent.putExtra("card", this.card);
                getActivity().startActivity(activityHomeIntent);
            } else if (item.actionCode == 101) {
                CardsListFragment.openCardSettingsOnResume = true;
                CardsListFragment.currentTabIndex = 5;
                Intent activityHomeIntent = new Intent(getActivity(),
                        ActivityHome.class);

                activityHomeIntent.putExtra("SHOW_CARDS", true);
                getActivity().startActivity(activityHomeIntent);
            } else if (item.actionCode == 113) {
                List<Account> listAccounts = RecurringSession.getInstance().getAccountsData().getAccounts();
                CardData card = RecurringSession.getInstance().getSelectedCard();
                Account account = null;
                for (int i = 0; i < listAccounts.size(); i++) {
                    for (int x = 0; x < card.getAccountIds().size(); x++) {
                        if (listAccounts.get(i).getAccountNumber().equals(card.getAccountIds().get(x))) {
                            account = listAccounts.get(i);
                        }
                    }
                }
                RepaymentTransactionsListFragment fragment = new RepaymentTransactionsListFragment();

                Bundle args = new Bundle();
                args.putParcelable("card", card);
                if (account != null) {
                    args.putParcelable("ACCOUNT", account);
                }
                fragment.setArguments(args);
                requireActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                        .replace(R.id.container_menu, fragment)
                        .addToBackStack(null)
                        .commit();
            } else if (item.actionCode == 1019) {
                LoungeKeyFragment loungeKeyFragment = new LoungeKeyFragment();
                requireActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                        .replace(R.id.container_menu, loungeKeyFragment)
                        .addToBackStack(null)
                        .commit();
            }
        } else if (item.selectedAction == 1) {
            // The PIN flow's success runs onPinSuccess, which fetches the card secrets and, for
            // cards awaiting activation, sends the activation request.
            pinHandler.startBiometric();
            pinCancelled = true;
        } else if (item.selectedAction == 3) {
            CardLimitsTabsFragment tabsFragment = new CardLimitsTabsFragment();
            requireActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                    .replace(R.id.container_menu, tabsFragment)
                    .addToBackStack(null)
                    .commit();
        } else if (item.selectedAction == 4) {
            ChangeCardStatusFragment statusFragment = new ChangeCardStatusFragment();
            requireActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                    .replace(R.id.container_menu, statusFragment)
                    .addToBackStack(null)
                    .commit();
        } else if (item.selectedAction == -3) {
            // Account type 2 matches the type used for the list rows built from card properties.
            BlockedAmountsFragment fragment = new BlockedAmountsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("accountNumber", accountId);
            bundle.putString("blockedAmount", item.value);
            bundle.putInt("accountTypeId", 2);
            fragment.setArguments(bundle);
            requireActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                    .replace(R.id.container_menu, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Static entry point used by the wallet widget listener to reach the private method on this
     * instance.
     */
    static void resumeWalletPayment(CardDetailsFragment instance) {
        instance.startWalletPayment();
    }

    /**
     * Clears resumeReload so an onResume during wallet creation does not start a lookup. With no
     * active wallet, one is created first; otherwise the encrypted card details are requested
     * straight away.
     */
    private void startWalletPayment() {
        resumeReload = false;

        if ("NO_ACTIVE_WALLET".equals(TapAndPayHelper.getInstance().getActiveWalletId())) {
            TapAndPayHelper.getInstance().createWallet(requireActivity());
        } else {
            requestCardDetails();
        }
    }

    /**
     * Runs after the wallet returns a token id: shows a progress dialog, waits for the widget's
     * status check, then shows the success screen. It is skipped when the fragment is detached or
     * the activity is finishing.
     */
    private void startWalletAddFlow() {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing() && isAdded()) {

            ProgressDialog progressDialog = new ProgressDialog(requireContext());
            AppUtils.applySecureWindow(progressDialog.getWindow());
            progressDialog.setMessage(getString(R.string.task_waiting_message));
            progressDialog.show();
            walletWidget.checkStatusThen(() -> showWalletSuccess(activity, progressDialog));
        }
    }

    /**
     * Requests wallet tokens for this card. A card number starting with "4" sends the active
     * wallet id; any other sends the fixed value. The dialog cannot be canceled, and its response
     * goes to handleResult.
     */
    private void startGooglePayRequest() {
        BankWalletExecutor request = new BankWalletExecutor()
                .withParams(
                        "CEC",
                        currentCard().getCardNumber().startsWith("4")
                                ? TapAndPayHelper.getInstance().getActiveWalletId()
                                : "216"
                );
        request.setCancelable(false);
        request.showDialog(this.getChildFragmentManager());
    }

    /**
     * Returns false for every error.
     */
    @Override
    public boolean handleError(Storage.ClientException exception) {
        return false;
    }

    /**
     * Stores any returned tokens in the shared TapAndPayHelper before reloading the widget's card,
     * so the reload sees them. A null response still reloads.
     */
    @Override
    public void handleResult(GpayTokensResponse walletTokensResponse) {
        if (walletTokensResponse != null) {
            TapAndPayHelper.getInstance().setTokens(walletTokensResponse.getTokens());
        }

        walletWidget.reloadCard();

        // Only an active card shows the widget, and its list is rebuilt.
        if (isActive) {
            walletWidget.setVisibility(View.VISIBLE);
            refreshDetailsAdapter();
        }
    }

    /**
     * Runs after a successful PIN or biometric check. A new key pair is made on every success
     * before the secrets dialog is shown, so the public key sent always matches the private bytes
     * kept for decryption.
     */
    @Override
    public void onPinSuccess() {
        initKeyPair();
        showWalletCardsDialog();

        // Each awaiting-activation state maps to its own activation action key; other states send
        // no activation request.
        if ("RTBA".equals(cardStatus)) {
            showRtbaDialog(CardStatus.activIssuedKey());
        } else if ("RTBARENEW".equals(cardStatus)) {
            showRtbaDialog(CardStatus.activRenewKey());
        } else if ("RTBARISS".equals(cardStatus)) {
            showRtbaDialog(CardStatus.activRissKey());
        }
    }

    /**
     * Decrypts with the provider's default mode and padding for plain "AES". The cipher is
     * initialized with the key alone, so no IV is supplied.
     */
    public byte[] decryptAes(byte[] aesKeyData, byte[] encryptedPayData) throws InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec aesKey = new SecretKeySpec(aesKeyData, "AES");

        // AES cipher
        Cipher aesCipher = Cipher.getInstance("AES");
        aesCipher.init(Cipher.DECRYPT_MODE, aesKey);

        byte[] bitsAes = aesCipher.doFinal(encryptedPayData);

        return bitsAes;
    }

    /**
     * ECDH between the stored private scalar and the server's public point. The agreed secret is
     * returned as AES key bytes for decryptAes.
     */
    public byte[] deriveSharedSecret(byte[] privateKey, byte[] otherParty) throws InvalidKeyException,
            NoSuchAlgorithmException,
            InvalidKeySpecException {
        final KeyAgreement ka = KeyAgreement.getInstance("ECDH", new BouncyCastleProvider());
        ka.init(toPrivateKey(privateKey));
        ka.doPhase(toPublicKey(otherParty), true);
        byte[] secretAsBytes = ka.generateSecret("AES").getEncoded();
        return secretAsBytes;
    }

    /**
     * decodePoint accepts the compressed or uncompressed SEC encoding of a P-256 point and throws
     * if the bytes are not a point on the curve.
     */
    public PublicKey toPublicKey(byte[] encodedPublicKey) throws NoSuchAlgorithmException,
            InvalidKeySpecException {

        ECNamedCurveParameterSpec ecSpec = ECNamedCurveTable.getParameterSpec("prime256v1");
        ECPublicKeySpec publicKeySpec = new ECPublicKeySpec(ecSpec.getCurve().decodePoint(encodedPublicKey), ecSpec);
        KeyFactory factory = KeyFactory.getInstance("ECDH", new BouncyCastleProvider());
        final PublicKey javaPublicKey = factory.generatePublic(publicKeySpec);

        return javaPublicKey;
    }

    /**
     * Rebuilds a private key from the two's-complement bytes made by getPrivateKeyBytes; new
     * BigInteger reads them back as the same value.
     */
    public static PrivateKey toPrivateKey(byte[] rawKey) throws NoSuchAlgorithmException, InvalidKeySpecException {

        ECParameterSpec ecSpec = ECNamedCurveTable.getParameterSpec("prime256v1");

        BigInteger d = new BigInteger(rawKey);
        ECPrivateKeySpec privateKeySpec = new ECPrivateKeySpec(d, ecSpec);

        KeyFactory factory = KeyFactory.getInstance("ECDH", new BouncyCastleProvider());
        final PrivateKey javaPrivateKey = factory.generatePrivate(privateKeySpec);

        return javaPrivateKey;
    }

    /**
     * Two error codes restart the biometric check with logout on dismiss. A third stores the
     * server message as a service-blocked notice and logs out. Any other code does nothing, and
     * the method always returns false.
     */
    @Override
    public boolean onCardStatusError(Storage.ClientException exception) {
        if (exception.getErrorCode() == 100000002 ||
                exception.getErrorCode() == 9) {
            reloadCards();
        } else if (exception.getErrorCode() == 100000007) {
            (new SessionPreferences(requireContext())).setServiceWasBlocked(exception.getMessage());
            pinHandler.logoutAndRestart();
        }

        return false;
    }

    @Override
    public boolean handleGpayTokensError(Storage.ClientException exception) {
        return false;
    }

    /**
     * Routes results by request code. Every result sets resumeReload, so the next onResume starts
     * a new card lookup.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resumeReload = true;

        // Code 3 carries the issuer token id from the wallet. It is used only when Play services
        // are available, the result is OK and data is present.
        if (requestCode == 3
                && GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                walletWidget.setTokenId(data.getStringExtra("extra_issuer_token_id"));
                startWalletAddFlow();
            }
        }

        // Results with code 4 belong to the wallet settings screen, so they are forwarded to each
        // FragmentGPaySettings in the activity's manager.
        if (requestCode == 4) {
            List<Fragment> fragments = requireActivity().getSupportFragmentManager().getFragments();
            for (Fragment f : fragments) {
                if (f instanceof FragmentGPaySettings) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        // Code 5 pops the top back-stack entry and refreshes the widget when the fragment is still
        // attached.
        if (requestCode == 5) {
            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing() && isAdded()) {
                activity.getSupportFragmentManager().popBackStackImmediate();

                if (walletWidget != null) {
                    walletWidget.refreshStatus();
                }
            }
        }

        // Code 10101 with OK initializes the wallet helper and refreshes the widget, requests
        // tokens for an active card, then requests the card payload with pendingPinResult set.
        if (requestCode == 10101 && resultCode == Activity.RESULT_OK) {
            pendingPinResult = true;
            TapAndPayHelper.getInstance().initialize(requireActivity());

            if (walletWidget != null) {
                walletWidget.refreshStatus();
            }
            if (isActive) {
                startGooglePayRequest();
            }
            requestCardDetails();
        }

        // Code 15 is passed up as the hosting activity's own result.
        if (requestCode == 15) {
            requireActivity().setResult(resultCode, data);
        }
    }

    /**
     * Sets up state, then starts the first lookup either through the token observer, if the token
     * is not ready yet, or through resumeReload in onResume. The list stays empty until a status
     * result arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_card_details, container, false);

        detailsList = rootView.findViewById(R.id.list_details);
        navigationState = new CardsFragment();
        // Reads the session's token-ready LiveData; null counts as not ready.
        Boolean tokenAvailable = JimbaApplication.from(requireContext()).getSessionState().getTokenReady().getValue();
        if (!Boolean.TRUE.equals(tokenAvailable)) {
            showWaitingDialog();
            // Bound to the view lifecycle, so the observer goes away with the view.
            JimbaApplication.from(requireContext()).getSessionState().getTokenReady().observe(getViewLifecycleOwner(), this::onTokenAvailable);
        } else {
            resumeReload = true;
        }

        card = currentCard();
        // Only the first account id is used for the account-level counts and screens.
        accountId = card.getAccountIds().isEmpty() ? "" : card.getAccountIds().get(0);
        cardType = cardRefOf(card);
        // The controller holds this fragment as its callback, so prompt results return to
        // onPinSuccess and onDismiss.
        pinHandler = new EnterPinController((AppCompatActivity) getActivity(), this);
        this.layoutInflater = inflater;
        this.container = container;

        // Must be true before the first status result, so that result adds the header exactly
        // once.
        headerPending = true;

        inflateHeader(inflater, container);

        activateSwitch = headerView.findViewById(R.id.activate_card_button);
        activateHolder = headerView.findViewById(R.id.activate_card_holder);

        // Multicurrency products get an info link and a 10dp top margin on the labels. For
        // example, density 2.75 gives (int)(27.5 + 0.5) = 28 pixels.
        if (card.getProductCode().equals("visa_multicurrency") || card.getProductCode().equals("visa_business_multicurrency_virtual")) {
            LinearLayout linearLayout = headerView.findViewById(R.id.layout_labels_data);
            TextView activationInfo = headerView.findViewById(R.id.activationInfo);
            activationInfo.setVisibility(View.VISIBLE);

            int topMargin = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
            RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            marginLayoutParams.topMargin = topMargin;
            linearLayout.setLayoutParams(marginLayoutParams);

            activationInfo.setOnClickListener(this::showMulticurrencyInfo);
        }
        activateSwitch.setChecked(false);
        // Listener added after setChecked(false), so the initial reset does not trigger it.
        activateSwitch.setOnCheckedChangeListener(this::onActivateToggled);
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS) {
            setupGpayWidget();
        }
        // Built last; the list adapter is built later with this listener, so it is set before any
        // status result.
        itemActionListener = this::onItemClicked;

        return rootView;
    }

    /**
     * Closes the waiting dialog if the view is destroyed before the token arrives, so it does not
     * outlive the fragment's view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Called when the PIN prompt is dismissed: the switch is reset so activation is not left
     * half-started.
     */
    @Override
    public void onDismiss() {
        pinCancelled = false;
        activateSwitch.setChecked(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        pinCancelled = false;
        // Sets the title on the CardsFragment instance created in onCreateView.
        navigationState.setTitle(-1);

        // Runs the deferred lookup once; the flag is cleared right after.
        if (resumeReload) {
            CardPanLookupExecutor executor = new CardPanLookupExecutor();
            executor.setPan(currentCard().getCardId());
            executor.showDialog(this.getChildFragmentManager());

            resumeReload = false;
        }
    }

    /**
     * Handles the encrypted card payload for the wallet. The data may be a cache key that points
     * to a file; the file's lines are then joined without separators. If reading fails or the file
     * is missing, the key string itself is used.
     */
    @Override
    public void onResult(EncryptedPassResponse result) {
        if (result != null) {
            String encodedData = result.getData();
            boolean isJsonReference = JsonStreamReader.isCacheKey(encodedData);

            if (isJsonReference) {
                File file = JsonStreamReader.cacheKeyToFile(encodedData);

                if (file.exists()) {
                    try (FileInputStream fis = new FileInputStream(file);
                         BufferedReader reader = new BufferedReader(new InputStreamReader(fis))) {
                        String line = reader.readLine();
                        StringBuilder sb = new StringBuilder();
                        while (line != null) {
                            sb.append(line);

                            line = reader.readLine();
                        }
                        encodedData = sb.toString();
                    } catch (IOException ex) {
                    }
                }
            }

            // The payload is stored on the widget before either step below uses it.
            walletWidget.setOpaqueCard(encodedData);

            // After wallet creation the first payload only triggers one more request and clears
            // the flag; the payload from that request is the one added to the wallet.
            if (pendingPinResult) {
                requestCardDetails();
                pendingPinResult = false;
            } else {
                walletWidget.addCardToWallet();
            }
        }
    }

    /**
     * Turns the switch off, then handles the error codes as onCardStatusError does, and returns
     * false.
     */
    @Override
    public boolean onCardSecretsError(Storage.ClientException exception) {
        activateSwitch.setChecked(false);

        if (exception.getErrorCode() == 100000002 ||
                exception.getErrorCode() == 9) {
            reloadCards();
        } else if (exception.getErrorCode() == 100000007) {
            (new SessionPreferences(getContext())).setServiceWasBlocked(exception.getMessage());
            pinHandler.logoutAndRestart();
        }
        return false;
    }

    /**
     * Central refresh after a status arrives: stores it, rebuilds the list, binds status and
     * header fields, and adds the header once. Blocked and activation-pending states hide or clear
     * the wallet parts, while an active card with Play services requests wallet tokens.
     */
    @Override
    public void onResult(CardStatusResult result) {
        cardStatus = result.getCardStatus();
        // Exact match only: any status other than "ACTIV", including the activation-pending ones,
        // counts as inactive.
        isActive = cardStatus.equals("ACTIV");
        // findWalletTokenId runs here for its side effects as well, setting walletCardId and
        // cardholderName before the list is built.
        showActivateOption = findWalletTokenId() != null && cardStatus.equals("ACTIV");

        // The list is rebuilt before the branch below changes showBlockedOptions, so that change
        // shows only on the next rebuild.
        refreshDetailsAdapter();
        bindCardStatus();

        // Activation-pending states show the activation switch.
        if ("RTBA".equals(result.getCardStatus()) || "RTBARENEW".equals(result.getCardStatus()) || "RTBARISS".equals(result.getCardStatus())) {
            activateHolder.setVisibility(View.VISIBLE);
            bindCardName(headerView);
            bindCardNumber(headerView);
            bindValidity(headerView);
            // headerPending keeps repeated results from stacking duplicate headers in the
            // ListView.
            if (headerPending) {
                detailsList.addHeaderView(headerView);
            }
            bindBalances(headerView);

            isTemporarilyBlocked = false;
            showBlockedOptions = false;
        } else if ("TMPBLOCK".equals(result.getCardStatus())) {
            activateHolder.setVisibility(View.GONE);
            bindCardName(headerView);
            bindCardNumber(headerView);
            bindValidity(headerView);
            bindBalances(headerView);

            if (headerPending) {
                detailsList.addHeaderView(headerView);
            }

            isTemporarilyBlocked = true;

            boolean notAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS;
            if (!notAvailable) {
                if (walletWidget != null) {
                    walletWidget.clearViews();
                }
            }
        } else {
            activateHolder.setVisibility(View.GONE);
            bindCardName(headerView);
            bindCardNumber(headerView);
            bindValidity(headerView);
            bindBalances(headerView);

            if (headerPending) {
                detailsList.addHeaderView(headerView);
            }

            // Only an active card with Play services asks for wallet tokens, whose response
            // updates the widget and the list.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS && isActive) {
                startGooglePayRequest();
            }
        }

        // Cleared after the first result, so later results rebind the same header without adding
        // it again.
        headerPending = false;
    }

    /**
     * Result of the activation request. Code "0" shows a confirmation whose callback feeds an
     * ACTIV status into onResult; any other code shows the server message and turns the switch
     * off.
     */
    @Override
    public void onCardStatusResult(StatusResponse4 result) {
        if ("0".equals(result.getCode())) {
            AppConstants.showConfirmationActivity(
                    requireActivity(),
                    requireActivity().getResources().getString(R.string.info),
                    getResources().getString(R.string.card_activation_option),
                    dialog -> showActivationResult(dialog));
        } else {
            Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_LONG).show();
            activateSwitch.setChecked(false);
        }
    }

    @Override
    public void onCardSecretsResult(CardSecretsResponse value) {
        // Only status "200" is processed; other responses are ignored with no message.
        if (value.getStatusCode().equals("200")) {
            String encodedData = value.getEncryptedData();
            String otherParty = value.getServerPublicKey();

            try {
                // ECDH between the stored ephemeral private key and the server's Base64 public key
                // gives the AES key; the Base64 encrypted data is decrypted with it.
                byte[] decrypted = decryptAes(
                        deriveSharedSecret(privateKeyBytes, Base64.decode(otherParty)),
                        Base64.decode(encodedData)
                );

                // The decrypted bytes are themselves Base64 text, which decodes to the JSON
                // holding the secrets.
                byte[] decodedBytes = java.util.Base64.getDecoder().decode(decrypted);

                // Flat JSON object: first entry holds the CVV, second the PAN
                String[] parts = new String(decodedBytes).replace("\"", "").replace("{", "").replace("}", "").split(",");
                // For example, {"x":"123","y":"5555"} becomes x:123,y:5555 after stripping quotes
                // and braces. Splitting on commas and taking the text after each first colon gives
                // a CVV of "123" and a PAN of "5555".
                String cvvPart = parts[0];
                cvvPart = cvvPart.substring(cvvPart.indexOf(":") + 1);
                cardCvv = cvvPart;
                String panPart = parts[1];
                panPart = panPart.substring(panPart.indexOf(":") + 1);
                cardPan = panPart;

                // Opens the settings screen only after both values are set; a failure at any step
                // is logged and nothing opens.
                openCardSettingsFragment();
            } catch (Exception ignored) {
                Log.d("CardDetailsFragment", "onGetCardSecretsResult: Exception");
            }
        }
    }
}
