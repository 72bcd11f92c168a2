/*
 * Holds eight independent MutableLiveData slots so that screens sharing this ViewModel can pass
 * insurance, policy, status and payment objects to each other and observe changes. Each setter
 * publishes its argument with setValue, which must run on the main thread. No setter touches any
 * other slot. The field names do not always match the types they hold, so go by the generic type
 * when wiring an observer.
 */
package hr.telleza.android.groupama.utiles.ViewModels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import hr.telleza.android.groupama.utiles.data.InsuranceInfo;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyInfo;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusResponse;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.TariffPackage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;

public class DataViewModel extends ViewModel {

    public MutableLiveData<InsuranceInfo> clientData = new MutableLiveData<>();
    public MutableLiveData<TariffPackage> policyGroup = new MutableLiveData<>();
    public MutableLiveData<PolicyInfo> contractInfo = new MutableLiveData<>();
    public MutableLiveData<StatusResponse4> ratingInfo = new MutableLiveData<>();
    public MutableLiveData<ValidatedPayment> insuranceInfo = new MutableLiveData<>();
    /**
     * coverageInfo and paymentData hold the same type but are separate slots, so a value set on
     * one is not seen by observers of the other.
     */
    public MutableLiveData<ValidatedPaymentResponse> coverageInfo = new MutableLiveData<>();
    public MutableLiveData<ValidatedPaymentResponse> paymentData = new MutableLiveData<>();

    public MutableLiveData<PolicyStatusResponse> productInfo = new MutableLiveData<>();

    public void setClientData(InsuranceInfo insuranceInfo) {
        clientData.setValue(insuranceInfo);
    }

    public void setRatingInfo(StatusResponse4 statusResponse) {
        ratingInfo.setValue(statusResponse);
    }

    public void setProductInfo(PolicyStatusResponse policyStatusResponse) {
        productInfo.setValue(policyStatusResponse);
    }

    public void setContractInfo(PolicyInfo policyInfo) {
        contractInfo.setValue(policyInfo);
    }

    public void setPolicyGroup(TariffPackage productData) {
        policyGroup.setValue(productData);
    }

    /**
     * This setter publishes null as-is, like every other setter here, so observers must handle a
     * null value.
     */
    public void setPaymentData(ValidatedPaymentResponse paymentData) { this.paymentData.setValue(paymentData);}

    public void setInsuranceInfo(ValidatedPayment insuranceInfo) {
        this.insuranceInfo.setValue(insuranceInfo);
    }

    public void setCoverageInfo(ValidatedPaymentResponse coverageInfo) {
        this.coverageInfo.setValue(coverageInfo);
    }

}
