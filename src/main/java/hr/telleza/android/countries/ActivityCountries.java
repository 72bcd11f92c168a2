/*
 * Shows a searchable country list for the user to pick from. The caller passes the list in the
 * "countries" extra and may pass a "hintText" extra, and onCreate uses that hint to choose the
 * toolbar title and which filter input to show. Every filter input sends each edit to the same
 * CountryAdapter filter, so typing in whichever input is visible narrows the RecyclerView list.
 * The toolbar is a custom action bar view that setupToolbar rebuilds on every call, so the title
 * set last wins, and tapping its main layout finishes the activity.
 */
package hr.telleza.android.countries;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.adapters.CountryAdapter;
import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.jimba.cecro.R;

import java.util.ArrayList;

public class ActivityCountries extends BaseJimbaActivity {

    private EditText beneficiaryNameInput;
    private EditText beneficiaryCountryInput;
    private EditText bankCountryInput;
    private EditText countryFilterInput;
    private LinearLayoutManager layoutManager;
    /**
     * Created in onCreate and shared by all four text watchers, which each pass the current input
     * text to its filter.
     */
    CountryAdapter adapter;
    Context context;


    /**
     * Bound as the toolbar click handler in setupToolbar; it only calls finish, so the screen
     * closes and control returns to the caller.
     */
    private void closeActivity(View v) {

        finish();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_countries);
        // An empty title comes first, so the custom toolbar exists even when no extra below
        // replaces it.
        setupToolbar("");

        // The recipient-name input is looked up only when a country list was passed; the other
        // three inputs are looked up in every case.
        if (getIntent().getStringArrayListExtra("countries") != null) {
            beneficiaryNameInput = findViewById(R.id.country_filter_nume_beneficiar);
        }
        beneficiaryCountryInput = findViewById(R.id.country_filter_tara_beneficiar);
        bankCountryInput = findViewById(R.id.country_filter_tara_banca);
        countryFilterInput = findViewById(R.id.country_filter);

        // Title from the hint: the bank-country hint gives the Bank_country title, the
        // recipient-name hint gives that same label, and any other hint gives the benef_country
        // title.
        if(getIntent().hasExtra("hintText")) {

            if (getIntent().getExtras().getString("hintText").equals(getString(R.string.search_bank_country))) {
                setupToolbar(getString(R.string.Bank_country));
            }
            else if(getIntent().getExtras().getString("hintText").equals(getString(R.string.payment_domestic_lbl_recipient_name))) {
                setupToolbar(getString(R.string.payment_domestic_lbl_recipient_name));
            }
            else {
                setupToolbar(getString(R.string.benef_country));
            }

        }

        // Runs after the hint-based title, so an explicit actionBar extra replaces it.
        if(getIntent().hasExtra("actionBar")) {
            setupToolbar(getIntent().getStringExtra("actionBar"));
        }

        // With a hint, the generic filter input is hidden and one specialised input is made
        // visible, using the hint as its placeholder; the three branches between them cover every
        // hint value.
        if (getIntent().getStringExtra("hintText") != null) {

            countryFilterInput.setVisibility(View.GONE);

            if (getIntent().getExtras().getString("hintText").equals(getString(R.string.payment_domestic_lbl_recipient_name))) {
                beneficiaryNameInput.setVisibility(View.VISIBLE);
                beneficiaryNameInput.setHint(getIntent().getExtras().getString("hintText"));
            } else if (!getIntent().getExtras().getString("hintText").equals(getString(R.string.search_bank_country))) {
                beneficiaryCountryInput.setVisibility(View.VISIBLE);
                beneficiaryCountryInput.setHint(getIntent().getExtras().getString("hintText"));
            } else if (getIntent().getExtras().getString("hintText").equals(getString(R.string.search_bank_country))) {
                bankCountryInput.setVisibility(View.VISIBLE);
                bankCountryInput.setHint(getIntent().getExtras().getString("hintText"));
                setupToolbar(getIntent().getExtras().getString("hintText"));
            }

        } else {
            // Without a hint, the beneficiary-country input is shown with the default
            // recipient-country placeholder, and the generic filter input keeps the visibility the
            // layout gives it.
            beneficiaryCountryInput.setVisibility(View.VISIBLE);
            beneficiaryCountryInput.setHint(getResources().getString(R.string.payment_foreign_lbl_recipient_country));
        }

        final ArrayList<String> keys = getIntent().getStringArrayListExtra("countries");

        // Drops a leading placeholder entry, either empty or the initial_add_to_spinner text, so
        // it is not offered as a country; only index 0 is checked. For example, a list starting
        // with an empty string loses that entry, and the adapter gets the rest of the list,
        // changed in place.
        if (keys.get(0).equals("") || keys.get(0).equals(getResources().getString(R.string.initial_add_to_spinner))) {
            keys.remove(0);
        }

        context = this;


        RecyclerView myList = findViewById(R.id.countries_list);
        myList.setHasFixedSize(true);
        // The layout manager and the adapter are kept in fields at the same time as they are set
        // on the list.
        myList.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        myList.setAdapter(adapter = new CountryAdapter(keys, this));

        beneficiaryNameInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Filtering runs on every keystroke with the whole current text, not only the changed
            // part.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());

            }
        });

        beneficiaryCountryInput.addTextChangedListener(new TextWatcher() {

                                                           public void afterTextChanged(Editable s) {

                                                           }

                                                           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                           }

                                                           public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                               adapter.getFilter().filter(s.toString());

                                                           }
                                                       }
        );

        bankCountryInput.addTextChangedListener(new TextWatcher() {

                                                    public void afterTextChanged(Editable s) {

                                                    }

                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                    }

                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                        adapter.getFilter().filter(s.toString());

                                                    }
                                                }
        );

        countryFilterInput.addTextChangedListener(new TextWatcher() {

                                                      public void afterTextChanged(Editable s) {

                                                      }

                                                      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                      }

                                                      public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                          // The generic input filters the same way as the
                                                          // other three; onCreate above decides which of them
                                                          // the user actually sees.
                                                          adapter.getFilter().filter(s.toString());

                                                      }
                                                  }
        );

    }

    /**
     * Inflates a fresh toolbar_mcash view on each call and installs it as the action bar's custom
     * view, replacing any earlier one. Home and up are hidden, so the layout's own back arrow
     * serves as the way back. The click listener sits on the whole mainLayout, so a tap anywhere
     * on that layout, not only on the arrow, closes the activity.
     */
    public void setupToolbar(String title) {

        View content = getLayoutInflater().inflate(R.layout.toolbar_mcash, null);
        getSupportActionBar().setCustomView(content);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0.0F);
        ((TextView) content.findViewById(hr.telleza.android.jimba.cecro.R.id.title)).setText(title);
        ((ImageView) content.findViewById(R.id.backBtn)).setImageResource(R.drawable.ic_arrow_back);
        ((LinearLayout) content.findViewById(R.id.mainLayout)).setOnClickListener((v) -> closeActivity(v));
    }

}
