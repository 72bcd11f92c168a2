/*
 * Opens dialog fragments for a screen: a filter/sorter picker built from a raw list of types with
 * null as the second setting, and a standing-order dialog for a single payment id. Each is created
 * fresh on every call and shown on the FragmentManager the caller passes in.
 */
package hr.telleza.android.payment.recurring.viewmodel;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.FiltersSorterFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.StandingOrderFragment;

import java.util.ArrayList;

public class RecurringPaymentViewModel extends ViewModel {

    public void showSelectionDialog(ArrayList types, FragmentManager fragmentManager) {
        FiltersSorterFragment fragment = new FiltersSorterFragment();
        fragment.setFiltersAndSorter(types, null);
        fragment.showDialog(fragmentManager);
    }

    public void showReferenceDialog(String paymentId, FragmentManager fragmentManager) {
        StandingOrderFragment fragment = new StandingOrderFragment();
        fragment.withStandingOrderId(paymentId);
        fragment.showDialog(fragmentManager);
    }
}
