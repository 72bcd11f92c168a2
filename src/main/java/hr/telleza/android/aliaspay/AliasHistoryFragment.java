/*
 * Shows the alias change history for the user's phone number on a chosen day, loading it page by
 * page into a RecyclerView. Picking a date, which starts as today from onCreateView through
 * initFields, resets paging and calls loadHistory, and each reply arrives in onResult. The first
 * reply builds the list and adapter in showHistory, and later replies are merged by appendHistory.
 * Scrolling to the last row appends a null loader entry, advances page and loads again. The scroll
 * listener and onResult share the loading and hasMore flags to block duplicate or needless
 * requests.
 */
package hr.telleza.android.aliaspay;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.DateEditText;
import hr.telleza.android.widget.FontEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryQuery;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PagedAliasList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ProxiesHistoryFragment;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class AliasHistoryFragment extends Fragment implements ProxiesHistoryFragment.ProxiesHistoryResultHandler, ProxiesHistoryFragment.ProxiesHistoryErrorHandler, BackPressHandler {
    /**
     * Weak reference to the inflated root; methods that read it return early once it has been
     * cleared.
     */
    private WeakReference viewRef;
    private View view;
    private DateEditText dateText;
    private String phoneNumber;
    private Calendar selectedDate;
    /**
     * Shared with the adapter. Null means no reply has arrived yet for the current date, which is
     * how onResult tells a first page from a next one.
     */
    private ArrayList history;
    private TextView tvHistory;
    private DatePickerDialog datePickerDialog;
    /**
     * One-based page sent with each query and overwritten by the page number in each non-empty
     * reply.
     */
    private int page = 1;
    /**
     * False stops the scroll listener from asking for more pages.
     */
    private boolean hasMore = true;
    /**
     * True while a next-page request is out, so scrolling cannot fire a second one.
     */
    private boolean loading;

    /**
     * Builds the query from the selected day formatted yyyy-MM-dd, the phone number tagged as
     * MobNb and the current page. It then shows the executor as a dialog in the child fragment
     * manager, so selectedDate and phoneNumber must be set first.
     */
    private void loadHistory() {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        ProxiesHistoryFragment proxiesHistoryFragment = new ProxiesHistoryFragment();
        BeneficiaryQuery request = new BeneficiaryQuery(formatter.format(selectedDate.getTime()),
                new Beneficiary2("MobNb", phoneNumber),
                page);
        proxiesHistoryFragment.withRequest(request);
        proxiesHistoryFragment.showDialog(getChildFragmentManager());
    }

    private static void showInfoDialog(BottomSheetDialog dialog, View v) {
        dialog.show();
    }

    private static void hideInfoDialog(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        setDate(year, month, dayOfMonth);
    }

    private void onDateClick(View v) {
        showDatePicker();
    }

    /**
     * The dialog is created once, starting at today, and reused on later taps. The maximum date is
     * reset to the current moment on every call, so no day after today can be chosen.
     */
    private void showDatePicker() {
        final Activity activity = requireActivity();
        // Nothing is shown when the activity is finishing or the fragment is no longer added.
        if (activity.isFinishing() || !isAdded()) {
            return;
        }

        final Calendar c = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener datePickerListener = (view, year, month, dayOfMonth) -> onDateSet(view, year, month, dayOfMonth);

        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(activity, datePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        // Repeated taps while the picker is open do not show it a second time.
        if (!datePickerDialog.isShowing()) {
            datePickerDialog.show();
        }
    }

    private void setupScrollListener() {
        View fragmentView = (View) viewRef.get();
        if (fragmentView == null) {
            return;
        }
        RecyclerView recyclerView = fragmentView.findViewById(R.id.alias_history_recycler);

        // showHistory runs again for every new date on the same RecyclerView, so old listeners are
        // removed to keep exactly one.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView scrolledView, int dx, int dy) {
                super.onScrolled(scrolledView, dx, dy);
                if (!hasMore) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Reaching the last item requests the next page; a null entry shows the loader row meanwhile
                if (!loading && layoutManager != null) {
                    // With 10 entries, the request fires once index 9 is visible: a null is
                    // appended to make 11 and show the loader row, and page goes from 1 to 2
                    // before loadHistory reads it. loading then stays true until appendHistory
                    // clears it.
                    if (layoutManager.findLastVisibleItemPosition() == history.size() - 1) {
                        history.add(null);
                        page++;
                        loadHistory();
                        loading = true;
                    }
                }
            }
        });
    }

    private void initFields() {
        View fragmentView = (View) viewRef.get();
        if (fragmentView == null) {
            return;
        }
        // phoneNumber has to be set before setDate, because setDate calls loadHistory straight
        // away and that puts the number into the query.
        phoneNumber = AppUtils.formatPhoneNumber(RecurringSession.getInstance().getPhoneNumber());
        ((FontEditText) fragmentView.findViewById(R.id.phone_number_text)).setText(phoneNumber);
        Calendar calendar = Calendar.getInstance();
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Runs on every date change, so it looks the field up again through view rather than viewRef
     * and replaces its click listener each time.
     */
    private void setupDateField() {
        dateText = view.findViewById(R.id.date_value_text);
        dateText.setMinDate(Calendar.getInstance().getTime());
        dateText.setOnClickListener(v -> onDateClick(v));
    }

    /**
     * Installs a new layout manager and a new adapter over the current history, hides the empty
     * placeholder and shows the list. onResult calls it only for a first page or an empty result.
     */
    private void showHistory() {
        Activity activity = requireActivity();
        View fragmentView = (View) viewRef.get();
        if (fragmentView == null) {
            return;
        }
        if (activity.isFinishing() || !isAdded()) {
            return;
        }
        fragmentView.findViewById(R.id.no_item_placeholder).setVisibility(View.GONE);
        RecyclerView recyclerView = fragmentView.findViewById(R.id.alias_history_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new AliasHistoryAdapter(activity, history));
        setupScrollListener();
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Month is zero-based, as in Calendar and DatePicker. Paging restarts at 1, and the list is
     * dropped so that onResult treats the next reply as a first page and builds a fresh adapter.
     */
    private void setDate(int year, int month, int dayOfMonth) {

        selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        setupDateField();
        DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        dateText.setText(formatter.format(selectedDate.getTime()));
        page = 1;
        if (history != null)
            history = null;
        loadHistory();
    }

    /**
     * The parameter shadows the field, and the field's last entry must be the null loader added by
     * the scroll listener. For example, 10 entries plus the loader (size 11) lose the loader at
     * index 10, that index is reported as removed, and a page of 10 brings the list to 20 before a
     * full refresh.
     */
    private void appendHistory(ArrayList history) {
        View fragmentView = (View) viewRef.get();

        if (fragmentView == null) {
            return;
        }
        RecyclerView recyclerView = fragmentView.findViewById(R.id.alias_history_recycler);
        // Drop the loader placeholder before appending the new page
        this.history.remove(this.history.size() - 1);
        int scrollPostion = this.history.size();

        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemRemoved(scrollPostion);
        }
        this.history.addAll(history);
        // loading is cleared only after the merge, so the scroll listener can then ask for the
        // page after this one.
        recyclerView.getAdapter().notifyDataSetChanged();
        loading = false;
    }

    @Override
    public void onResult(PagedAliasList pagedAliasList) {
        // An empty or missing first page shows an empty list and hides tvHistory; an empty next
        // page keeps the loaded history and ends paging.
        if (pagedAliasList == null || pagedAliasList.getItems() == null || pagedAliasList.getItems().isEmpty()) {
            // loading with an existing list means this reply answers a next-page request, so the
            // loader row is still removed through an empty append.
            if (loading && history != null) {
                hasMore = false;
                appendHistory(new ArrayList<>());
                return;
            }
            // An empty first page still installs an adapter over an empty list.
            history = new ArrayList<>();
            tvHistory.setVisibility(View.GONE);
            showHistory();
        } else {
            // page takes the server's value so the next scroll continues from it. For hasMore with
            // a total of 25 and a page size of 10, page 2 gives true (25 > 20) and page 3 gives
            // false (25 > 30 fails).
            page = pagedAliasList.getPage();
            // More pages exist while the total covers every page loaded so far
            hasMore = pagedAliasList.getTotalCount() > pagedAliasList.getPageSize() * pagedAliasList.getPage();
            tvHistory.setVisibility(View.VISIBLE);
            if (history == null) {
                // The reply's list becomes the shared list itself, so later placeholders and
                // appends change that same object.
                history = pagedAliasList.getItems();
                showHistory();
            } else {
                appendHistory(pagedAliasList.getItems());
            }
        }
    }

    @Override
    public boolean shouldHandleError(Storage.ClientException e) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        requireActivity().getSupportFragmentManager().popBackStack();
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initFields already starts the first load for today before the finishing check. onResult
        // writes to tvHistory, which is assigned only at the end of this method.
        view = inflater.inflate(R.layout.fragment_alias_pay_history, container, false);
        viewRef = new WeakReference<>(view);
        initFields();

        if (requireActivity().isFinishing() || !isAdded()) {
            return view;
        }
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.alias_pay_history), false, requireActivity());
        // The info sheet is built once per created view, and its text accepts link taps. Touches
        // outside the sheet do not close it, so it is closed with the dismiss button.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
        bottomSheetDialog.setContentView(R.layout.bottom_dialog);

        TextView infoIcon = view.findViewById(R.id.aliasPayHistoryInfo);
        Button btnDismiss = bottomSheetDialog.findViewById(R.id.buttonDismiss);

        TextView activationInfoText = bottomSheetDialog.findViewById(R.id.activationInfoText);
        Objects.requireNonNull(activationInfoText).setMovementMethod(LinkMovementMethod.getInstance());
        activationInfoText.setText(getString(R.string.alias_pay_history_info2));

        bottomSheetDialog.setCanceledOnTouchOutside(false);

        infoIcon.setOnClickListener(v -> showInfoDialog(bottomSheetDialog, v));

        Objects.requireNonNull(btnDismiss).setOnClickListener(v -> hideInfoDialog(bottomSheetDialog, v));
        tvHistory = view.findViewById(R.id.tvHistory);
        return view;
    }
}
