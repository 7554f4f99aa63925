/*
 * Hosts ChartFragment in a bare FragmentActivity for a signed-in user and checks the week chart
 * end to end. Records go straight into the measurement DAO. Local broadcasts for data update,
 * weight unit, history deletion and theme colour then prompt the fragment to reload. The main
 * looper is idled after each broadcast so the reload has run before the assertions. record,
 * signIn, idle and tap are static so that ChartRulesTest can reuse them.
 */
package app.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.client.CommonParams;
import app.api.client.RequestParams;
import app.chart.click.ChartFragment;
import app.data.repository.UserRepository;
import app.device.MeasureRecord;
import app.measure.db.MeasuredDataRepository;
import app.prefs.PrefsManager;
import backend.BackendStandIn;

import com.etekcity.health.R;
import com.github.mikephil.charting.charts.LineChartWithClick;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.torravel.foreign.history.view.NewHistoryActivity;
import com.torravel.foreign.user.model.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chart tab as the main screen hosts it: the current user's stored records, one point a day. */
@RunWith(RobolectricTestRunner.class)
public class ChartFragmentTest {

    @BeforeClass
    public static void startServer() {
        BackendStandIn.shared();
    }

    /**
     * Builds a measurement for one user in which only weight, body fat and timestamp vary. Every
     * other argument is the same fixed value in each record.
     */
    public static MeasureRecord record(long userId, float weight, float bodyfat, long timeStamp) {
        return new MeasureRecord(null, 0L, userId, "QN-Scale", "0001", "CF:E6:10:00:00:01", 1, weight, 22f, bodyfat,
                15f, 8, 55f, 40f, 3f, 1500f, 18f, 50f, 30f, 30, 1, 80f, 1, "1990-01-01", 170, 0, 80, 90, 500, 450,
                500, 450, 70, 2f, 0, timeStamp, "+00:00");
    }

    /**
     * Logs in with a fresh email; the nanoTime suffix keeps repeated calls in one process from
     * hitting the same account. It then loads the user into UserManager and returns the main
     * user's id, which tests use as the owner of inserted records.
     */
    public static long signIn(String name) {
        PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        RequestParams account = new RequestParams();
        account.put("email", name + System.nanoTime() + "@example.com");
        account.put("password", "secret1");
        account.put("account_name", name);
        UserRepository users = new UserRepository();
        users.loginWithAccount(account, false).toBlocking().single();
        UserManager.INSTANCE.loadUser(true);
        return users.findMainUser().getUserId();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, such as the fragment transaction and the work
        // posted by a broadcast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weekViewShowsOnePointADayWithValueLabelsInTheUnitAndOpensHistory() {
        long userId = signIn("Cleo");
        PrefsManager.instanceOrNull().editPersistent().putInt("unit_weight", 1).commit();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container borrows the titleBar id only to give the transaction a view id to add the
        // fragment into.
        container.setId(R.id.titleBar);
        activity.setContentView(container);
        ChartFragment chart = new ChartFragment();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.titleBar, chart).commit();
        idle();
        LineChartWithClick lineChart = activity.findViewById(R.id.mChart);
        // If this tap started an activity, the getNextStartedActivity call further down would
        // return it instead of the history screen.
        tap(lineChart, lineChart.getWidth() / 2f, lineChart.getHeight() / 2f); // before any record: taken by nothing
        assertNull(lineChart.getData());
        assertEquals("No data for now", lineChart.getNoDataText());

        long day = 86400000L;
        // Taking the remainder modulo one day floors the epoch value to a UTC midnight; adding 8
        // hours gives 08:00 UTC that day.
        long start = 1700000000000L - 1700000000000L % day + 8 * 3600000L;
        MeasuredDataRepository.INSTANCE.getDao().insert(record(userId, 70.5f, 20f, start));
        // A second record one hour later on the same day. The chart keeps this later reading, so
        // the first point's y is 71, not 70.5.
        MeasuredDataRepository.INSTANCE.getDao().insert(record(userId, 71f, 20f, start + 3600000L));
        MeasuredDataRepository.INSTANCE.getDao().insert(record(userId, 70.2f, 21f, start + day));
        MeasuredDataRepository.INSTANCE.getDao().insert(record(userId, 69.9f, 21f, start + 2 * day));
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_measured_data_update"));
        idle();

        ILineDataSet line = lineChart.getData().getDataSetByIndex(0);
        // Four records spread over three days give three points.
        assertEquals(3, line.getEntryCount());
        Entry first = line.getEntryForIndex(0);
        assertEquals(71f, first.getY(), 0.001f);
        assertEquals("71.00", line.getValueFormatter().getFormattedValue(first.getY(), first, 0, null));

        PrefsManager.instanceOrNull().editPersistent().putInt("unit_weight", 2).commit();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_weight_unit"));
        idle();
        line = lineChart.getData().getDataSetByIndex(0);
        // After the unit broadcast, the same stored 71 is labelled 156.6 with one decimal instead
        // of "71.00".
        assertEquals("156.6", line.getValueFormatter().getFormattedValue(first.getY(), first, 0, null));

        // The title bar's right image opens the history at the latest day, start plus two days.
        // The date is formatted in the default time zone, as the expected string is.
        activity.findViewById(R.id.rightImage).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(start + 2 * day)),
                history.getStringExtra("key_date_string"));

        // a tap on the first day's point shows its marker; a tap on the marker opens the history at that day
        float x = lineChart.getWidth() / 6f;
        tap(lineChart, x, lineChart.getHeight() / 2f);
        // Drawing once into an off-screen bitmap renders the marker for the point the previous tap
        // selected. The next tap, near the top edge, then lands on that marker.
        lineChart.draw(new Canvas(Bitmap.createBitmap(lineChart.getWidth(), lineChart.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(lineChart, x, 1f);
        history = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(start)),
                history.getStringExtra("key_date_string"));

        // all records deleted, then a theme change: the chart stays empty
        MeasuredDataRepository.INSTANCE.getDao().deleteAll();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_delete_history_data"));
        idle();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_themecolor"));
        idle();
        // No data after the theme broadcast means the reload found no records to rebuild the chart
        // from.
        assertNull(lineChart.getData());
        CommonParams.setSessionKey(null);
    }

    /**
     * Sends a down and an up at the same point 50 ms apart, both with down time t, so the view
     * sees a short tap with no movement.
     */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
