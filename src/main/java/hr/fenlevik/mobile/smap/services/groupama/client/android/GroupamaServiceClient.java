/*
 * Declares the service operations. Each one takes a single request object, or a file name for
 * getStaticPdf, and returns its result object directly; the interface also inherits the members of
 * Storage. The pairs are: PolicyStatusRequest to PolicyStatusResponse, InsuranceRequest to
 * TariffPackage, ReportRequest to ContentRequest, OfferRequest to PolicyInfo, and file name to
 * ContentResponse.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android;

import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.ContentRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.InsuranceRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.OfferRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyInfo;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusResponse;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.ReportRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.TariffPackage;

public interface GroupamaServiceClient extends Storage {

    PolicyStatusResponse convertOffer(PolicyStatusRequest request);

    TariffPackage getQuote(InsuranceRequest request);

    ContentRequest print(ReportRequest request);

    PolicyInfo getOffer(OfferRequest request);

    ContentResponse getStaticPdf(String fileName);

}
