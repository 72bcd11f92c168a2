package hr.fenlevik.mobile.smap.services.visa.client.android;

import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.visa.client.android.data.BasicResponse;
import hr.fenlevik.mobile.smap.services.visa.client.android.data.CardsResponse;
import hr.fenlevik.mobile.smap.services.visa.client.android.data.ConsentData;

/**
 * Storage interface for card operations. Every call except getCards and getConsent answers with a
 * BasicResponse holding only code and msg.
 */
public interface VisaService extends Storage {

	CardsResponse getCards();

	ConsentData getConsent(String pan);

	BasicResponse registerCard(String productId, String pan, String tag);

	BasicResponse verifyCard(String productId, String pan, String tag);

	BasicResponse updateConsent(String channel);

	BasicResponse removeCard(String pan);
}
