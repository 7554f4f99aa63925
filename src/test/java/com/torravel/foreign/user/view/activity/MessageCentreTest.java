/*
 * Drives the message centre and friend requests through real screens against BackendStandIn's
 * shared server. It also supplies the static helpers the other activity tests import for accounts,
 * toasts, finding views, dialogs and looper pumping. requestsTo builds the common setup: several
 * accounts each send one friend request to a fresh account, which is then signed in. The tests
 * read, mark, swipe-delete and bulk-delete those messages, accept a request into the family list,
 * and check that a blank address sends nothing.
 */
package com.torravel.foreign.user.view.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.client.CommonParams;
import app.api.client.FitbitClient;
import app.api.client.RequestParams;
import app.data.repository.UserRepository;
import app.db.DbManager;
import app.prefs.PrefsManager;
import app.user.api.impl.UserApiImpl;
import backend.BackendStandIn;

import com.etekcity.health.R;
import com.torravel.foreign.user.model.UserManager;

import shared.core.app.ui.widget.slide.SlideItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

/** Message centre and friend requests, through the screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    /**
     * The field is static, so all tests share one server and its accounts persist; every address
     * comes from signUp so accounts never clash.
     */
    static final BackendStandIn server = BackendStandIn.shared();
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance(context);
        DbManager.INSTANCE.initDatabase(context);
        resetClicks();
    }

    /** ButterKnife's click debounce is one static flag, which a click of an earlier test may leave off. */
    static void resetClicks() {
        // Reflection sets the private static field to true. A missing field becomes an
        // AssertionError, so tests fail at once instead of running with clicks blocked.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String toast() {
        // Assumes the latest toast's view is itself a TextView. getLatestToast returns null when
        // no toast was shown, so calling this then throws.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @After
    public void signOut() {
        CommonParams.setSessionKey(null);
        PrefsManager.instanceOrNull().editConfig().clear().commit();
        UserManager.INSTANCE.clear();
    }

    static String signUp(String name) {
        // The nanoTime suffix gives repeated calls distinct addresses, so each sign-up makes a new
        // account on the shared server.
        String email = name + System.nanoTime() + "@example.com";
        RequestParams account = new RequestParams();
        account.put("email", email);
        account.put("password", "secret1");
        account.put("account_name", name);
        // The account is made through the API object without any screen; the call blocks until its
        // single response arrives.
        new UserApiImpl(FitbitClient.getInstance()).signUp(account, false).toBlocking().single();
        return email;
    }

    static void signIn(String email, String password) {
        new UserRepository().bindAccount(email, password, "").toBlocking().single();
        // loadUser(true) refreshes UserManager after bindAccount, so screens built afterwards see
        // the new master and current user.
        UserManager.INSTANCE.loadUser(true);
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Runs the main thread's tasks and frames (a list lays out its new rows in the next frame).
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Each round runs 10 ms of looper time and then sleeps 10 ms of real time, so
            // background threads can post their results. At most 500 rounds gives about five
            // seconds.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // A final idle flushes anything due now. The condition is then asserted, so a timeout
        // fails the test instead of returning quietly.
        shadowOf(getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** The view of a shown dialog or screen that has this text, or null. */
    static TextView withText(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches as
        // well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the latest dialog shows the text, then clicks it. */
    static boolean clickInDialog(String text) throws InterruptedException {
        waitUntil(() -> inShownDialog(text) != null);
        // The view is looked up again after the wait. performClick returns true only if a click
        // listener ran.
        return inShownDialog(text).performClick();
    }

    /** The view with this text in a dialog that is showing, newest first (a loading dialog may be newer). */
    static TextView inShownDialog(String text) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            android.app.Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            TextView found = dialog.isShowing() ? withText(dialog.getWindow().getDecorView(), text) : null;
            if (found != null) return found;
        }
        return null;
    }

    static String rowText(RecyclerView list, int row) {
        // Rows are taken by position among the RecyclerView's laid-out children, so only rows
        // currently attached are reachable.
        return ((TextView) list.getChildAt(row).findViewById(R.id.contentTv)).getText().toString();
    }

    /** ann gets one friend request from each name, newest last. */
    private String requestsTo(String... names) throws InterruptedException {
        // Each sender signs up, signs in and sends from AddRemoteFamilyActivity. Waiting for the
        // screen to finish and for the success toast makes each request land before the next, so
        // the server holds them in the order of names. The recipient signs in last, and the test
        // then runs as that account.
        String ann = signUp("Ann");
        for (String name : names) {
            signIn(signUp(name), "secret1");
            AddRemoteFamilyActivity screen = Robolectric.buildActivity(AddRemoteFamilyActivity.class).setup().get();
            screen.addUserRemoteEt.setText(ann);
            screen.confirmBtn.performClick();
            waitUntil(screen::isFinishing);
            assertEquals(context.getString(R.string.FeedBackViewController_sendSuccess), toast());
        }
        signIn(ann, "secret1");
        return ann;
    }

    @Test
    public void listsTheMessagesKeepsTheNewestIdMarksAllReadAndDeletes() throws InterruptedException {
        String ann = requestsTo("Bob", "Cat");
        SystemMessageActivity screen = Robolectric.buildActivity(SystemMessageActivity.class,
                SystemMessageActivity.createIntent(context)).setup().get();
        // The list fills asynchronously, and its rows appear only after the load and a layout
        // frame.
        waitUntil(() -> screen.messageRv.getChildCount() == 2);
        // Newest first, so the last sender's request is row 0.
        assertEquals("Cat wants to share measurements with you", rowText(screen.messageRv, 0));
        assertEquals("Bob wants to share measurements with you", rowText(screen.messageRv, 1));
        long newest = screen.messages.get(0).msgId;
        assertTrue(newest > screen.messages.get(1).msgId);
        // Opening the list stores the newest message id under key_system_last_id.
        assertEquals(newest, PrefsManager.instanceOrNull().getLong("key_system_last_id", 0));

        // Menu: mark everything read.
        screen.getTitleBar().getRightIv().performClick();
        assertTrue(clickInDialog(context.getString(R.string.messageCenter_allReal)));
        // allMatch is true for an empty list, so the non-empty check stops the condition from
        // passing before the messages exist.
        waitUntil(() -> !server.account(ann).messages.isEmpty()
                && server.account(ann).messages.stream().allMatch(m -> m.get("operate_status").getAsInt() == 1));

        // Swipe the newest row and confirm: it is deleted on the server.
        waitUntil(() -> screen.messageRv.getChildCount() == 2);
        SlideItemView row = (SlideItemView) screen.messageRv.getChildAt(0);
        // open() slides the row to expose its delete button, and the deletion goes through the
        // confirm dialog.
        row.open();
        row.findViewById(R.id.delete).performClick();
        assertTrue(clickInDialog(context.getString(R.string.sure)));
        waitUntil(() -> server.account(ann).messages.size() == 1);
        // Only the newest row was deleted, so the earlier sender's request remains on the server.
        assertEquals("Bob wants to share measurements with you", server.account(ann).messages.get(0).get("content").getAsString());

        // Menu: delete all.
        waitUntil(() -> screen.messageRv.getChildCount() == 1);
        screen.getTitleBar().getRightIv().performClick();
        // After the last row is confirmed present, the menu's delete-all entry must empty the
        // account's messages on the server.
        assertTrue(clickInDialog(context.getString(R.string.messageCenter_deletedAllMessage)));
        waitUntil(() -> server.account(ann).messages.isEmpty());
    }

    @Test
    public void anAcceptedFriendRequestPutsTheRequesterInTheFamilyList() throws InterruptedException {
        requestsTo("Dan");
        SystemMessageActivity list = Robolectric.buildActivity(SystemMessageActivity.class,
                SystemMessageActivity.createIntent(context)).setup().get();
        waitUntil(() -> list.messageRv.getChildCount() == 1);
        list.messageRv.getChildAt(0).performClick();
        Intent link = shadowOf(list).getNextStartedActivity();
        // Tapping a request row starts a link intent with the kitnew scheme, and the detail screen
        // is built from it.
        assertEquals("kitnew", link.getData().getScheme());

        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, link).setup().get();
        // The requester's name and e-mail load after the screen opens; a non-empty name shows they
        // arrived.
        waitUntil(() -> detail.userNameTv.getText().length() > 0);
        assertEquals("Dan", detail.userNameTv.getText().toString());
        assertTrue(detail.userEmailTv.getText().toString().startsWith("Dan"));
        detail.agreeBtn.performClick();
        waitUntil(detail::isFinishing);

        // After the request is accepted, the requester's user must exist in the local database.
        // The requester's first server message must also report the acceptance.
        assertNotNull(new UserRepository().findUserById(
                server.account(detail.userEmailTv.getText().toString()).user.get("id").getAsLong()));
        assertTrue(server.account(detail.userEmailTv.getText().toString()).messages.get(0)
                .get("content").getAsString().endsWith("accepted your request"));
    }

    @Test
    public void aBlankAddressSendsNoRequest() {
        signIn(signUp("Eve"), "secret1");
        AddRemoteFamilyActivity screen = Robolectric.buildActivity(AddRemoteFamilyActivity.class).setup().get();
        // With the address field left empty, the click only toasts the field's hint and the screen
        // stays open.
        screen.confirmBtn.performClick();
        assertFalse(screen.isFinishing());
        assertEquals(screen.addUserRemoteEt.getHint().toString(), toast());
    }

}
