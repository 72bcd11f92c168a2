package hr.telleza.android.template.viewmodel;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TypeFragment;

public class ClientViewModel extends ViewModel {
    /**
     * Each call shows a new TypeFragment dialog whose type id is the client value.
     */
    public void launch(final long client, final FragmentManager fm) {
        TypeFragment dialog = new TypeFragment();
        dialog.withTypeId(client);
        dialog.showDialog(fm);
    }
}
