/*
 * Static helpers that each create one executor fragment, set its input and run it on the given
 * FragmentManager. showKeywordScreen passes a beneficiary id, showTypeScreen passes a filter list
 * with no sorter, and showDetailScreen passes a whole beneficiary. Each call builds a new
 * executor, so repeated calls run separate fragments.
 */
package hr.telleza.android.beneficiaries;

import androidx.fragment.app.FragmentManager;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.BeneficiaryExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.BeneficiaryFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.FilteredSortedFragment;

import java.util.ArrayList;

public abstract class BeneficiaryScreens {

    public static void showKeywordScreen(String beneficiaryId, FragmentManager fragmentManager) {
        BeneficiaryFragment beneficiaryFragment = new BeneficiaryFragment();
        beneficiaryFragment.setBeneficiaryId(beneficiaryId);
        beneficiaryFragment.execute(fragmentManager);
    }

    /**
     * Follows the same steps as loadBeneficiaries in BeneficiariesFragment, and the list carries
     * the filter pairs.
     */
    public static void showTypeScreen(ArrayList arrayList, FragmentManager fragmentManager) {
        FilteredSortedFragment filteredSortedFragment = new FilteredSortedFragment();
        filteredSortedFragment.setFiltersAndSorter(arrayList, null);
        filteredSortedFragment.execute(fragmentManager);
    }

    public static void showDetailScreen(Beneficiary4 beneficiary4, FragmentManager fragmentManager) {
        BeneficiaryExecutor beneficiaryExecutor = new BeneficiaryExecutor();
        beneficiaryExecutor.setBeneficiary(beneficiary4);
        beneficiaryExecutor.execute(fragmentManager);
    }
}
