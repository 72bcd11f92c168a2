package hr.fenlevik.mobile.smap.services.visa.client.android;

import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.visa.client.android.data.BasicResponse;
import hr.fenlevik.mobile.smap.services.visa.client.android.data.CardsResponse;
import hr.fenlevik.mobile.smap.services.visa.client.android.data.ConsentData;

/**
 * Storage interface for card operations. Every call except getClickToPayCardList and getClickToPayProfile answers with a
 * BasicResponse holding only code and msg.
 */
public interface VisaService extends Storage {

	CardsResponse getClickToPayCardList();

	ConsentData getClickToPayProfile(String cardHolderId);

	BasicResponse activateClickToPay(String email, String pan, String phoneNumber);

	BasicResponse updateClickToPayProfile(String email, String cardHolderId, String phoneNumber);

	BasicResponse deactivateClickToPay(String pan);

	BasicResponse deleteClickToPayProfile(String cardHolderId);
}
