package hr.telleza.android.messages;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.telleza.android.adapters.FragmentTabAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.messages.utilities.WrapContentViewPager;
import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.msgs.client.android.executors.DeleteMessagesDialog;
import hr.fenlevik.mobile.smap.services.msgs.client.android.executors.MarkMessageTask;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Pages through the messages passed in the "messagesArray" extra, one page per MessageRow,
 * starting at "position". Selecting an unread page marks it read, and the delete button removes
 * the current message after confirmation.
 */
public class ActivityMessagesPager extends BaseJimbaActivity implements ViewPager.OnPageChangeListener,
        MenuItem.OnMenuItemClickListener, DeleteMessagesDialog.ErrorListener, DeleteMessagesDialog.DeleteListener {

    private String countText = "";
    private int loaderId = 0;

    ImageView deleteButton;

    private WrapContentViewPager pager;
    private FragmentTabAdapter messagesAdapter;

    private ScrollView scrollView;

    private ArrayList messages;

    private ArrayList selectedMessageIds;

    private Long selectedMessageId;

    private int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before any content is set, so every window of this screen gets the secure flag.
        AppUtils.applySecureFlag(this);

        // Leaves at once while fingerprint verification is pending, so none of the views or fields
        // below are initialized.
        if (AppUtils.isFingerprintPending(this)) {
            this.finish();
            return;
        }

        setContentView(R.layout.pager_holder_message);
        setActionBar();

        deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(v -> {
            showDeleteConfirmation(v);
        });

        messagesAdapter = new FragmentTabAdapter(this);

        Bundle bundle = this.getIntent().getExtras();
        // The intent extras must hold "messagesArray" with MessageRow elements and "position" as
        // an index into it.
        messages = bundle.getParcelableArrayList("messagesArray");
        int position = bundle.getInt("position");

        // Tabs are added in list order, so a page index is also an index into messages.
        for (int i = 0; i < messages.size(); i++) {

            MessageRow row = (MessageRow) messages.get(i);


            Bundle b = new Bundle();
            b.putLong("messageId", row.getMessageId());
            b.putString("messageDate", row.getDate());
            b.putString("messageTitle", row.getTitle());
            b.putString("messageContent", row.getContent());
            b.putString("messageSender", row.getSender());
            messagesAdapter.addTab(null, MessageDetailFragment.class, b);
        }

        scrollView = findViewById(R.id.svPager);

        pager = findViewById(R.id.pager_message);

        pager.setAdapter(messagesAdapter);
        pager.setCurrentItem(position);
        pager.addOnPageChangeListener(this);

        setScrollView(scrollView);
        setPager(pager);
        setMessagesAdapter(messagesAdapter);

        // currentPosition always indexes messages and is updated by d whenever another page is
        // selected.
        currentPosition = position;

        BottomNavigationView nav = findViewById(R.id.bottom_navigation);
        MenuItem item = nav.getMenu().findItem(R.id.nav_more);
        item.setChecked(true);
        nav.setOnItemSelectedListener(this::handleMenuItem);

    }

    private void showDeleteConfirmation(View view) {

        // Only the message on the current page is ever selected for deletion.
        selectedMessageIds = new ArrayList();
        selectedMessageIds.add(((MessageRow) messages.get(currentPosition)).getMessageId());

        if (messages != null && messages.get(currentPosition) != null) {

            androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) view.getContext();
            Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);

            AppUtils.applySecureWindow(dialog.getWindow());

            dialog.setContentView(R.layout.dialog_confirmation_mcash);
            dialog.show();

            TextView title = dialog.findViewById(R.id.text_title);
            TextView desc = dialog.findViewById(R.id.text_desc);

            TextView ok = dialog.findViewById(R.id.btn_confirm);
            TextView cancel = dialog.findViewById(R.id.btn_cancel);

            // set text
            ok.setText(getResources().getText(R.string.common_alert_ok));
            cancel.setText(getResources().getText(R.string.common_cancel));
            title.setText(getResources().getText(R.string.info));
            desc.setText(getResources().getText(R.string.messages_confirm_delete_title));

            // Cancel only closes the confirmation; OK hands the ids to DeleteMessagesDialog, which
            // reports back through onDeleteSucceeded.
            cancel.setOnClickListener(v -> dismissDialog(dialog, v));
            ok.setOnClickListener(v -> deleteMessage(dialog, v));

        }
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void deleteMessage(Dialog dialog, View view) {

        DeleteMessagesDialog dialogFragment = new DeleteMessagesDialog();
        dialogFragment.setMessageIds(selectedMessageIds);
        dialogFragment.showDialog(getSupportFragmentManager());

        dialog.dismiss();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Returns false for every error and handles none here.
     */
    @Override
    public boolean handleError(Storage.ClientException error) {
        return false;
    }

    /**
     * Passes the chosen navigation item id back to the caller as the "item" extra with RESULT_OK,
     * then closes this screen.
     */
    private boolean handleMenuItem(MenuItem item) {

        Intent rv = new Intent();
        rv.putExtra("item", item.getItemId());
        setResult(RESULT_OK, rv);

        finish();

        return true;
    }

    private void onToolbarIconClick(View view) {


        closePager();
    }

    private void setActionBar() {

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowCustomEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setElevation(0.0F);

        View view = getLayoutInflater().inflate(R.layout.toolbar_only_text, null);
        getSupportActionBar().setCustomView(view);
        ImageView iconImageView = view.findViewById(R.id.icon);
        iconImageView.setImageResource(R.drawable.arrow_back);
        view.setFocusable(true);
        iconImageView.setFocusable(false);

        TextView textView = view.findViewById(R.id.title);
        textView.setText(getResources().getText(R.string.title_messages));

        iconImageView.setOnClickListener(v -> onToolbarIconClick(v));

    }

    /**
     * Detaches the adapter and its page views before going back.
     */
    public void closePager() {

        pager.invalidate();
        pager.removeAllViews();
        pager.setAdapter(null);

        onBackPressed();
    }

    public void setMessagesAdapter(FragmentTabAdapter messagesAdapter) {
        this.messagesAdapter = messagesAdapter;
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setPager(WrapContentViewPager pager) {
        this.pager = pager;
    }

    public FragmentTabAdapter getMessagesAdapter() {
        return messagesAdapter;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    public WrapContentViewPager getPager() {
        return pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    /* DeleteMessagesDialog.DeleteListener implemented method */
    @Override
    public void onDeleteSucceeded() {
        // Tells the message list to reload, since the deleted message is still in its data.
        MessagesListState.reloadRequired = true;
        closePager();
    }

    private LoaderManager.LoaderCallbacks<ClientResult> loaderCallbacks = new LoaderManager.LoaderCallbacks<ClientResult>() {
        @NonNull
        @Override
        public Loader<ClientResult> onCreateLoader(int i, final Bundle args) {

            // Creating the loader also updates the local unread count and badge at once, before
            // the mark request runs and whatever its result.
            ArrayList<String> messageStatus = new ArrayList<>();
            messageStatus.add("READ");

            // The session count drops by one for each mark request. Math.toIntExact throws if the
            // count does not fit in an int.
            long unreadCount = RecurringSession.getInstance().getUnreadCount();
            RecurringSession.getInstance().setUnreadCount(unreadCount - 1);

            ActivityMessagesPager.this.countText = getResources().getString(R.string.count_unread_messages, Math.toIntExact(RecurringSession.getInstance().getUnreadCount()));
            int unreadCountInt = Math.toIntExact(RecurringSession.getInstance().getUnreadCount());
            String countText = getCountText(ActivityMessagesPager.this);
            AppConstants.showUnreadBadge(ActivityMessagesPager.this, unreadCountInt, countText, "");

            // Uses the selectedMessageId set by d just before this loader was requested.
            return new MarkMessageTask(getApplicationContext(), selectedMessageId, messageStatus);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<ClientResult> loader, ClientResult data) {
            handleResult(loader, data);
        }

        // The result of marking a message as read is ignored.
        public void handleResult(@NonNull Loader<ClientResult> loader, ClientResult result) {
            //do nothing
        }

        @Override
        public void onLoaderReset(@NonNull Loader<ClientResult> loader) {
            //do nothing
        }
    };
    static Long getSelectedMessageId(ActivityMessagesPager app) {
        return app.selectedMessageId;
    }

    static String getCountText(ActivityMessagesPager app) {
        return app.countText;
    }
    static void setCountText(ActivityMessagesPager app, String value) {
        app.countText = value;
    }

    /**
     * Records the selected page, and requests a mark-as-read only for a message that is still
     * unread.
     */
    @Override
    public void onPageSelected(int position) {

        currentPosition = position;

        // an unread message becomes read once its page is selected
        if (((MessageRow) messages.get(position)).isUnread()) {
            selectedMessageId = ((MessageRow) messages.get(currentPosition)).getMessageId();
            // loaderId grows on every request, so each mark-as-read uses a new loader id.
            getSupportLoaderManager().initLoader(loaderId++, null, loaderCallbacks);
        }
    }
}
