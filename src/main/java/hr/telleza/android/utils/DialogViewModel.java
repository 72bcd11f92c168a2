package hr.telleza.android.utils;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.StatusTypeFragment;

/**
 * Sends the user's answer to a consent prompt (campaign type and consent status) to the server;
 * the host activity gets the result as a StatusTypeFragment.ActivationListener.
 */
public class DialogViewModel extends ViewModel {

    public void showDialog(String type, String status, FragmentManager fragmentManager) {
        new StatusTypeFragment().withTypeAndStatus(type, status).execute(fragmentManager);
    }
}
