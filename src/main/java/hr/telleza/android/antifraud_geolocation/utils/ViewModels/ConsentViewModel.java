package hr.telleza.android.antifraud_geolocation.utils.ViewModels;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ConsentStatusExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ConsentUpdateExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.GetConsentExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.UpdateConsentExecutor;

/**
 * Reads and answers a consent (by its code). The executors run in the given fragment manager, so
 * the fragment that owns it gets their results.
 */
public class ConsentViewModel extends ViewModel {

    public void loadConsent(String type, FragmentManager fm) {
        new GetConsentExecutor().setType(type).showDialog(fm);
    }

    /** status "A" accepts the consent, "R" refuses it. */
    public void updateConsent(String type, String status, FragmentManager fm) {
        new UpdateConsentExecutor().setTypeAndStatus(type, status).showDialog(fm);
    }

    /** The same for the geolocation consent status of the collect screen. */
    public void loadStatus(String type, FragmentManager fm) {
        new ConsentStatusExecutor().setType(type).showDialog(fm);
    }

    public void updateStatus(String type, String status, FragmentManager fm) {
        new ConsentUpdateExecutor().setTypeAndStatus(type, status).showDialog(fm);
    }
}
