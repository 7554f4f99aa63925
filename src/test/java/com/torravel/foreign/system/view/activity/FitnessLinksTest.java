/*
 * Drives the Google Fit, Fitbit and Samsung Health settings screens with real touch events. For
 * each one it checks what the switch stores in PrefsManager and what a weigh-in then writes to the
 * matching store. Every step that finishes off the main thread is awaited with waitFor, which
 * keeps idling the main looper until a condition holds. The Fitbit test also signs in on
 * FitbitStandIn and returns to the screen through ActivityController.newIntent, as a browser
 * redirect would. It then reads the logs and profile back from FitbitStandIn.
 */
package com.torravel.foreign.system.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.api.client.RequestParams;
import app.data.repository.UserRepository;
import app.db.DbManager;
import app.fitbit.FitbitHelper;
import app.googlefit.GoogleFitManager;
import app.measure.home.HealthPermissionProvider;
import app.measure.home.SHealthSyncListener;
import app.prefs.PrefsManager;
import app.shealth.HealthDataForInsert;
import app.shealth.SHealthConnector;
import app.shealth.WeightDataSync;
import backend.BackendStandIn;
import fitbit.FitbitStandIn;

import com.etekcity.health.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.gson.JsonObject;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.torravel.foreign.user.model.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The three fitness links, switched on from their screens, and the writes a weigh-in makes. */
@RunWith(RobolectricTestRunner.class)
public class FitnessLinksTest {

    /**
     * Runs once for the class, so all three tests share the same BackendStandIn and FitbitStandIn;
     * the Fitbit test fetches that instance again with shared().
     */
    @BeforeClass
    public static void startServers() {
        BackendStandIn.shared();
        FitbitStandIn.shared();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static PrefsManager prefs() {
        return PrefsManager.instanceOrNull();
    }

    /** A short tap, as a finger gives it. */
    private static void tap(View view) {
        // Down and up share one timestamp and both land at (10, 10), so the press has no duration.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // View posts the click for ACTION_UP to the main thread instead of running it inline, so
        // the looper is idled to deliver the click before tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last toast (the app's toasts carry their own text view). */
    private static String latestToast() {
        // Gives null while no toast has been shown, which lets waitFor poll this before the app
        // has toasted.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 1000 times with a 10 ms sleep, roughly 10 seconds in all; each round idles
        // the main looper so results that background work posts back to the main thread get
        // delivered.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs whatever the finishing work posted, and the assertion fails the test
        // if the condition never held.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void googleFitSwitchConnectsOrShowsTheFailureAndAWeighInWritesOneWeightPoint() throws InterruptedException {
        GoogleFitActivity activity = Robolectric.buildActivity(GoogleFitActivity.class,
                GoogleFitActivity.Companion.createIntent(app())).setup().get();
        // The next connect attempt reports NETWORK_ERROR, so the first tap must end in the
        // connect-failure toast with the switch back off.
        GoogleApiClient.setConnectFailure(new ConnectionResult(ConnectionResult.NETWORK_ERROR, null, "offline"));
        tap(activity.getSwitchBtn());
        waitFor(() -> app().getString(R.string.googlefit_connect_fail).equals(latestToast()));
        assertFalse(activity.getSwitchBtn().isChecked());
        // The default is true, so reading false proves false was written rather than the key being
        // absent.
        assertFalse(prefs().getBoolean("google_fit_switch", true));

        // With the failure cleared the second tap connects; waiting with a default of false ends
        // only once true has been stored.
        GoogleApiClient.setConnectFailure(null);
        tap(activity.getSwitchBtn());
        waitFor(() -> prefs().getBoolean("google_fit_switch", false));
        assertTrue(activity.getSwitchBtn().isChecked());

        // Counting first makes earlier data sets irrelevant: the new one sits at index before.
        int before = Fitness.HistoryApi.getStoredDataSets().size();
        long time = 1700000000000L;
        GoogleFitManager.INSTANCE.insertWeight(72.5f, activity, time);
        waitFor(() -> Fitness.HistoryApi.getStoredDataSets().size() == before + 1);
        DataSet set = Fitness.HistoryApi.getStoredDataSets().get(before);
        assertEquals(DataType.TYPE_WEIGHT, set.getDataType());
        DataPoint point = set.getDataPoints().get(0);
        assertEquals(72.5f, point.getValue(Field.FIELD_WEIGHT).asFloat(), 0f);
        assertEquals(time, point.getEndTime(TimeUnit.MILLISECONDS));
        // The point spans the hour before the weigh-in: start is time minus 3,600,000 ms.
        assertEquals(time - 3600_000L, point.getStartTime(TimeUnit.MILLISECONDS));
    }

    @Test
    public void fitbitRedirectWithACodeLinksOrWithoutFailsAndWeighInsReachTheBodyLogs() throws Exception {
        FitbitStandIn fitbit = FitbitStandIn.shared();
        DbManager.INSTANCE.initDatabase(app());
        RequestParams account = new RequestParams();
        // nanoTime makes the email unique, so each run creates a fresh account on the shared
        // BackendStandIn.
        account.put("email", "fit" + System.nanoTime() + "@example.com");
        account.put("password", "secret1");
        account.put("account_name", "Fay");
        // toBlocking().single() waits for the login to finish before the user is loaded.
        new UserRepository().loginWithAccount(account, false).toBlocking().single();
        UserManager.INSTANCE.loadUser(true);

        ActivityController<FitBitActivity> controller = Robolectric.buildActivity(FitBitActivity.class,
                FitBitActivity.Companion.createIntent(app())).setup();
        FitBitActivity activity = controller.get();
        // A redirect without a code: the link fails.
        tap(activity.getSwitchBtn());
        // With error=access_denied and no code, the screen must show the failure toast, leave the
        // switch off and close its loading dialog.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("scaleapp://fitbit?error=access_denied")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app().getString(R.string.fitbit_fail), latestToast());
        assertFalse(activity.getSwitchBtn().isChecked());
        assertFalse(activity.getLoadingDialog().isShowing());

        // Drops the activities started so far, so getNextStartedActivity returns the browser
        // intent that the second tap opens.
        shadowOf(activity).clearNextStartedActivities();
        tap(activity.getSwitchBtn());
        // The sign-in page opens in the browser; its redirect comes back to the screen.
        Uri page = shadowOf(activity).getNextStartedActivity().getData();
        assertTrue(page.toString().startsWith(fitbit.url() + "oauth2/authorize"));
        // Signs in as Fitbit user 7QX2LP for the redirect_uri the authorize URL carries and gets
        // back the code; every later check is keyed by this user id.
        String code = fitbit.signIn("7QX2LP", page.getQueryParameter("redirect_uri"));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("scaleapp://fitbit?code=" + code)));
        // The loading dialog closing marks the end of the code exchange, after which the user id,
        // refresh token and switch must all be stored.
        waitFor(() -> !activity.getLoadingDialog().isShowing());
        assertEquals("7QX2LP", prefs().getString("FIT_BIT_USERID", ""));
        assertFalse(prefs().getString("fit_bit_refresh_token", "").isEmpty());
        assertTrue(prefs().getBoolean("fit_bit_switch", false));
        assertTrue(activity.getSwitchBtn().isChecked());
        // The profile kept by FitbitStandIn shows what linking wrote to the account: a metric
        // weight unit and a gender.
        JsonObject profile = fitbit.profile("7QX2LP");
        assertEquals("METRIC", profile.get("weightUnit").getAsString());
        assertTrue(profile.has("gender"));

        long time = 1700000000000L;
        // Two weigh-ins a minute apart; the wait expects two weight logs but one fat log, so the
        // second body fat of 80 must not be logged.
        FitbitHelper.INSTANCE.uploadWithValidity("weight", 72.5f, "fat", 22.5f, activity, time);
        FitbitHelper.INSTANCE.uploadWithValidity("weight", 73f, "fat", 80f, activity, time + 60_000L);
        waitFor(() -> fitbit.weightLogs("7QX2LP").size() == 2 && fitbit.fatLogs("7QX2LP").size() == 1);
        // The single fat log is the 22.5 from the first weigh-in, dated with DateUtils.formatDate
        // of its timestamp.
        List<JsonObject> fat = fitbit.fatLogs("7QX2LP");
        assertEquals(22.5f, fat.get(0).get("fat").getAsFloat(), 0f);
        assertEquals(app.datetime.DateUtils.formatDate(new java.util.Date(time)), fat.get(0).get("date").getAsString());

        // Switching off revokes the grant.
        tap(activity.getSwitchBtn());
        waitFor(() -> !activity.getLoadingDialog().isShowing());
        assertFalse(activity.getSwitchBtn().isChecked());
        assertFalse(prefs().getBoolean("fit_bit_switch", true));
        // A profile request with the access token the prefs still hold must get 401, which the
        // test takes as the revoked grant.
        java.net.HttpURLConnection read = (java.net.HttpURLConnection) new java.net.URL(fitbit.url() + "1/user/-/profile.json").openConnection();
        read.setRequestProperty("Authorization", "Bearer " + prefs().getString("fit_bit_access_token", ""));
        assertEquals(401, read.getResponseCode());
        // Clears the user this test loaded at its start.
        UserManager.INSTANCE.clear();
    }

    @Test
    public void samsungHealthSwitchGetsWritePermissionAndAWeighInWritesOneRecord() throws InterruptedException {
        SHealthActivity activity = Robolectric.buildActivity(SHealthActivity.class,
                SHealthActivity.Companion.createIntent(app())).setup().get();
        tap(activity.getSwitchBtn());
        // Both the stored pref and the checked switch are awaited, since the grant completes off
        // the touch itself.
        waitFor(() -> prefs().getBoolean("sHealth_switch", false) && activity.getSwitchBtn().isChecked());

        // The scale session's write, as it joins the connector and the sync.
        SHealthConnector connector = new SHealthConnector(activity);
        WeightDataSync sync = new WeightDataSync(connector.connection, new SHealthSyncListener());
        connector.setPermissionKeys(HealthPermissionProvider.INSTANCE.invoke());
        connector.setDataSync(sync);
        // A one-element array lets the lambda record the state, as a captured local must be
        // effectively final.
        boolean[] connected = new boolean[1];
        connector.setConnectionListener(on -> connected[0] = on);
        waitFor(() -> connected[0]);
        // Counting first makes the new record the one at index before; the insert happens only
        // after the listener has reported a connection.
        int before = HealthDataResolver.getRecords("com.samsung.health.weight").size();
        sync.insertWeights(Arrays.asList(
                new HealthDataForInsert(1, "start_time", "1700000000000"),
                new HealthDataForInsert(4, "weight", "72.5"),
                new HealthDataForInsert(4, "body_fat", "80.0")));
        waitFor(() -> HealthDataResolver.getRecords("com.samsung.health.weight").size() == before + 1);
        HealthData record = HealthDataResolver.getRecords("com.samsung.health.weight").get(before);
        // The record holds the weight as a Float and start_time as a long; body_fat is absent, so
        // the 80.0 reading is left out.
        assertEquals(72.5f, (Float) record.get("weight"), 0f);
        assertEquals(1700000000000L, record.get("start_time"));
        assertNull(record.get("body_fat"));
    }
}
