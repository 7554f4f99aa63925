/*
 * Tests MeasuredDataRepository against the shared BackendStandIn. It covers uploading local
 * offline rows, pulling a record that exists only on the server, deleting a synced record on both
 * sides, the error from assignInvalidData for an unknown id, and one full MeasuredDataSync round.
 * Local timestamps are in milliseconds, while server records carry seconds, so 1700172800 s is
 * stored locally as 1700172800000 ms. Each test clears the session key at the end.
 */
package app.measure.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.api.client.CommonParams;
import app.api.client.FitbitClient;
import app.api.client.RequestParams;
import app.api.error.ApiException;
import app.user.service.UserServiceTest;
import app.broadcast.MeasuredDataSync;
import app.data.repository.UserRepository;
import app.device.MeasureRecord;
import app.user.api.impl.UserApiImpl;
import backend.BackendStandIn;

import com.google.gson.JsonObject;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.observers.TestSubscriber;

/** Measurements between the local table and the server: upload, list, delete, assign, and one sync round. */
@RunWith(RobolectricTestRunner.class)
public class MeasuredDataRepositoryTest {

    static BackendStandIn server;
    final MeasuredDataRepository repository = MeasuredDataRepository.INSTANCE;

    @BeforeClass
    public static void startServer() {
        server = BackendStandIn.shared();
    }

    /**
     * Creates the account directly, then signs in through UserRepository, which sets the session
     * and the main user whose id is returned.
     */
    private long signUpAndIn(String email) {
        RequestParams account = new RequestParams();
        account.put("email", email);
        account.put("password", "pw");
        new UserApiImpl(FitbitClient.getInstance()).signUp(account, false).toBlocking().single();
        UserRepository users = new UserRepository();
        users.bindAccount(email, "pw", "").toBlocking().single();
        return users.findMainUser().getUserId();
    }

    /**
     * Fills every column with fixed values, so only the user, the weight and the time change
     * between records.
     */
    private static MeasureRecord record(long userId, float weight, long timeStamp) {
        return new MeasureRecord(null, 0L, userId, "QN-Scale", "0001", "CF:E6:10:00:00:01", 1, weight, 22f, 20f,
                15f, 8, 55f, 40f, 3f, 1500f, 18f, 50f, 30f, 30, 1, 80f, 1, "1990-01-01", 170, 0, 80, 90, 500, 450,
                500, 450, 70, 2f, 0, timeStamp, "+01:00");
    }

    /**
     * Server-side form of a measurement, with the owner in b_user_id and time_stamp in seconds.
     */
    private static JsonObject serverRecord(long userId, float weight, long seconds) {
        JsonObject r = new JsonObject();
        r.addProperty("b_user_id", userId);
        r.addProperty("weight", weight);
        r.addProperty("time_stamp", seconds);
        r.addProperty("scale_name", "QN-Scale");
        r.addProperty("internal_model", "0001");
        r.addProperty("bmr", 150);
        r.addProperty("birthday", "1990-01-01");
        return r;
    }

    @Test
    public void uploadedMeasurementsAreListedDeletedAndAssigned() throws InterruptedException {
        long userId = signUpAndIn("mo@example.com");
        repository.getDao().insert(record(userId, 70.5f, 1700000000000L));
        // The two local records are one day (86,400,000 ms) apart.
        repository.getDao().insert(record(userId, 70.1f, 1700086400000L));

        // The upload takes the rows listOfflineData returns; afterwards the server holds both and
        // none are left offline.
        repository.uploadModels(userId, repository.listOfflineData()).toBlocking().single();
        assertEquals(2, server.measurementsOf(userId).size());
        assertTrue(repository.listOfflineData().isEmpty());

        // The record is added on the server only; addMeasurement returns its server id, which the
        // pulled local row must carry.
        long otherPhone = server.addMeasurement(serverRecord(userId, 69.8f, 1700172800L));
        repository.syncFromServer(userId).toBlocking().single();
        List<MeasureRecord> local = repository.listByUser(userId);
        assertEquals(3, local.size());
        // The assertions expect listByUser to put the newest record first, here the one pulled
        // from the server.
        assertEquals(otherPhone, (long) local.get(0).getServerId());
        assertEquals(1700172800000L, (long) local.get(0).getTimeStamp());

        // deleteSyncedModels takes models, so the local record is converted first.
        MeasuredDataModel newest = repository.getConverter().toModels(Collections.singletonList(local.get(0))).get(0);
        // After the delete, both the server and the local table are down to two records.
        UserServiceTest.await(repository.deleteSyncedModels(Collections.singletonList(newest)));
        assertEquals(2, server.measurementsOf(userId).size());
        assertEquals(2, repository.listByUser(userId).size());

        // TestSubscriber collects the error; the loop idles the main looper up to 300 times, 10 ms
        // apart, until an error arrives.
        TestSubscriber<Integer> assign = new TestSubscriber<>();
        repository.assignInvalidData("999999", userId).subscribe(assign);
        for (int i = 0; i < 300 && assign.getOnErrorEvents().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Assigning the unknown measurement 999999 fails with an ApiException that carries the
        // server's message.
        assertTrue(assign.getOnErrorEvents().get(0) instanceof ApiException);
        assertEquals("Unknown measurement 999999", assign.getOnErrorEvents().get(0).getMessage());
        CommonParams.setSessionKey(null);
    }

    @Test
    public void oneSyncRoundUploadsLocalRecordsAndStoresNewServerRecords() throws InterruptedException {
        long userId = signUpAndIn("syd@example.com");
        repository.getDao().insert(record(userId, 80.2f, 1700000000000L));
        server.addMeasurement(serverRecord(userId, 80.9f, 1700086400L));

        // The sync runs in the background; the loop waits up to 500 × 10 ms for the local table to
        // reach two records.
        MeasuredDataSync.INSTANCE.start(RuntimeEnvironment.getApplication(), userId);
        for (int i = 0; i < 500 && repository.listByUser(userId).size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One round both uploads the local 80.2 record to the server and stores the server's 80.9
        // record locally, leaving nothing offline.
        assertEquals(2, server.measurementsOf(userId).size());
        assertEquals(2, repository.listByUser(userId).size());
        assertTrue(repository.listOfflineData().isEmpty());
        CommonParams.setSessionKey(null);
    }
}
