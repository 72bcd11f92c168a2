package hr.telleza.android.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/** The message inbox: listed from the bank, opened (marked read) in the pager. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theInboxListsTheMessagesAndOpeningOneMarksItRead() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        MessageListFragment inbox = (MessageListFragment) HomeScreens.fromSideMenu(home, MessageListFragment.class);
        assertTrue(server.calls().toString(), server.calls().contains("getMessages"));
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("Welcome"));

        RecyclerView list = inbox.requireView().findViewById(R.id.recyclerMessageList);
        list.getChildAt(0).performClick();
        AppStart.settle(800);
        assertTrue(server.calls().toString(), server.calls().contains("markMessageAs"));
        assertEquals("READ", server.data().getAsJsonArray("messages").get(0).getAsJsonObject()
                .getAsJsonArray("tags").get(0).getAsJsonObject().get("key").getAsString());
        Intent pager = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityMessagesPager.class.getName(), pager.getComponent().getClassName());
    }

    @Test
    public void allMessagesSelectedAreDeletedAtTheBankAndTheInboxReloads() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        MessageListFragment inbox = (MessageListFragment) HomeScreens.fromSideMenu(home, MessageListFragment.class);
        inbox.requireView().findViewById(R.id.imgOpenCircle).performClick();
        deleteTicked(home, inbox);
        assertTrue(server.calls().toString(), server.calls().contains("deleteMessages"));
        assertEquals(0, server.data().getAsJsonArray("messages").size());
        assertTrue(server.calls().toString(), server.calls().lastIndexOf("getMessages") > server.calls().indexOf("deleteMessages"));
    }

    /** After select-all every row shows ticked; unticking one keeps it, and only the others are deleted. */
    @Test
    public void untickingOneMessageAfterSelectAllKeepsIt() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        MessageListFragment inbox = (MessageListFragment) HomeScreens.fromSideMenu(home, MessageListFragment.class);
        inbox.requireView().findViewById(R.id.imgOpenCircle).performClick();
        RecyclerView list = allTicked(home, inbox);
        assertTrue(HomeScreens.clickText(list, "Welcome"));
        deleteTicked(home, inbox);
        assertEquals("[[2]]", server.request("deleteMessages").get("params").toString());
        assertEquals("Welcome", server.data().getAsJsonArray("messages").get(0).getAsJsonObject().get("title").getAsString());
    }

    /** Ticked rows stay ticked when the inbox pauses and resumes (it reloads then). */
    @Test
    public void theTicksStayWhenTheInboxReloads() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        MessageListFragment inbox = (MessageListFragment) HomeScreens.fromSideMenu(home, MessageListFragment.class);
        inbox.requireView().findViewById(R.id.imgOpenCircle).performClick();
        for (androidx.lifecycle.Lifecycle.State state : new androidx.lifecycle.Lifecycle.State[]{
                androidx.lifecycle.Lifecycle.State.STARTED, androidx.lifecycle.Lifecycle.State.RESUMED}) {
            home.getSupportFragmentManager().beginTransaction().setMaxLifecycle(inbox, state).commitNow();
        }
        AppStart.settle(1200);
        assertTrue(server.calls().toString(), server.calls().lastIndexOf("getMessages") > server.calls().indexOf("getMessages"));
        allTicked(home, inbox);
    }

    /** The inbox's rows after a layout pass, each checked to show its tick. */
    private static RecyclerView allTicked(ActivityHome home, MessageListFragment inbox) {
        HomeScreens.screenText(home);
        RecyclerView list = inbox.requireView().findViewById(R.id.recyclerMessageList);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(((android.widget.CheckBox) list.getChildAt(i).findViewById(R.id.banking_message_check)).isChecked());
        }
        return list;
    }

    /** The remove button and the confirmation's OK. */
    private static void deleteTicked(ActivityHome home, MessageListFragment inbox) throws InterruptedException {
        inbox.requireView().findViewById(R.id.imgRemove).performClick();
        AppStart.settle(300);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(HomeScreens.clickText(confirm.getWindow().getDecorView(), home.getString(R.string.messages_confirm_delete_ok)));
        AppStart.settle(1200);
    }
}
