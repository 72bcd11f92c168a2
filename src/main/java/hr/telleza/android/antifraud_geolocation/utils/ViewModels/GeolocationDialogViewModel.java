/*
 * Shows blocking message dialogs. Each call builds a new dialog fragment, sets its text, makes it
 * non-cancelable and shows it on the caller's FragmentManager. The ViewModel itself keeps no state
 * between calls.
 */
package hr.telleza.android.antifraud_geolocation.utils.ViewModels;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.StatusTypeFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TypeFragment2;

public class GeolocationDialogViewModel extends ViewModel {

    public void showMessage(String message, FragmentManager fm) {
        TypeFragment2 f = new TypeFragment2();
        f.setType(message);
        f.setCancelable(false);
        f.showDialog(fm);
    }

    /**
     * Uses the same steps as showMessage, but with a fragment that takes a title as well as the
     * message.
     */
    public void showMessageWithTitle(String title, String message, FragmentManager fm) {
        StatusTypeFragment fragment = new StatusTypeFragment();
        fragment.withTypeAndStatus(title, message);
        fragment.setCancelable(false);
        fragment.showDialog(fm);
    }
}
