/*
 * Lets the user review and change a card's national, international and contactless usage limits on
 * one list of sliders, then sends the changes after PIN or biometric confirmation. Limits arrive
 * in handleResult and contactless values in onResult(CardStatistics). Each is kept as a working
 * copy plus a baseline copy, and the list is built once both have arrived. Continue reads the
 * sliders back by fixed list positions. onPinSuccess then calls saveLimits, which sends the card
 * limits first when they changed or were edited, and sends the contactless limits either directly
 * or after the card limits reply.
 */
package hr.telleza.android.cards.limits;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.adapters.ViewTypeAdapter;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.BaseActionBarActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.view_types.HeaderItem;
import hr.telleza.android.view_types.SectionItem;
import hr.telleza.android.view_types.SliderAmountItem;
import hr.telleza.android.view_types.SliderItem;
import hr.telleza.android.view_types.exceptions.LayoutException;
import hr.telleza.android.view_types.exceptions.ViewTypeException;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardLimits;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardLimits2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardStatistics;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CardUsageLimitsExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PanExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PanFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.SetCardContactlessLimitsFragment;

public class CardUsageDataActivity extends BaseActionBarActivity implements View.OnClickListener, PanExecutor.ResultHandler,
        CardUsageLimitsExecutor.ResultHandler, EnterPinCallback, CardUsageLimitsExecutor.ErrorHandler, PanFragment.ResultHandler,
        PanFragment.ErrorHandler, SetCardContactlessLimitsFragment.ResultHandler, SetCardContactlessLimitsFragment.ErrorHandler,
        SliderAmountItem.OnSliderAmountListener, SliderItem.OnSliderValueListener {


    // Class fields
    private RecyclerView recyclerView; //reference to the recycler view
    /**
     * Working copy that the slider values are written into at submit. It shares no objects with
     * savedLimits, because copyLimits builds each of them separately.
     */
    private CardLimits currentLimits;
    /**
     * Baseline as loaded; hasLimitsChanged compares currentLimits against it to decide whether the
     * card limits must be sent.
     */
    private CardLimits savedLimits;
    /**
     * Working contactless values, overwritten from the sliders in validateMaxAmounts and then sent
     * as they are.
     */
    private CardStatistics contactlessLimits;
    /**
     * Baseline contactless values, used by isContactlessChanged and to keep the loaded fractional
     * amount when its slider is left untouched.
     */
    private CardStatistics savedContactlessLimits;
    /**
     * Filled by submitLimits and held until onPinSuccess passes them to saveLimits.
     */
    private CardLimits2 nationalLimits; //new values for national limits
    private CardLimits2 internationalLimits; //new values for international limits
    /**
     * Created in initViews with this activity as both context and callback. It handles the
     * confirmation step and the logout flag set on errors.
     */
    private EnterPinController pinWidget;

    private boolean limitsLoaded; //flag for indicating whether limits have been loaded or not
    /**
     * Both load flags must be true before populateAdapter adds any rows.
     */
    private boolean contactlessLoaded;
    /**
     * Set by slider callbacks once the matching ready flag is true. It forces a send even when the
     * values equal the baseline.
     */
    private boolean normalLimitsEdited;
    private boolean contactlessLimitsEdited;

    /**
     * These stay false for one second after each load, so slider callbacks during the initial list
     * setup do not count as edits. They are cleared again after Continue.
     */
    private boolean normalFieldsReady;
    private boolean contactlessFieldsReady;

    /**
     * Method for initializing views.
     */
    protected void initViews() {
        // The flags are reset before the list exists, so neither group counts as loaded or ready
        // until its data arrives.
        limitsLoaded = false;
        contactlessLoaded = false;
        normalFieldsReady = false;
        contactlessFieldsReady = false;
        initRecyclerView();
        pinWidget = new EnterPinController(this, this);
        findViewById(R.id.button_continue).setOnClickListener(this);
        findViewById(R.id.button_back).setOnClickListener(this);
    }

    /**
     * Resets the PIN widget's logout-on-dismiss flag when the screen is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pinWidget != null) pinWidget.setLogoutOnDismiss(false);
    }

    /**
     * On create method with setting up screen and secure flags.
     *
     * @param savedInstanceState bundle with previous saved state data
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applySecureFlag(this);
        setContentView(R.layout.activity_limits);
        initViews();
        // Both dialogs take the card PAN from getCard, which prefers the intent extra over the
        // session card.
        showPinDialog();
        showConfirmDialog();
    }

    /**
     * Method for initializing and setting up the RecyclerView
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list starts empty; populateAdapter appends the rows later.
        ViewTypeAdapter adapter = new ViewTypeAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Method for populating the adapter - adding the items to the recycler view
     */
    private void populateAdapter() {
        // Without loaded limits there is nothing to show; this also covers the call from onResult
        // when the contactless data arrives first.
        if (currentLimits == null) return;
        // Each of the two load callbacks calls this method, so the rows are built once, by
        // whichever result arrives second.
        if (limitsLoaded && contactlessLoaded) {
            CardLimits2 national = currentLimits.getNational();
            CardLimits2 international = currentLimits.getInternational();
            // Rows are appended in a fixed order that the readers depend on. The national header
            // is at 0, with its six sliders at 2, 4, 6, 8, 10 and 12 and section titles between
            // them. The international header is at 13, with sliders at 15 to 25 on odd positions.
            // The contactless header is at 26, with sliders at 28 and 30.
            ViewTypeAdapter adapter = (ViewTypeAdapter) recyclerView.getAdapter();
            String minText = getString(R.string.limits__minimum_limit);
            String maxText = getString(R.string.limits__max_limit);
            if (national != null) {
                adapter.addItem(new HeaderItem(getString(R.string.limits__national_limits)));
                adapter.addItem(new SectionItem(getString(R.string.limits__atm_amount_limit)));
                int limit = national.getAtmAmountLimit();
                int max = national.getAtmAmountMax();
                // Each slider runs from 0 to the server maximum and starts at the current limit;
                // national amounts are shown in RON.
                SliderAmountItem item1 = new SliderAmountItem(0, minText + " RON", max, maxText + " RON",
                        limit, "RON");
                // The tag routes this slider's changes to the normal_limits branch of
                // onAmountChanged and onValueChanged.
                item1.setSliderListener(this, "normal_limits");
                adapter.addItem(item1);
                adapter.addItem(new SectionItem(getString(R.string.limits__atm_transactions_limit)));
                int tLimit = national.getAtmTrnsCountLimit();
                int tMax = national.getAtmTrnsCountMax();
                SliderItem item2 = new SliderItem(0, minText, tMax, maxText, tLimit);
                item2.setSliderListener(this, "normal_limits");
                adapter.addItem(item2);
                adapter.addItem(new SectionItem(getString(R.string.limits__cash_amount_limit)));
                int posceLimit = national.getPoscashAmountLimit();
                int posceMax = national.getPoscashAmountMax();
                SliderAmountItem item3 = new SliderAmountItem(0, minText + " RON", posceMax, maxText + " RON",
                        posceLimit, "RON");
                item3.setSliderListener(this, "normal_limits");
                adapter.addItem(item3);
                adapter.addItem(new SectionItem(getString(R.string.limits__cash_transactions_limit)));
                int posceTLimit = national.getPoscashTrnsCountLimit();
                int posceTMax = national.getPoscashTrnsCountMax();
                SliderItem item4 = new SliderItem(0, minText, posceTMax, maxText, posceTLimit);
                item4.setSliderListener(this, "normal_limits");
                adapter.addItem(item4);
                adapter.addItem(new SectionItem(getString(R.string.limits__pos_amount_limit)));
                int posLimit = national.getPosAmountLimit();
                int posMax = national.getPosAmountMax();
                SliderAmountItem item5 = new SliderAmountItem(0, minText + " RON", posMax, maxText + " RON",
                        posLimit, "RON");
                item5.setSliderListener(this, "normal_limits");
                adapter.addItem(item5);
                adapter.addItem(new SectionItem(getString(R.string.limits__pos_transactions_limit)));
                int posTLimit = national.getPosTrnsCountLimit();
                int posTMax = national.getPosTrnsCountMax();
                SliderItem item6 = new SliderItem(0, minText, posTMax, maxText, posTLimit);
                item6.setSliderListener(this, "normal_limits");
                adapter.addItem(item6);
            }
            if (international != null) {
                adapter.addItem(new HeaderItem(getString(R.string.limits__international_limits)));
                adapter.addItem(new SectionItem(getString(R.string.limits__atm_amount_limit)));
                int limit = international.getAtmAmountLimit();
                int max = international.getAtmAmountMax();
                // The international block uses the same row layout as the national block, but in
                // EUR.
                SliderAmountItem item1 = new SliderAmountItem(0, minText + " EUR", max,
                        maxText + " EUR", limit, "EUR");
                item1.setSliderListener(this, "normal_limits");
                adapter.addItem(item1);
                adapter.addItem(new SectionItem(getString(R.string.limits__atm_transactions_limit)));
                int tLimit = international.getAtmTrnsCountLimit();
                int tMax = international.getAtmTrnsCountMax();
                SliderItem item2 = new SliderItem(0, minText, tMax, maxText, tLimit);
                item2.setSliderListener(this, "normal_limits");
                adapter.addItem(item2);
                adapter.addItem(new SectionItem(getString(R.string.limits__cash_amount_limit)));
                int posceLimit = international.getPoscashAmountLimit();
                int posceMax = international.getPoscashAmountMax();
                SliderAmountItem item3 = new SliderAmountItem(0, minText + " EUR", posceMax,
                        maxText + " EUR", posceLimit, "EUR");
                item3.setSliderListener(this, "normal_limits");
                adapter.addItem(item3);
                adapter.addItem(new SectionItem(getString(R.string.limits__cash_transactions_limit)));
                int posceTLimit = international.getPoscashTrnsCountLimit();
                int posceTMax = international.getPoscashTrnsCountMax();
                SliderItem item4 = new SliderItem(0, minText, posceTMax, maxText, posceTLimit);
                item4.setSliderListener(this, "normal_limits");
                adapter.addItem(item4);
                adapter.addItem(new SectionItem(getString(R.string.limits__pos_amount_limit)));
                int posLimit = international.getPosAmountLimit();
                int posMax = international.getPosAmountMax();
                SliderAmountItem item5 = new SliderAmountItem(0, minText + " EUR", posMax,
                        maxText + " EUR", posLimit, "EUR");
                item5.setSliderListener(this, "normal_limits");
                adapter.addItem(item5);
                adapter.addItem(new SectionItem(getString(R.string.limits__pos_transactions_limit)));
                int posTLimit = international.getPosTrnsCountLimit();
                int posTMax = international.getPosTrnsCountMax();
                SliderItem item6 = new SliderItem(0, minText, posTMax, maxText, posTLimit);
                item6.setSliderListener(this, "normal_limits");
                adapter.addItem(item6);
            }
            if (contactlessLimits != null) {
                adapter.addItem(new HeaderItem(getString(R.string.conctactless_title)));
                adapter.addItem(new SectionItem(getString(R.string.contactless_trns_count)));
                int tLimit = contactlessLimits.getContactlessTrnsCount();
                // The contactless count slider has a fixed range of 0 to 5 instead of a server
                // maximum.
                SliderItem item1 = new SliderItem(0, minText, 5, maxText, tLimit);
                // The contactless tag marks changes on these two sliders under
                // contactlessLimitsEdited.
                item1.setSliderListener(this, "contactless_limits");
                adapter.addItem(item1);
                adapter.addItem(new SectionItem(getString(R.string.contactless_trns_cumulative_value)));
                // The stored amount is cut to its whole part for the slider; validateMaxAmounts
                // restores the loaded value when the slider stays there.
                int cValue = contactlessLimits.getContactlessTrnsAmt().intValue();
                // The cumulative amount slider has a fixed range of 0 to 700 RON.
                SliderAmountItem item2 = new SliderAmountItem(0, minText + " RON", 700,
                        maxText + " RON", cValue, "RON");
                item2.setSliderListener(this, "contactless_limits");
                adapter.addItem(item2);
            }
        }
    }

    @Override
    public void handleResult(CardLimits result) {
        // Two separate copies are kept, so writing slider values into currentLimits leaves
        // savedLimits intact as the baseline for hasLimitsChanged.
        this.currentLimits = copyLimits(result);
        this.savedLimits = copyLimits(result);
        limitsLoaded = true;
        populateAdapter();
        // Normal sliders count as edited only after this one-second delay, so callbacks from the
        // initial row setup do not mark them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setNormalReady(CardUsageDataActivity.this, true);
            }
        }, 1000);
    }

    @Override
    public boolean onCardLimitsError(ClientException ex) {
        //Empty - no need for implementation
        return false;
    }

    @Override
    public boolean handleError(ClientException ex) {
        // Codes 100000002 and 9 make the PIN widget log out on dismiss and reset its state. Code
        // 100000007 stores the server message as the logout message and logs out with a restart.
        // Any other code goes straight to return false.
        switch (ex.getErrorCode()) {
            case 100000002:
            case 9:
                pinWidget.setLogoutOnDismiss(true);
                pinWidget.restoreState(null);
                break;
            case 100000007:
                SessionPreferences sessionPreferences = new SessionPreferences(this);
                sessionPreferences.setLogoutMessage(ex.getMessage());
                pinWidget.logoutAndRestart();
                break;
        }
        return false;
    }

    @Override
    public boolean handleCardUsageLimitsError(ClientException ex) {
        // Same handling as handleError, applied to errors from the card usage limits request.
        switch (ex.getErrorCode()) {
            case 100000002:
            case 9:
                pinWidget.setLogoutOnDismiss(true);
                pinWidget.restoreState(null);
                break;
            case 100000007:
                SessionPreferences sessionPreferences = new SessionPreferences(this);
                sessionPreferences.setLogoutMessage(ex.getMessage());
                pinWidget.logoutAndRestart();
                break;
        }
        return false;
    }

    @Override
    public void onResult(StatusResponse4 result) {
        // Code "0" counts as success: the confirmation is shown and the screen closes. Any other
        // code shows the server message and leaves the screen open.
        if ("0".equals(result.getCode())) {
            Toast.makeText(this, R.string.trading_limits__updated_msg, Toast.LENGTH_LONG).show();
            finish();
        } else {
            Toast.makeText(this, result.getMsg(), Toast.LENGTH_LONG).show();
        }
        // Cleared in both cases, so dismissing the PIN widget later does not log the user out.
        pinWidget.setLogoutOnDismiss(false);
    }

    @Override
    public void onPinSuccess() {
        // Uses the values captured by the last submitLimits call, which starts the confirmation
        // step only after all reads succeed.
        saveLimits(nationalLimits,internationalLimits); //call method for saving the limits from the views on the screen
    }

    @Override
    public void onDismiss() {
        //Empty - no need for implementation
    }

    private CardData getCard() {
        // A card passed in the intent takes precedence over the card selected in the session.
        CardData card = (CardData) getIntent().getParcelableExtra("card");
        if (card != null) {
            return card;
        }

        return RecurringSession.getInstance().getSelectedCard();
    }

    /**
     * Method for displaying the PAN fragment.
     */
    private void showConfirmDialog() {
        PanFragment panFragment = new PanFragment();
        panFragment.setPan(getCard().getPan());
        panFragment.showDialog(getSupportFragmentManager());
    }

    private void showPinDialog(){
        // Runs PanExecutor with the card PAN through a dialog on the support fragment manager.
        PanExecutor panExecutor = new PanExecutor();
        panExecutor.withParams(getCard().getPan());
        panExecutor.showDialog(getSupportFragmentManager());
    }

    /**
     * Method for reading the international limit view values into the current international limits,
     * or into a new CardLimits2 object if there are none.
     *
     * @return CardLimits2 object that will be stored
     */
    private CardLimits2 readInternationalLimits() throws ViewTypeException, LayoutException {
        CardLimits2 tmpInternational;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        ViewTypeAdapter viewTypeAdapter = (ViewTypeAdapter) adapter;
        // When international limits exist, the CardLimits2 inside currentLimits is updated in
        // place, so currentLimits already holds the new values before saveLimits stores them
        // again.
        if (currentLimits.getInternational() == null) {
            tmpInternational = new CardLimits2();
        } else {
            tmpInternational = currentLimits.getInternational();
        }
        // Positions 15 to 25 are the international slider rows: count sliders at 17, 21 and 25,
        // and amount sliders at 15, 19 and 23.
        tmpInternational.setAtmTrnsCountLimit(((SliderItem) viewTypeAdapter.getItem(17)).getValue());
        tmpInternational.setAtmAmountLimit(((SliderAmountItem) viewTypeAdapter.getItem(15)).getAmount());
        tmpInternational.setPoscashTrnsCountLimit(((SliderItem) viewTypeAdapter.getItem(21)).getValue());
        tmpInternational.setPoscashAmountLimit(((SliderAmountItem) viewTypeAdapter.getItem(19)).getAmount());
        tmpInternational.setPosTrnsCountLimit(((SliderItem) viewTypeAdapter.getItem(25)).getValue());
        tmpInternational.setPosAmountLimit(((SliderAmountItem) viewTypeAdapter.getItem(23)).getAmount());
        return tmpInternational;
    }

    /**
     * Method for reading the national limit view values into the current national limits,
     * or into a new CardLimits2 object if there are none.
     *
     * @return CardLimits2 object that will be stored
     */
    private CardLimits2 readNationalLimits() throws ViewTypeException, LayoutException {
        CardLimits2 tmpNational;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        ViewTypeAdapter viewTypeAdapter = (ViewTypeAdapter) adapter;
        // As with the international reader, existing national limits are updated in place inside
        // currentLimits.
        if (currentLimits.getNational() == null) {
            tmpNational = new CardLimits2();
        } else {
            tmpNational = currentLimits.getNational();
        }
        // Positions 2 to 12 match the national block: amount sliders at 2, 6 and 10, and count
        // sliders at 4, 8 and 12.
        tmpNational.setAtmTrnsCountLimit(((SliderItem) viewTypeAdapter.getItem(4)).getValue());
        tmpNational.setAtmAmountLimit(((SliderAmountItem) viewTypeAdapter.getItem(2)).getAmount());
        tmpNational.setPoscashTrnsCountLimit(((SliderItem) viewTypeAdapter.getItem(8)).getValue());
        tmpNational.setPoscashAmountLimit(((SliderAmountItem) viewTypeAdapter.getItem(6)).getAmount());
        tmpNational.setPosTrnsCountLimit(((SliderItem) viewTypeAdapter.getItem(12)).getValue());
        tmpNational.setPosAmountLimit(((SliderAmountItem) viewTypeAdapter.getItem(10)).getAmount());
        return tmpNational;
    }

    /**
     * Method for reading the contactless limit view values into the contactless limits object.
     */
    private void validateMaxAmounts() throws ViewTypeException, LayoutException {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        ViewTypeAdapter viewTypeAdapter = (ViewTypeAdapter) adapter;
        // Position 28 is the contactless count slider and position 30 the cumulative amount
        // slider, the last two rows of the list.
        Integer ctlSLLack = ((SliderItem) viewTypeAdapter.getItem(28)).getValue();
        contactlessLimits.setContactlessTrnsCount(ctlSLLack);
        Integer ctlAFSLLack = ((SliderAmountItem) viewTypeAdapter.getItem(30)).getAmount();
        // Slider amounts are whole numbers, e.g. 300 becomes 300.0. A slider still at the loaded
        // amount's whole part keeps the loaded amount, e.g. 150 stays 150.75.
        contactlessLimits.setContactlessTrnsAmt(ctlAFSLLack == savedContactlessLimits.getContactlessTrnsAmt().intValue()
                ? savedContactlessLimits.getContactlessTrnsAmt() : ctlAFSLLack.doubleValue());
    }

    /**
     * Method for storing the new limits and starting the executor for the limits that have changed.
     *
     * @param nationalLimits new national limits
     * @param internationalLimits new international limits
     */
    private void saveLimits(CardLimits2 nationalLimits, CardLimits2 internationalLimits) {
        // Stores the values read at submit; when a region was missing, the reader created a new
        // object, and it is attached here.
        currentLimits.setNational(nationalLimits);
        currentLimits.setInternational(internationalLimits);

        // Card limits take priority. When they are sent, the contactless limits follow from
        // onCardUsageLimitsUpdated after the reply. When neither group changed or was edited,
        // nothing is sent and the screen stays open.
        if (hasLimitsChanged(currentLimits,savedLimits) || normalLimitsEdited) {
            //send the currentLimits object to the card usage limits executor
            CardUsageLimitsExecutor executor = new CardUsageLimitsExecutor();
            executor.withParams(currentLimits);
            executor.showDialog(getSupportFragmentManager());
        } else if (isContactlessChanged() || contactlessLimitsEdited) {
            // Reached only when the card limits are unchanged, so the contactless request is sent
            // on its own.
            SetCardContactlessLimitsFragment setLimitsExecutor = new SetCardContactlessLimitsFragment();
            setLimitsExecutor.configure(contactlessLimits);
            setLimitsExecutor.showDialog(getSupportFragmentManager());
        }
    }

    /**
     * Creates a copy of the provided limits.
     *
     * @return new <code>CardLimits</code> object based on provided object
     */
    private CardLimits copyLimits(final CardLimits source) {
        // Copies every limit and maximum into fresh CardLimits2 objects, so the two copies made in
        // handleResult share no mutable state. The source must have both a national and an
        // international part.
        CardLimits2 national = new CardLimits2();
        CardLimits2 international = new CardLimits2();
        CardLimits newLimits = new CardLimits();
        newLimits.setPan(source.getPan());
        newLimits.setPeriodLimitValidity(source.getPeriodLimitValidity());
        national.setAtmAmountLimit(source.getNational().getAtmAmountLimit());
        national.setAtmAmountMax(source.getNational().getAtmAmountMax());
        national.setAtmTrnsCountLimit(source.getNational().getAtmTrnsCountLimit());
        national.setAtmTrnsCountMax(source.getNational().getAtmTrnsCountMax());
        national.setPosAmountLimit(source.getNational().getPosAmountLimit());
        national.setPosAmountMax(source.getNational().getPosAmountMax());
        national.setPosTrnsCountLimit(source.getNational().getPosTrnsCountLimit());
        national.setPosTrnsCountMax(source.getNational().getPosTrnsCountMax());
        national.setPoscashAmountLimit(source.getNational().getPoscashAmountLimit());
        national.setPoscashAmountMax(source.getNational().getPoscashAmountMax());
        national.setPoscashTrnsCountLimit(source.getNational().getPoscashTrnsCountLimit());
        national.setPoscashTrnsCountMax(source.getNational().getPoscashTrnsCountMax());
        international.setAtmAmountLimit(source.getInternational().getAtmAmountLimit());
        international.setAtmAmountMax(source.getInternational().getAtmAmountMax());
        international.setAtmTrnsCountLimit(source.getInternational().getAtmTrnsCountLimit());
        international.setAtmTrnsCountMax(source.getInternational().getAtmTrnsCountMax());
        international.setPosAmountLimit(source.getInternational().getPosAmountLimit());
        international.setPosAmountMax(source.getInternational().getPosAmountMax());
        international.setPosTrnsCountLimit(source.getInternational().getPosTrnsCountLimit());
        international.setPosTrnsCountMax(source.getInternational().getPosTrnsCountMax());
        international.setPoscashAmountLimit(source.getInternational().getPoscashAmountLimit());
        international.setPoscashAmountMax(source.getInternational().getPoscashAmountMax());
        international.setPoscashTrnsCountLimit(source.getInternational().getPoscashTrnsCountLimit());
        international.setPoscashTrnsCountMax(source.getInternational().getPoscashTrnsCountMax());
        newLimits.setNational(national);
        newLimits.setInternational(international);
        return newLimits;
    }

    private CardStatistics copyContactlessLimits(final CardStatistics source) {
        CardStatistics newLimits = new CardStatistics();
        newLimits.setContactlessTrnsAmt(source.getContactlessTrnsAmt());
        newLimits.setContactlessTrnsCount(source.getContactlessTrnsCount());
        // The copy's identifier is taken from the source's PAN.
        newLimits.setIdentifier(source.getPan());
        return newLimits;
    }

    private boolean hasLimitsChanged(CardLimits currentLimits,CardLimits savedLimits) {
        // Compares only the six limit fields of each region with equals and ignores the maxima;
        // both arguments need both regions. For example, a national ATM amount moved from 500 to
        // 400 makes the result true, whatever the other eleven fields hold.
        boolean changed = !currentLimits.getInternational().getAtmTrnsCountLimit().equals(savedLimits.getInternational().getAtmTrnsCountLimit());
        changed = !currentLimits.getInternational().getAtmAmountLimit().equals(savedLimits.getInternational().getAtmAmountLimit()) || changed;
        changed = !currentLimits.getInternational().getPosAmountLimit().equals(savedLimits.getInternational().getPosAmountLimit()) || changed;
        changed = !currentLimits.getInternational().getPoscashAmountLimit().equals(savedLimits.getInternational().getPoscashAmountLimit()) || changed;
        changed = !currentLimits.getInternational().getPoscashTrnsCountLimit().equals(savedLimits.getInternational().getPoscashTrnsCountLimit()) || changed;
        changed = !currentLimits.getInternational().getPosTrnsCountLimit().equals(savedLimits.getInternational().getPosTrnsCountLimit()) || changed;
        changed = !currentLimits.getNational().getAtmTrnsCountLimit().equals(savedLimits.getNational().getAtmTrnsCountLimit()) || changed;
        changed = !currentLimits.getNational().getAtmAmountLimit().equals(savedLimits.getNational().getAtmAmountLimit()) || changed;
        changed = !currentLimits.getNational().getPosAmountLimit().equals(savedLimits.getNational().getPosAmountLimit()) || changed;
        changed = !currentLimits.getNational().getPoscashAmountLimit().equals(savedLimits.getNational().getPoscashAmountLimit()) || changed;
        changed = !currentLimits.getNational().getPoscashTrnsCountLimit().equals(savedLimits.getNational().getPoscashTrnsCountLimit()) || changed;
        changed = !currentLimits.getNational().getPosTrnsCountLimit().equals(savedLimits.getNational().getPosTrnsCountLimit()) || changed;
        return changed;
    }

    private boolean isContactlessChanged() {
        // The amount comparison is exact. A slider left at the loaded whole part still compares
        // equal, because validateMaxAmounts puts back the saved amount, for example 150.75 against
        // 150.75.
        boolean changed = !contactlessLimits.getContactlessTrnsAmt().equals(savedContactlessLimits.getContactlessTrnsAmt());
        changed = !contactlessLimits.getContactlessTrnsCount().equals(savedContactlessLimits.getContactlessTrnsCount()) || changed;
        return changed;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_continue) {
            // Submitting clears both ready flags, so slider changes after Continue no longer mark
            // a group as edited; edited flags already set stay set.
            submitLimits();
            normalFieldsReady = false;
            contactlessFieldsReady = false;
        } else if (id == R.id.button_back) {
            onBackPressed();
        }
    }

    @Override
    public void onAmountChanged(String sliderTag) {
        // A change marks its group as edited only once that group is ready; unknown tags are
        // ignored.
        if ("normal_limits".equals(sliderTag)){
            if (normalFieldsReady){
                normalLimitsEdited = true;
            }
        } else if ("contactless_limits".equals(sliderTag)){
            if (contactlessFieldsReady){
                contactlessLimitsEdited = true;
            }
        }
    }

    @Override
    public void onValueChanged(String sliderTag) {
        // Same rule as onAmountChanged, reported by the count sliders.
        if ("normal_limits".equals(sliderTag)){
            if (normalFieldsReady){
                normalLimitsEdited = true;
            }
        } else if ("contactless_limits".equals(sliderTag)){
            if (contactlessFieldsReady){
                contactlessLimitsEdited = true;
            }
        }
    }

    private static void setNormalReady(CardUsageDataActivity activity, boolean ready) {
        // Static helper that the delayed Runnable in handleResult uses to raise the flag on the
        // given activity.
        activity.normalFieldsReady = ready;
    }

    private static void setContactlessReady(CardUsageDataActivity activity, boolean ready) {
        // Counterpart used from the delayed Runnable in onResult(CardStatistics).
        activity.contactlessFieldsReady = ready;
    }

    @Override
    public void onCardUsageLimitsUpdated(StatusResponse4 result) {
        // The reply message is shown in either case; afterwards the contactless request follows if
        // needed, otherwise the screen closes.
        if ("0".equals(result.getCode())){
            Toast.makeText(this, R.string.card_usage_limits__success_message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, result.getMsg(), Toast.LENGTH_LONG).show();
        }
        // Same condition as in saveLimits, so contactless changes made alongside card limit
        // changes are sent here, after the card limits reply.
        if (isContactlessChanged() || contactlessLimitsEdited){
            SetCardContactlessLimitsFragment setLimitsExecutor = new SetCardContactlessLimitsFragment();
            setLimitsExecutor.configure(contactlessLimits);
            setLimitsExecutor.showDialog(getSupportFragmentManager());
        } else {
            // finish does not end the method, so the PIN widget flag is still cleared afterwards.
            finish();
            pinWidget.setLogoutOnDismiss(false);
        }
    }

    @Override
    public void onResult(CardStatistics result) {
        // As with the card limits, the working and baseline copies are kept apart, so
        // isContactlessChanged compares against the values as loaded.
        this.contactlessLimits = copyContactlessLimits(result);
        this.savedContactlessLimits = copyContactlessLimits(result);
        contactlessLoaded = true;
        populateAdapter();
        // Contactless sliders count as edited only after this one-second delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setContactlessReady(CardUsageDataActivity.this, true);
            }
        }, 1000);
    }

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return new ActionBarConfiguration(R.layout.toolbar_with_text,
                getString(R.string.limits__card_usage_limits),
                R.drawable.abs__ic_ab_back_holo_dark,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toolbar back button behaves like the system Back button.
                        onBackPressed();
                    }
                });
    }

    private void submitLimits() {
        try {
            // All three reads must succeed before the confirmation step starts; the values are
            // kept in fields for onPinSuccess.
            nationalLimits = readNationalLimits(); //update nationalLimits object with the new limits that have been inputted on UI
            internationalLimits = readInternationalLimits(); //update internationalLimits object with the new limits that have been inputted on UI
            validateMaxAmounts();
        } catch (ViewTypeException vte) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(vte.getViewType(), 0);
            // After the list scrolls to the position carried by the exception, the maximum amount
            // error is shown and nothing is submitted.
            Toast.makeText(this, getString(R.string.limits_decrease__max_amount_error), Toast.LENGTH_LONG).show();
            return;
        } catch (Exception e) {
            // Any other failure, such as a row of an unexpected type at one of the fixed
            // positions, is recorded to Crashlytics, and submission stops without a message.
            FirebaseCrashlytics.getInstance().recordException(e);
            return;
        }
        // Starts biometric confirmation; on success, onPinSuccess continues with saveLimits.
        pinWidget.startBiometric();
    }
}
