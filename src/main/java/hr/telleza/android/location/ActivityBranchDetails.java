/*
 * Shows the details of one location point, looked up in the shared LBS data store by an integer id
 * from the launching intent. onCreate reads the id and loads the point, then builds a custom
 * action bar whose title and icon depend on whether the point is an ATM. It then fills the name
 * and address views and lists option rows in a typed adapter. Each row carries a status code, and
 * onItemClick reads the tapped row's code to open the dialer, open directions, or do nothing.
 * location must be set before setActionBar runs, because setActionBar reads it.
 */
package hr.telleza.android.location;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.lbs.v2.data.LbsDataStore;
import hr.telleza.android.jimba.lbs.v2.data.Poi;
import hr.fenlevik.mobile.smap.services.lbs.client.android.executors.LbsHelper;

public class ActivityBranchDetails extends BaseJimbaActivity implements AdapterView.OnItemClickListener {
    private int locationId;
    /**
     * The point on screen. It is set in onCreate and read later by setActionBar and by
     * onItemClick, which needs its coordinates.
     */
    private Poi location;

    private TypedListAdapter adapter;

    private ListView optionsList;

    /**
     * Replaces the standard action bar title with a custom toolbar view; tapping its navigation
     * area acts as back. It needs location loaded and the content view already set, because it
     * also sets the icon image in the main layout.
     */
    private void setActionBar() {
        setTitle("");
        setSupportProgressBarIndeterminateVisibility(false);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflator = getLayoutInflater();
        View v = inflator.inflate(R.layout.toolbar_with_text, null);

        actionBar.setCustomView(v);

        ImageView navigationIcon = v.findViewById(hr.telleza.android.jimba.cecro.R.id.icon);
        navigationIcon.setImageResource(R.drawable.abs__ic_ab_back_holo_dark);

        // The custom view as a whole takes focus while the icon inside it does not.
        v.setFocusable(true);
        navigationIcon.setFocusable(false);

        v.findViewById(R.id.navigation_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title = v.findViewById(hr.telleza.android.jimba.cecro.R.id.title);
        if (LbsHelper.isAtm(location)) {
            title.setText(R.string.title_atm_details);
            ((ImageView) findViewById(R.id.image_location_icon)).setImageResource(R.drawable.ic_atm_new);
        } else {
            title.setText(R.string.title_branch_details);
            ((ImageView) findViewById(R.id.image_location_icon)).setImageResource(R.drawable.ic_list_bank);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_details);

        // Without extras the id falls back to -1, and the lookup below uses the id exactly as
        // given.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            locationId  = bundle.getInt("id");
        } else {
            locationId = -1;
        }

        location = (Poi) LbsDataStore.getInstance().getItems().get(locationId);

        setActionBar();

        TextView locationType = findViewById(R.id.text_location_type);
        locationType.setText(location.getName());

        TextView address = findViewById(R.id.text_location_address);
        // The address is built as street, space, house number, comma, city, adding each part only
        // when it is non-null. For example, street Main, number 10 and no city give "Main 10"; a
        // missing street with number 10 and city Split gives " 10, Split" with a leading space.
        String text = "";
        if (location.getDetails().getStreet() != null) {
            text += location.getDetails().getStreet();
        }
        if (location.getDetails().getHouseNumber() != null)
            text += " " + location.getDetails().getHouseNumber();
        if (location.getDetails().getCity() != null)
            text += ", " + location.getDetails().getCity();

        address.setText(text);

        optionsList = findViewById(R.id.list_options1);

        // item status: 34 and -1 are plain info, 1 opens the dialer, 33 opens directions
        adapter = new TypedListAdapter(this);
        // The working-time row is added only when the value is not blank, and it is shown
        // untrimmed. ATMs get a different label for the same content.
        String workTime = location.getProperty("work");
        if (workTime != null && !workTime.trim().isEmpty()) {
            if (LbsHelper.isAtm(location)) {
                adapter.addItem(new BranchDetailsItem(R.drawable.ic_details_working_time, getString(R.string.lbs_poidetails_working_time_atm), workTime, 34));
            } else {
                adapter.addItem(new BranchDetailsItem(R.drawable.ic_details_working_time, getString(R.string.lbs_poidetails_working_time),  workTime, 34));
            }
        }
        if (location.getPhone() != null && !location.getPhone().isEmpty()) {
            adapter.addItem(new BranchDetailsItem(R.drawable.ic_details_phone, getString(R.string.lbs_poidetails_contact_title),  location.getPhone(), 1));
        }
        String fax = location.getProperty("fax");
        // Unlike the working time, the fax number is trimmed before it is shown.
        if (fax != null && fax.trim().length()>0) {
            adapter.addItem(new BranchDetailsItem(R.drawable.ic_details_fax, getString(R.string.lbs_poidetails_fax_title),  fax.trim(), -1));
        }

        // The directions row is added in every case, so the list always has at least one row.
        adapter.addItem(new BranchDetailsItem(R.drawable.ic_details_route, getString(R.string.get_direction),  getString(R.string.get_direction_details), 33));

        optionsList.setAdapter(adapter);
        optionsList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter in the same order the rows were added in onCreate.
        int status = ((BranchDetailsItem) adapter.getItem(position)).getStatus();
        if (status == 1) {
            Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL opens the dialer with the number prefilled from a tel: URI but does not
            // place the call. The intent is offered through a chooser.
            phoneCallIntent.setData(Uri.parse("tel:" + ((BranchDetailsItem) adapter.getItem(position)).getContent()));
            startActivity(Intent.createChooser(phoneCallIntent, getString(R.string.call_number)));
        } else if (status == 33) {
            // Directions open as a view intent on a maps web address, with the point's latitude
            // and longitude as the destination. Rows with any other status do nothing.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr=" + location.getLocation().getLatitude() + "," +
                            location.getLocation().getLongitude()));
            startActivity(intent);
        }
    }
}
