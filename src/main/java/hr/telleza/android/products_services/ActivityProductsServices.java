/*
 * Shows the products and services under one category. The category title arrives as an intent
 * extra, and the first matching category in the session's product tree supplies the list rows.
 * Each row opens its URL in whatever app handles viewing it. The same extra also becomes the
 * toolbar title, and the toolbar's back icon runs the normal back navigation.
 */
package hr.telleza.android.products_services;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.BaseActionBarActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.MenuItem2;

import java.util.ArrayList;

public class ActivityProductsServices extends BaseActionBarActivity implements AdapterView.OnItemClickListener {

    private TypedListAdapter adapter;

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {

        // The extra is the title that ProductsServicesFragment puts in when it launches this
        // screen; if the intent lacks it, null is passed on as the toolbar title.
        String receivedIntent = getIntent().getStringExtra(ProductsServicesFragment.extraKey);

        return new ActionBarConfiguration(R.layout.toolbar_with_text, receivedIntent,
                R.drawable.abs__ic_ab_back_holo_dark, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applySecureFlag(this);
        setContentView(R.layout.fragment_products_services);

        adapter = new TypedListAdapter(this);
        ListView listView = findViewById(R.id.list_products);
        listView.setOnItemClickListener(this);

        // Starts empty so that when no category title matches, the list is still set up, just with
        // no rows.
        ArrayList<MenuItem2> productsAndServicesList = new ArrayList<>();

        // Show the children of the category whose title was passed in
        for (MenuItem2 menuItem : RecurringSession.getInstance().getProducts()) {
            // The first category whose title, as is or trimmed, equals the extra wins. Later
            // categories with the same title are ignored.
            if (menuItem.getTitle().equals(getIntent().getStringExtra(ProductsServicesFragment.extraKey))
                    || menuItem.getTitle().trim().equals(getIntent().getStringExtra(ProductsServicesFragment.extraKey))) {
                // The children replace the empty list, so the rows follow the stored child order.
                productsAndServicesList = menuItem.getChildren();
                break;
            }
        }

        for (MenuItem2 productsAndServicesItem : productsAndServicesList) {
            adapter.addItem(new ProductItem(productsAndServicesItem.getTitle(), productsAndServicesItem.getUrl()));
        }

        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position maps straight to the adapter item because rows were added in child
        // order. The item's URL is handed to whichever app handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((ProductItem) adapter.getItem(position)).getUrl())));
    }
}
