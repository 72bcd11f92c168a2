package hr.telleza.android.messages;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.messages.utilities.MessageListAdapter;
import hr.telleza.android.online_products.OnlineProductsFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.msgs.client.android.data.Message2;
import hr.fenlevik.mobile.smap.services.msgs.client.android.data.MessageList;
import hr.fenlevik.mobile.smap.services.msgs.client.android.data.MessageQuery;
import hr.fenlevik.mobile.smap.services.msgs.client.android.executors.DeleteMessagesDialog;
import hr.fenlevik.mobile.smap.services.msgs.client.android.executors.GetMessagesDialog;
import hr.fenlevik.mobile.smap.services.msgs.client.android.executors.MarkMessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows the message list, lets the user select messages for deletion, and receives the load, mark
 * and delete callbacks. Layout state is reset whenever a new instance replaces this one.
 */
public class MessageListFragment extends Fragment implements View.OnClickListener, 
        BackPressHandler, GetMessagesDialog.ResultListener, GetMessagesDialog.ErrorHandler, 
        MarkMessageDialog.ResultListener, MarkMessageDialog.ErrorHandler, DeleteMessagesDialog.ErrorHandler, 
        DeleteMessagesDialog.DeleteListener, MessageListAdapter.OnMessageActionListener {

    private RecyclerView messageRecycler;
    private MessageListAdapter adapter;
    private LinearLayout noContentLayout;
    private LinearLayout contentLayout;
    private ImageButton removeButton;
    private ImageButton openCircleButton;
    private ImageButton selectedItemButton;
    private ArrayList<Message2> messages;
    /**
     * Static, so it is shared by all instances. onResume checks and clears it, and puts in a new
     * instance instead of reloading.
     */
    public static boolean refreshPending;
    private ArrayList<Long> selectedIds;
    private String unreadText = "";
    private int position = 0;
    private Long selectedId;
    private int containerId;





    /**
     * Queries with an empty tag list and null filters, starting at the given offset. Results
     * arrive in onMessagesLoaded.
     */
    private void loadMessages(long offset) {

        ArrayList<String> tags = new ArrayList<>();
        MessageQuery messageQuery = new MessageQuery(tags, null, null,null);
        messageQuery.setOffset(offset);
        GetMessagesDialog getMessagesDialog = new GetMessagesDialog();
        getMessagesDialog.setQuery(messageQuery);
        getMessagesDialog.showDialog(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.message_fragment, container, false);

        AppUtils.setMenuTitle((BaseSlidingMenuActivity)requireActivity(), getString(R.string.side_menu_title_messages), false);

        bindViews(v);
        adapter = new MessageListAdapter(this);
        messageRecycler.setAdapter(adapter);
        selectedIds = new ArrayList<>();
        // Kept so that onResume and onDeleteSucceeded can put a new instance into the same
        // container.
        containerId = container.getId();

        return v;

    }

    private void bindViews(View view) {
        removeButton = view.findViewById(R.id.imgRemove);
        openCircleButton = view.findViewById(R.id.imgOpenCircle);
        selectedItemButton = view.findViewById(R.id.imgSelectedItem);

        removeButton.setOnClickListener(this);
        openCircleButton.setOnClickListener(this);
        selectedItemButton.setOnClickListener(this);

        messageRecycler = view.findViewById(R.id.recyclerMessageList);
        noContentLayout = view.findViewById(R.id.layoutNoContent);
        contentLayout = view.findViewById(R.id.layoutContent);
        // Content stays visible until the load result decides between the list and the empty view.
        contentLayout.setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(View.GONE);

    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == removeButton.getId()) {
            //if no boxes are checked
            if (selectedIds.isEmpty()) {
                // With nothing selected, the remove button leaves check mode instead of asking for
                // confirmation.
                openCircleButton.setVisibility(View.VISIBLE);
                adapter.toggleIcons(true);
                adapter.setCheckMode(false);
            }
            else {
                String title;
                // Exactly one selected id gets the singular title. Any other count gets the plural
                // one.
                if(selectedIds.size() == 1) {
                    title = requireActivity().getResources().getString(R.string.messages_confirm_delete_title);
                }
                else {
                    title = requireActivity().getResources().getString(R.string.messages_confirm_delete_title_multiple);
                }
                String startButton = requireActivity().getResources().getString(R.string.messages_confirm_delete_ok);
                String endButton = requireActivity().getResources().getString(R.string.messages_confirm_delete_cancel);


                AppConstants.showTwoButtonDialog(requireContext(),
                        getResources().getString(R.string.common_alert_info_title),
                        title,
                        startButton,
                        endButton,
                        v3 -> deleteSelected(v3));
            }
        }


        else if (v.getId() == openCircleButton.getId()) {
            openCircleButton.setVisibility(View.GONE);
            selectedItemButton.setVisibility(View.VISIBLE);
            adapter.setCheckMode(true);
            adapter.toggleIcons(false);
            // Select-all rebuilds the selection from every loaded message, so messages must
            // already be loaded.
            selectedIds = new ArrayList<>();
            for (int i = 0; i < messages.size(); i++) {
                selectedIds.add(messages.get(i).getMessageId());
            }
            adapter.setChecked(selectedIds);
        }

        else if (v.getId() == selectedItemButton.getId()) {
            selectedItemButton.setVisibility(View.GONE);
            openCircleButton.setVisibility(View.VISIBLE);
            adapter.toggleIcons(true);
            adapter.setCheckMode(false);
            selectedIds = new ArrayList<>();
        }
    }

    private void deleteSelected(View view) {
        DeleteMessagesDialog deleteMessagesDialog = new DeleteMessagesDialog();
        deleteMessagesDialog.setMessageIds(selectedIds);
        deleteMessagesDialog.showDialog(getChildFragmentManager());
        // Closes the confirmation dialog once the delete request has been shown.
        AppConstants.getCurrentDialog().dismiss();
    }

    @Override
    public void onResume() {

        super.onResume();
        if (refreshPending) {
            // Cleared before the new instance is created, so that instance's own onResume loads
            // page 0 instead of recreating again.
            refreshPending = false;

            MessageListFragment newListFragment = new MessageListFragment();
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .replace(containerId, newListFragment)
                    .addToBackStack(null)
                    .commit();
        } else {

            loadMessages(0);
        }
    }

    @Override
    public void onMessagesLoaded(MessageList list) {

        messages = new ArrayList<>();
        // The list made on the previous line is replaced by the one from the result.
        messages = list.getMsgs();
        if (messages.isEmpty()) {
            noContentLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            // An empty result leaves the adapter, the stored unread count and the badges
            // untouched.
            return;
        }
        else {
            noContentLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }

        adapter.setItems(messages);

        // Math.toIntExact throws ArithmeticException if the count does not fit in an int.
        RecurringSession.getInstance().setUnreadCount(list.getUnreadCount());
        unreadText = requireContext().getResources().getString(R.string.count_unread_messages
                ,Math.toIntExact(RecurringSession.getInstance().getUnreadCount()));
        AppConstants.showUnreadBadge(requireContext(), Math.toIntExact(RecurringSession.getInstance().getUnreadCount()), unreadText, "");
        ((ActivityHome)getActivity()).setBadgeCount(RecurringSession.getInstance().getUnreadCount());
    }

    @Override
    public void onShowMessage(int position) {
        this.position = position;
        openMessage(position);
    }


    private void openMessage(int position) {

        // Only the first tag matching UNREAD, ignoring case, counts. The break makes sure one open
        // lowers the count once.
        for (int i = 0; i < messages.get(position).getTags().size(); i++) {

            if (messages.get(position).getTags().get(i).getKey().equalsIgnoreCase("UNREAD")) {

                selectedId = messages.get(position).getMessageId();

                ArrayList<String> tags = new ArrayList<>();
                tags.add("READ");
                long unread = RecurringSession.getInstance().getUnreadCount();
                // Lowered locally before the mark request completes, for example 5 becomes 4.
                // onMarked does nothing afterwards.
                RecurringSession.getInstance().setUnreadCount(unread - 1);
                unreadText = requireContext().getResources().getString(R.string.count_unread_messages,
                        Math.toIntExact(RecurringSession.getInstance().getUnreadCount()));
                AppConstants.showUnreadBadge(requireContext(),
                        Math.toIntExact(RecurringSession.getInstance().getUnreadCount()), unreadText, "");
                ((ActivityHome)getActivity()).setBadgeCount(RecurringSession.getInstance().getUnreadCount());

                MarkMessageDialog markMessageDialog = new MarkMessageDialog();
                markMessageDialog.setMessageAndTags(selectedId, tags);
                markMessageDialog.showDialog(getChildFragmentManager());

                break;
            }
        }


        // The position indexes messages, which has the same order as messageArray.
        Bundle b = new Bundle();
        b.putInt("position", position);
        ArrayList<MessageRow> messageArray = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {

            // The date looks like dd.MM.yyyy. HH:mm in US locale. The last flag comes from
            // AppUtils.isNotInList for READ. The opened message's local tags are not changed
            // above.
            MessageRow row = new MessageRow(messages.get(i).getMessageId(), messages.get(i).getTitle(),
                    messages.get(i).getContent(),
                    new SimpleDateFormat("dd.MM.yyyy. HH:mm", Locale.US).format(messages.get(i).getTime().getTime()),
                    messages.get(i).getSender(), AppUtils.isNotInList("READ", messages.get(i).getTags()));

            messageArray.add(row);
        }

        // Matches on the lowercased toString of the message. When it matches, the products screen
        // opens in R.id.container_menu and the pager is not started.
        if(messages.get(position).toString().toLowerCase().contains("href=\"products\"")) {
            OnlineProductsFragment onlineProductsFragment = new OnlineProductsFragment();

            requireActivity().getSupportFragmentManager().beginTransaction().
                    replace(R.id.container_menu, onlineProductsFragment).commit();
        }
        else {
            b.putParcelableArrayList("messagesArray", messageArray);

            Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityMessagesPager.class));
            intent.putExtras(b);
            // Request code 1.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onMessageOpened(int count, long id, boolean checked, String sender, String date, String content) {
        if (checked) {
            selectedIds.add(id);
        }
        else {
            // The long boxes to Long, so this removes by value, not by index.
            selectedIds.remove(id);
            // Unchecking any item brings back the select-all button.
            openCircleButton.setVisibility(View.VISIBLE);
            selectedItemButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMarked() {

    }

    /**
     * These two codes return false. handleMessagesError returns true after showing its own dialog.
     */
    @Override
    public boolean handleError(Storage.ClientException e) {
        return false;
    }

    @Override
    public boolean handleMarkMessageError(Storage.ClientException e) {
        return false;
    }

    @Override
    public boolean handleMessagesError(Storage.ClientException e) {

        // Shows the server message. Closing it presses back on the activity through closeDialog.
        AppConstants.showConfirmationActivity(requireActivity(),
                requireActivity().getResources().getString(R.string.info),
                e.getMessage(),
                this::closeDialog);

        // Redraws the badge from the stored count, which is not changed here.
        unreadText = requireContext().getResources().getString(R.string.count_unread_messages
                , Math.toIntExact(RecurringSession.getInstance().getUnreadCount()));
        AppConstants.showUnreadBadge(requireContext(), Math.toIntExact(RecurringSession.getInstance().getUnreadCount()), unreadText, "");

        return true;
    }

    private void closeDialog(DialogInterface dialog) {
        requireActivity().onBackPressed();
    }

    @Override
    public void onDeleteSucceeded() {
        // A fresh instance reloads from offset 0 in its onResume, so deleted messages drop out of
        // the list.
        MessageListFragment newListFragment = new MessageListFragment();
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(containerId, newListFragment)
                .addToBackStack(null)
                .commit();
    }

    private void goBack() {

        boolean inApp;
        try {
            // A missing argument, or any exception while reading it, means false.
            inApp = getArguments() != null && getArguments().getBoolean("inapp");
        }

        catch (Exception e) {
            inApp = false;
        }

        if (inApp) {
            AppUtils.openHome(requireActivity());
        }
        else {
            getParentFragmentManager().popBackStackImmediate();
        }
    }
}
