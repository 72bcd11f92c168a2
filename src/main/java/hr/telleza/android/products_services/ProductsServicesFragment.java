/*
 * Shows the top-level product and service categories. Each resume starts a CardListExecutor
 * dialog, and its result callback stores the returned categories in the session and then rebuilds
 * the list with one name-only row per category. Tapping a row launches the detail activity with
 * that category's title as the extra, read back from the session by position. The toolbar icon
 * toggles the host activity's sliding menu, and the products tab is marked checked in the bottom
 * navigation.
 */
package hr.telleza.android.products_services;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.ActionBarFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.MenuItem2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ProductList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CardListExecutor;

import java.util.ArrayList;

public class ProductsServicesFragment extends ActionBarFragment
        implements CardListExecutor.CardListErrorHandler, CardListExecutor.CardListResultHandler,
        AdapterView.OnItemClickListener {

    /**
     * Extra key shared with ActivityProductsServices, which reads the category title under the
     * same key.
     */
    public static String extraKey = "key";

    private ListView listView;

    private void requestProducts() {
        CardListExecutor executor = new CardListExecutor();
        executor.configure();
        executor.showDialog(this.getChildFragmentManager());
    }

    private void openDrawer(View view) {
        ((BaseSlidingMenuActivity) getActivity()).toggleSlidingMenu();
    }

    private void openServiceDetail(int position) {
        Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityProductsServices.class));
        // Indexing the session list by row position relies on onResult having stored the same list
        // the adapter was built from, in the same order; a later result replacing the session list
        // would shift this mapping.
        intent.putExtra(extraKey, RecurringSession.getInstance().getProducts().get(position).getTitle());
        startActivity(intent);
    }

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return new ActionBarConfiguration(R.layout.toolbar_with_text,
                getString(R.string.title_products_and_services),
                R.drawable.menu_icon_small,
                (View view) -> openDrawer(view));

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_products_services;
    }

    @Override
    protected void onViewReady(View view) {

        listView = view.findViewById(R.id.list_products);

        BottomNavigationView navigationView = getActivity().findViewById(R.id.bottom_navigation);
        navigationView.getMenu().findItem(R.id.nav_products).setChecked(true);
    }

    @Override
    public boolean onError(ClientException e) {
        // Returns false for every client error; no handling happens here.
        return false;
    }

    @Override
    public void onResult(ProductList productList) {

        TypedListAdapter adapter = new TypedListAdapter(getActivity());
        // Stored before the rows are built so that openServiceDetail and the detail activity can
        // resolve categories from the session.
        RecurringSession.getInstance().setProducts(productList.getProductsAndServices());
        for (MenuItem2 item : productList.getProductsAndServices()) {
            adapter.addItem(new ProductItem(item.getTitle()));
        }

        listView.setOnItemClickListener(this);
        // The click listener is attached only once a result arrives, so the list takes no clicks
        // before the first load.
        listView.setAdapter(adapter);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openServiceDetail(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the detail activity fetches the categories and
        // rebuilds the list again.
        requestProducts();

    }
}
