package hr.telleza.android.antifraud_geolocation.utils.ViewModels;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TermsQueryTask;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TermsUpdateTask;

/**
 * Reads and answers the terms of a service (by their code). The tasks run in the given fragment
 * manager, so the fragment that owns it gets their results.
 */
public class TermsViewModel extends ViewModel {

    public void loadTerms(String type, FragmentManager fm) {
        new TermsQueryTask().setType(type).showDialog(fm);
    }

    /** status "A" accepts the terms, "R" refuses them. */
    public void updateTerms(String type, String status, FragmentManager fm) {
        new TermsUpdateTask().setTypeAndStatus(type, status).showDialog(fm);
    }
}
