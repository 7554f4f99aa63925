/*
 * Walks the history calendar through one scenario. Three uploaded records for a signed-in user are
 * listed; one is selected, shared as a CSV through a content URI, and then deleted both locally
 * and on the backend. Next, a guest user without an account deletes a record, and the calendar's
 * previous-month step is checked. Other test classes reuse the static helpers waitFor, list and
 * texts. The @After clears the session key so the next test starts signed out.
 */
package com.torravel.foreign.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.client.CommonParams;
import app.chart.ChartFragmentTest;
import app.data.model.UserProfile;
import app.data.repository.UserRepository;
import app.mapper.UserConverter;
import app.device.MeasureRecord;
import app.measure.db.MeasuredDataRepository;
import app.prefs.PrefsManager;
import backend.BackendStandIn;

import com.etekcity.health.R;
import com.torravel.foreign.history.view.IndicateActivity;
import com.torravel.foreign.history.view.NewHistoryActivity;
import com.torravel.foreign.main.view.activity.MaskNewActivity;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.measure.view.activity.CompareDataActivity;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.model.UserModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The history calendar as the chart tab opens it: the chosen day's records, select, share as CSV, delete. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {
    static final long DAY = 86400000L;
    /**
     * Rounds the fixed instant down to a whole multiple of DAY, which is midnight UTC, then adds
     * eight hours. In zones from UTC-8 to UTC+14, START and START plus one hour therefore fall on
     * the same local day.
     */
    static final long START = 1700000000000L - 1700000000000L % DAY + 8 * 3600000L;
    static BackendStandIn server;
    final Context context = RuntimeEnvironment.getApplication();
    final MeasuredDataRepository repository = MeasuredDataRepository.INSTANCE;

    @BeforeClass
    public static void startServer() {
        server = BackendStandIn.shared();
    }

    @After
    public void signOut() {
        CommonParams.setSessionKey(null);
    }

    /**
     * Checks the condition, then idles the main looper and sleeps 10 ms, for at most 500 rounds.
     * It does not fail on timeout by itself; a later assertion has to.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Searches only the first child of the content view: a RecyclerView directly among its
     * children, or one that is the first child of one of them. Deeper lists are not found, and
     * having none throws AssertionError.
     */
    public static RecyclerView list(Activity activity) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof RecyclerView) return (RecyclerView) root.getChildAt(i);
            if (root.getChildAt(i) instanceof ViewGroup && ((ViewGroup) root.getChildAt(i)).getChildAt(0) instanceof RecyclerView) {
                return (RecyclerView) ((ViewGroup) root.getChildAt(i)).getChildAt(0);
            }
        }
        throw new AssertionError("no list");
    }

    /**
     * Depth-first in child order, including TextViews that are not visible.
     */
    static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void historyShowsTheDaySharesTheSelectionAsCsvAndDeletesIt() throws Exception {
        long userId = ChartFragmentTest.signIn("Hana");
        // The same value FirstRunTest stores for the kg choice, which the CSV check below relies
        // on ("71.00kg").
        PrefsManager.instanceOrNull().editPersistent().putInt("unit_weight", 1).commit();
        repository.getDao().insert(ChartFragmentTest.record(userId, 70.5f, 20f, START));
        repository.getDao().insert(ChartFragmentTest.record(userId, 71f, 20f, START + 3600000L));
        repository.getDao().insert(ChartFragmentTest.record(userId, 69.5f, 20f, START + 2 * DAY));
        // Uploads only this user's offline records and blocks until done, so the backend holds all
        // three before the screen opens.
        repository.uploadModels(userId, repository.listOfflineData().stream().filter(m -> m.getUserId() == userId)
                .collect(java.util.stream.Collectors.toList())).toBlocking().single();
        assertEquals(3, server.measurementsOf(userId).size());

        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(START));
        NewHistoryActivity history = Robolectric.buildActivity(NewHistoryActivity.class,
                NewHistoryActivity.Companion.buildDateIntent(context, day, 0L)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the overlay off the started list, which keeps the later
        // null check for the compare tap meaningful.
        assertEquals(MaskNewActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        RecyclerView rows = list(history);
        // Three items: the calendar row at position 0 plus the day's two records. The record two
        // days later is on another day and is not listed.
        assertEquals(3, rows.getAdapter().getItemCount());

        history.getTitleBar().getRightTv().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // compare with nothing selected opens nothing
        for (int i = 0; i < history.bottomLy.getChildCount(); i++) {
            View child = history.bottomLy.getChildAt(i);
            if (child instanceof TextView && history.getString(R.string.MyDeviceViewController_compare).contentEquals(((TextView) child).getText())) child.performClick();
        }
        assertNull(shadowOf(history).getNextStartedActivity());
        // Position 2 is the second record of the day; the CSV below shows it is the 71 kg one.
        rows.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, history.bottomLy.getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        history.shareImage.performClick();
        // peek leaves the intent queued, so the next line can take it with get.
        waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
        Intent share = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        File[] csv = new File(Environment.getExternalStorageDirectory(), "Health Scale").listFiles();
        assertEquals(1, csv.length);
        // other apps get the file as a content URI (a file URI throws on startActivity)
        Uri stream = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        List<String> lines = new BufferedReader(new InputStreamReader(context.getContentResolver().openInputStream(stream)))
                .lines().collect(java.util.stream.Collectors.toList());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("Measure date,") && lines.get(0).contains("Weight"));
        assertTrue(lines.get(1), lines.get(1).contains("71.00kg"));

        // A one-element array lets the anonymous receiver set a flag the test can read; the
        // broadcast marks the end of the delete.
        boolean[] deleted = {false};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                deleted[0] = true;
            }
        }, new IntentFilter("action_delete_history_data"));
        history.deleteImage.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ViewGroup buttons = ask.findViewById(R.id.dialog_btn_bar);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        waitFor(() -> deleted[0]);
        assertTrue(deleted[0]);
        // The user had three records; two remain locally and on the backend, and the list shows
        // the calendar plus the day's one remaining record.
        assertEquals(2, repository.listByUser(userId).size());
        assertEquals(2, server.measurementsOf(userId).size());
        assertEquals(2, list(history).getAdapter().getItemCount());

        // a local user (no account): the delete stays on the phone, the history reloads and tells the tabs
        CommonParams.setSessionKey(null);
        UserRepository users = new UserRepository();
        users.deleteAllUsers();
        UserModel model = new UserModel();
        model.name = "Guest";
        model.height = 170;
        UserProfile guest = UserConverter.toEntity(model);
        guest.setUserType(0);
        users.insertUser(guest);
        UserManager.INSTANCE.loadUser(true);
        repository.getDao().insert(ChartFragmentTest.record(guest.getUserId(), 60f, 20f, START));
        repository.getDao().insert(ChartFragmentTest.record(guest.getUserId(), 61f, 20f, START + 3600000L));
        NewHistoryActivity local = Robolectric.buildActivity(NewHistoryActivity.class,
                NewHistoryActivity.Companion.buildDateIntent(context, day, 0L)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        local.getTitleBar().getRightTv().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the first of the guest's two records on that day.
        list(local).getChildAt(1).performClick();
        deleted[0] = false;
        local.deleteImage.performClick();
        buttons = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_bar);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        waitFor(() -> deleted[0]);
        assertTrue(deleted[0]);
        assertEquals(1, repository.listByUser(guest.getUserId()).size());
        // The guest's two records minus one leaves one, so the list is the calendar plus that row.
        assertEquals(2, list(local).getAdapter().getItemCount());

        // the month before: a day cell that showed a day of another month shows its day number again
        ViewGroup calendar = (ViewGroup) list(local).getChildAt(0);
        // Child 0 of the calendar row is the month title and child 1 steps back a month; the wait
        // ends once the title text changes.
        TextView month = (TextView) calendar.getChildAt(0);
        String shownMonth = month.getText().toString();
        calendar.getChildAt(1).performClick();
        waitFor(() -> !shownMonth.contentEquals(month.getText()));
        // A further second of looper time lets delayed posts run before the day cells are checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        RecyclerView days = (RecyclerView) calendar.getChildAt(4);
        for (int i = 0; i < days.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) days.getChildAt(i);
            if (cell.getVisibility() == View.VISIBLE) assertEquals(View.VISIBLE, cell.getChildAt(0).getVisibility());
        }
    }
}
