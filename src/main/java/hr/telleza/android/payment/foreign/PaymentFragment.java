/*
 * Sets up a foreign payment screen by placing a ForeignPaymentStepFragment into payment_pager
 * through the child fragment manager, then choosing the working PaymentTemplate: the session's
 * template when the arguments carry fromTemplate, otherwise a new one, optionally filled from the
 * session's stored beneficiary. The open methods launch the template list, the beneficiary list
 * and the SWIFT search for a result. onActivityResult then updates the template and asks the
 * fragment in payment_pager to refill itself. The static fromBeneficiary and fromTemplate flags
 * are shared by every instance and are set again on each onCreateView and on a beneficiary result.
 * Account, fee, payment id and paid state are plain fields exposed through accessors.
 */
package hr.telleza.android.payment.foreign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.beneficiaries.ActivityBeneficiaries;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.domestic.DomesticPaymentStepOneFragment;
import hr.telleza.android.template.ActivityTemplates;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary4;

/**
 * Hosts ForeignPaymentStepFragment in payment_pager as a child fragment and keeps the
 * PaymentTemplate being edited. Results come back from templates (request 1), beneficiaries (2)
 * and SWIFT search (3) and are written into that template.
 */
public class PaymentFragment extends Fragment {

    /**
     * Static, so the value set by the most recent onCreateView or beneficiary result is seen by
     * all code in the process, not only by this instance.
     */
    public static boolean fromBeneficiary;
    public static boolean fromTemplate;


    private Account account;
    private FragmentManager fragmentManager;
    private AccountsSummary profile;
    private boolean payed = false;
    private String selectedId="-1";
    private String fee="0.00";
    private String paymentId="";

    /**
     * Replaced by the session template on a template result, and written into by the beneficiary
     * and SWIFT handlers.
     */
    private PaymentTemplate template;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);

        profile = RecurringSession.getInstance().getAccountsSummary();
        fragmentManager = getChildFragmentManager();
        ForeignPaymentStepFragment paymentDetailsFragment =
                (ForeignPaymentStepFragment) ClassMapper.getInstance()
                        .createFragment(ForeignPaymentStepFragment.class, this.getArguments());
        // Uses replace rather than add, so an earlier step fragment in payment_pager is removed
        // instead of stacked; the tag is the class's canonical name.
        fragmentManager.beginTransaction()
                .replace(R.id.payment_pager, paymentDetailsFragment,
                        paymentDetailsFragment.getClass().getCanonicalName())
                .commit();

        // The template must be chosen before fillFromStoredData runs, because that method writes
        // into whichever template is current; with no arguments a new empty template is used.
        if(getArguments()!=null && getArguments().getBoolean("fromTemplate",false)){
            template = RecurringSession.getInstance().getTemplateData();
        }
        else{
            template=new PaymentTemplate();
        }
        //fill template with data from selected beneficiary
        if(getArguments()!=null && getArguments().getBoolean("fromBeneficiary",false)){
            // Runs before fromBeneficiary is set; if it fails, the template keeps whatever fields
            // were already written.
            fillFromStoredData();
            fromBeneficiary=true;
        }else{
            fromBeneficiary=false;
        }
        // With null arguments fromTemplate keeps its value from an earlier instance, while
        // fromBeneficiary above is set in both branches.
        if(getArguments()!=null)
            fromTemplate=getArguments().getBoolean("fromTemplate",false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void openSwiftSearch(){
        Intent intent = new Intent(getActivity(), SwiftSearch.class);
        // Request code 3; the answer comes back in onActivityResult and is copied by
        // fillFromIntent.
        startActivityForResult(intent, 3);
    }

    public void openBeneficiaries() {
        Intent intent = new Intent(
                getActivity(),ClassMapper.getInstance().resolve(ActivityBeneficiaries.class));
        intent.putExtra(ActivityBeneficiaries.beneficiaryTypeExtra, 4);
        // A non-empty keyword from the domestic step wins; the foreign keyword is used only when
        // the domestic one is empty, and it is cleared once copied, so it is passed at most once.
        if (!(DomesticPaymentStepOneFragment.keyword.length()<=0)) {
            intent.putExtra("keyword",DomesticPaymentStepOneFragment.keyword);
            Log.e("keyword","step1 "+DomesticPaymentStepOneFragment.keyword);

        }
        else if (ForeignPaymentFragment.beneficiarySearchKeyword.length()>0){
            intent.putExtra("keyword",ForeignPaymentFragment.beneficiarySearchKeyword);
            ForeignPaymentFragment.beneficiarySearchKeyword="";
            Log.e("keyword","step1 "+ForeignPaymentFragment.beneficiarySearchKeyword);
        }
       // Request code 2; handled in onActivityResult by fillFromStoredData.
       startActivityForResult(intent, 2);
    }

    public void openTemplates() {
        Intent intent = new Intent(getActivity(),ClassMapper.getInstance().resolve(ActivityTemplates.class));
        intent.putExtra(ActivityTemplates.templatesTypeKey, 4);
        // Request code 1; on success the session template replaces the current one.
        startActivityForResult(intent, 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the template keeps its current contents.
        if(resultCode==Activity.RESULT_OK){
            //coming from templates
            if(requestCode==1){
                // Swaps in the session's template object rather than copying fields, so values
                // written into the previous template are no longer used.
                template = RecurringSession.getInstance().getTemplateData();
                ForeignPaymentStepFragment foreignPaymentDetailsFragment;
                    foreignPaymentDetailsFragment = (ForeignPaymentStepFragment)
                            fragmentManager.findFragmentById(R.id.payment_pager);
                    foreignPaymentDetailsFragment.fillFromTemplate();


            }
            else if(requestCode==2){	//coming back from beneficiaries list activity
                // Both static flags are cleared before the refill, regardless of how this screen
                // was opened.
                fromBeneficiary=false;
                fromTemplate=false;
                fillFromStoredData();
                ForeignPaymentFragment f = (ForeignPaymentFragment)this.
                        fragmentManager.findFragmentById(R.id.payment_pager);
                f.fillFromTemplate();

            }else if(requestCode == 3){			//coming back from swift code search activity
                // Only the four bank fields are overwritten; the beneficiary fields stay as they
                // were.
                fillFromIntent(data);
                ForeignPaymentFragment f = (ForeignPaymentFragment)this.
                        fragmentManager.findFragmentById(R.id.payment_pager);
                f.fillFromTemplate();
            }
        }
    }

    /**
     * Copies the session's Beneficiary4 into the template, filtering most strings through
     * keepAllowedChars; the two country values are passed unfiltered, one of them trimmed. The
     * session beneficiary is then cleared so it is used once. A null beneficiary or bank account
     * throws inside the try: the exception is printed, fields set before the failure remain, and
     * the session beneficiary is not cleared.
     */
    private void fillFromStoredData(){
        try {
            Beneficiary4 data = RecurringSession.getInstance().getBeneficiary();
            template.setPayerReference(AppUtils.keepAllowedChars(data.getName()));
            template.setBankCode(AppUtils.keepAllowedChars(data.getBankAccount().getAccountNumber()));
            template.setPayeeAccount(AppUtils.keepAllowedChars(data.getAddress()));
            template.setBic(data.getCountry());

            template.setPaymentType(AppUtils.keepAllowedChars(data.getBankAccount().getSwiftCode()));
            template.setPayerName(AppUtils.keepAllowedChars(data.getBankAccount().getName()));
            template.setRecipientName(AppUtils.keepAllowedChars(data.getBankAccount().getAddress()));
            template.setPayerIban(data.getBankAccount().getCountry().trim());
            RecurringSession.getInstance().setBeneficiary(null);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the four bank extras; a missing extra comes back from getStringExtra as null and is
     * handed on to keepAllowedChars or the setter as it is.
     */
    private void fillFromIntent(Intent data){
        template.setPaymentType(AppUtils.keepAllowedChars(data.getStringExtra("bankSwiftCode")));
        template.setPayerName(AppUtils.keepAllowedChars(data.getStringExtra("bankName")));
        template.setRecipientName(AppUtils.keepAllowedChars(data.getStringExtra("bankAddress")));
        template.setPayerIban(data.getStringExtra("bankCountry"));
    }


    public void setTemplate(PaymentTemplate template) {
        this.template = template;
    }

    public PaymentTemplate getTemplate() {
        return template;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    public boolean isPayed() {
        return payed;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }



    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getFee() {
        return fee;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getPaymentId() {
        return paymentId;
    }


}
