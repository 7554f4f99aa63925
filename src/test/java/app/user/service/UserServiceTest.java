/*
 * Creates an account with one bound scale directly through UserApiImpl and FitbitClient, then
 * signs in through UserService. It checks that the bound device and the device catalogue land in
 * their repositories. The await helper turns the service's Observables, which answer on the main
 * thread, into plain values by pumping the main looper.
 */
package app.user.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.api.client.CommonParams;
import app.api.client.FitbitClient;
import app.api.client.RequestParams;
import app.device.repository.CurrentDeviceRepository;
import app.device.repository.DeviceInfoRepository;
import app.user.api.impl.UserApiImpl;
import backend.BackendStandIn;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.observers.TestSubscriber;

/** Sign-in as the login screen runs it: the account's bound devices and the device catalogue are stored. */
@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {

    @BeforeClass
    public static void startServer() {
        BackendStandIn.shared();
    }

    /** Waits for the answer that the repository delivers on the main thread. */
    public static <T> T await(Observable<T> call) throws InterruptedException {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        call.subscribe(subscriber);
        // Runs up to 500 rounds of idling the looper and sleeping 10 ms, about five seconds in
        // all, and stops as soon as a value or an error has arrived.
        for (int i = 0; i < 500 && subscriber.getOnNextEvents().isEmpty() && subscriber.getOnErrorEvents().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        subscriber.assertNoErrors();
        // Only the first value is returned; if none came within the wait, this get throws.
        return subscriber.getOnNextEvents().get(0);
    }

    @Test
    public void signInStoresBoundDevicesAndCatalogueThenSessionSignInWorks() throws InterruptedException {
        RequestParams account = new RequestParams();
        account.put("email", "sam@example.com");
        account.put("password", "pw");
        // Signing up yields a session key, used here only to bind the device below.
        String key = new UserApiImpl(FitbitClient.getInstance()).signUp(account, false).toBlocking().single()
                .get("terminal_user_session_key").getAsString();
        CommonParams.setSessionKey(key);
        RequestParams bind = new RequestParams();
        bind.put("device_json", "{\"device_binds\":[{\"mac\":\"C8:B2:1E:00:00:07\",\"scale_name\":\"Yolanda-CS10C\",\"internal_model\":\"0002\"}]}");
        // The bind request takes the session key from CommonParams. The key is cleared right
        // after, so the sign-in below starts without one.
        FitbitClient.getInstance().post(CommonParams.baseUrl + "device_binds/bind_device.json", bind);
        CommonParams.setSessionKey(null);

        UserService service = new UserService();
        JsonObject signedIn = await(service.register("sam@example.com", "pw", "US"));
        // The repositories are checked right after register answers, so the storing has finished
        // by the time its value is delivered.
        assertEquals("C8:B2:1E:00:00:07", new CurrentDeviceRepository().getBoundDevices().get(0).getMac());
        assertFalse(new DeviceInfoRepository().getAll().isEmpty());

        // fetchDevices with the session key from the sign-in answers for the same account id.
        JsonObject again = await(service.fetchDevices(signedIn.get("terminal_user_session_key").getAsString()));
        assertEquals(signedIn.get("id").getAsLong(), again.get("id").getAsLong());
        CommonParams.setSessionKey(null);
    }
}
