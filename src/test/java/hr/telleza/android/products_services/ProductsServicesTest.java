package hr.telleza.android.products_services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/** Products and services (side menu): the bank's catalogue, each entry opening its pages. */
@RunWith(RobolectricTestRunner.class)
public class ProductsServicesTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theCatalogueFromTheBankIsListedAndAnEntryOpensItsPages() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.fromSideMenu(home, ProductsServicesFragment.class) instanceof ProductsServicesFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getProductsAndServices"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Loans"));
        assertTrue(clickRow(home, 0));
        android.content.Intent next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && ActivityProductsServices.class.getName().equals(next.getComponent().getClassName()));
    }

    private static boolean clickRow(ActivityHome home, int position) {
        android.widget.ListView list = findList(HomeScreens.shown(home).requireView());
        return list.performItemClick(list.getChildAt(position), position, 0);
    }

    private static android.widget.ListView findList(android.view.View view) {
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
