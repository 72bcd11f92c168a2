/*
 * Plain mutable holder that groups an offer request, an insurance request, a tariff package and a
 * name so they can travel together, for example through DataViewModel.clientData. No field is
 * validated or defaulted, so every getter returns null until its setter is called.
 */
package hr.telleza.android.groupama.utiles.data;

import hr.fenlevik.mobile.smap.services.groupama.client.android.data.InsuranceRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.OfferRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.TariffPackage;

public class InsuranceInfo {

    private OfferRequest productData;
    private InsuranceRequest insuredData;
    private TariffPackage contractData;
    private String name;

    public String getName() {
        return name;
    }

    /**
     * InsuranceNameAdapter reads its list of insureds from this value.
     */
    public OfferRequest getProductData() {
        return productData;
    }

    public InsuranceRequest getInsuredData() {
        return insuredData;
    }

    public TariffPackage getContractData() {
        return contractData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductData(OfferRequest productData) {
        this.productData = productData;
    }

    public void setInsuredData(InsuranceRequest insuredData) {
        this.insuredData = insuredData;
    }

    public void setContractData(TariffPackage contractData) {
        this.contractData = contractData;
    }

}
