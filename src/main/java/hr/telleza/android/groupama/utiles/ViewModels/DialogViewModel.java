/*
 * Opens dialogs for the insurance and payment flows without holding any state. Each method builds
 * a new dialog object, gives it the request or payment values it needs, and shows it through the
 * caller's FragmentManager. Because nothing is stored, calling a method twice opens two separate
 * dialogs. The first six methods mark their dialog non-cancelable, while the three payment methods
 * leave cancelability at the dialog class's own setting.
 */
package hr.telleza.android.groupama.utiles.ViewModels;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;

import hr.fenlevik.mobile.smap.services.groupama.client.android.data.OfferRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.InsuranceRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.ReportRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.executors.ConvertOfferExecutor;
import hr.fenlevik.mobile.smap.services.groupama.client.android.executors.GetOfferExecutor;
import hr.fenlevik.mobile.smap.services.groupama.client.android.executors.GetQuoteExecutor;
import hr.fenlevik.mobile.smap.services.groupama.client.android.executors.PrintExecutor;
import hr.fenlevik.mobile.smap.services.groupama.client.android.executors.StaticPdfExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ConfirmPaymentFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DefaultLoaderFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentValidateDialog;

public class DialogViewModel extends ViewModel {

    /**
     * The request must be set before showDialog, since the dialog is created empty and gets its
     * input only through the setter.
     */
    public void showOptionsDialog(OfferRequest offerRequest, FragmentManager fragmentManager) {
        GetOfferExecutor offers = new GetOfferExecutor();
        offers.setGetOfferRequest(offerRequest);
        offers.setCancelable(false);
        offers.showDialog(fragmentManager);
    }

    public void showConfirmDialog(InsuranceRequest getQuoteRequest, FragmentManager fragmentManager) {
        GetQuoteExecutor getQuoteExecutor = new GetQuoteExecutor();
        getQuoteExecutor.setGetQuoteRequest(getQuoteRequest);
        getQuoteExecutor.setCancelable(false);
        getQuoteExecutor.showDialog(fragmentManager);
    }

    /**
     * The content string is passed to StaticPdfExecutor as a file name, not as message text.
     */
    public void showMessageDialog(String content, FragmentManager fragmentManager) {
        StaticPdfExecutor staticPdfExecutor = new StaticPdfExecutor();
        staticPdfExecutor.setFileName(content);
        staticPdfExecutor.setCancelable(false);
        staticPdfExecutor.showDialog(fragmentManager);
    }

    public void showDetailsDialog(PolicyStatusRequest policyStatusRequest, FragmentManager fragmentManager) {
        ConvertOfferExecutor convertOffer = new ConvertOfferExecutor();
        convertOffer.setConvertOfferRequest(policyStatusRequest);
        convertOffer.setCancelable(false);
        convertOffer.showDialog(fragmentManager);
    }

    public void showInfoDialog(ReportRequest content, FragmentManager fragmentManager) {
        PrintExecutor printExecutor = new PrintExecutor();
        printExecutor.setPrintRequest(content);
        printExecutor.setCancelable(false);
        printExecutor.showDialog(fragmentManager);
    }

    /**
     * The loader takes no request; configure() prepares it before it is marked non-cancelable and
     * shown.
     */
    public void showLoadingDialog(FragmentManager fragmentManager) {
        DefaultLoaderFragment defaultLoaderFragment = new DefaultLoaderFragment();
        defaultLoaderFragment.configure();
        defaultLoaderFragment.setCancelable(false);
        defaultLoaderFragment.showDialog(fragmentManager);
    }

    /**
     * The five payment values go unchanged to withPaymentDetails, which returns the fragment to
     * show. None of them is checked here, so a null amount or email reaches the dialog as null.
     */
    public void showFormDialog(Integer amount,
                                String hubCode,
                                Integer hubYear,
                                String buildDate,
                                String email,
                                FragmentManager fragmentManager) {
        ConfirmPaymentFragment confirmPaymentFragment = new ConfirmPaymentFragment()
                .withPaymentDetails(amount, hubCode, hubYear, buildDate, email);
        confirmPaymentFragment.showDialog(fragmentManager);
    }

    /**
     * setPayment is used as a builder, and its return value is what gets shown, so the payment is
     * attached in the same expression.
     */
    public void showClientDialog(ValidatedPayment data, FragmentManager fragmentManager) {
        PaymentExecutor paymentExecutor = new PaymentExecutor().setPayment(data);
        paymentExecutor.showDialog(fragmentManager);
    }

    /**
     * Takes the same ValidatedPayment type as showClientDialog but opens PaymentValidateDialog
     * instead of PaymentExecutor.
     */
    public void showCustomerDialog(ValidatedPayment data, FragmentManager fragmentManager) {
        PaymentValidateDialog validateDialog = new PaymentValidateDialog().withPayment(data);
        validateDialog.showDialog(fragmentManager);
    }

}
