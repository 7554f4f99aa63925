/*
 * Checks that a measurement saved while offline is uploaded when connectivity changes. The test
 * signs up a fresh account and inserts a row for that user with server id 0. It calls the
 * receiver's onReceive directly with CONNECTIVITY_ACTION, then polls the backend until the
 * measurement appears. The @After method clears the session key and the current user, so later
 * tests start signed out.
 */
package app.network.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import app.api.client.CommonParams;
import app.api.client.RequestParams;
import app.data.repository.UserRepository;
import app.db.DbManager;
import app.measure.db.MeasuredDataRepository;
import app.prefs.PrefsManager;
import backend.BackendStandIn;

import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.user.model.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    @After
    public void signOut() {
        // Clears all three places that hold the session: CommonParams, the config preferences, and
        // UserManager.
        CommonParams.setSessionKey(null);
        PrefsManager.instanceOrNull().editConfig().remove("session_key").commit();
        UserManager.INSTANCE.clear();
    }

    @Test
    public void backOnlineTheCurrentUsersOfflineMeasurementIsUploaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance(context);
        DbManager.INSTANCE.initDatabase(context);
        BackendStandIn backend = BackendStandIn.shared();
        RequestParams account = new RequestParams();
        account.put("email", "net" + System.nanoTime() + "@example.com");
        account.put("password", "secret1");
        account.put("account_name", "Net");
        new UserRepository().loginWithAccount(account, false).toBlocking().single();
        UserManager.INSTANCE.loadUser(true);
        long userId = UserManager.INSTANCE.getCurrentUser().userId;

        MeasuredDataModel model = new MeasuredDataModel();
        model.setUserId(userId);
        model.setTimeStamp(System.currentTimeMillis());
        model.setWeight(70f);
        model.setScaleName("QN-Scale");
        model.setInternalModel("0001");
        model.setBirthday(new java.util.Date(0));
        // Stored through the converter as a MeasureRecord, the row type the upload reads.
        MeasuredDataRepository.INSTANCE.getDao().insert(offline(model));

        // Called directly, so no real broadcast or network change is needed.
        new NetworkChangeReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The upload finishes asynchronously, so each round sleeps 20 ms and runs pending
        // main-looper tasks, for at most 200 rounds.
        for (int i = 0; i < 200 && backend.measurementsOf(userId).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one entry, so the row was uploaded only once.
        assertEquals(1, backend.measurementsOf(userId).size());
        assertEquals(70.0, backend.measurementsOf(userId).get(0).get("weight").getAsDouble(), 0.01);
    }

    private static app.device.MeasureRecord offline(MeasuredDataModel model) {
        app.device.MeasureRecord record = MeasuredDataRepository.INSTANCE.getConverter().toScaleData(model);
        // Server id 0 marks the row as not yet on the server.
        record.setServerId(0L);
        return record;
    }
}
