package app.device.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.api.client.CommonParams;
import app.api.client.FitbitClient;
import app.api.client.RequestParams;
import app.api.error.ApiException;
import app.prefs.PrefsManager;
import app.user.api.impl.UserApiImpl;
import backend.BackendStandIn;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceBindApiImplTest {

    @BeforeClass
    public static void startServer() {
        BackendStandIn.shared();
    }

    @Test
    public void deviceIsBoundThenUnbound() {
        PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        RequestParams account = new RequestParams();
        account.put("email", "dee@example.com");
        account.put("password", "pw");
        UserApiImpl users = new UserApiImpl(FitbitClient.getInstance());
        CommonParams.setSessionKey(users.signUp(account, false).toBlocking().single()
                .get("terminal_user_session_key").getAsString());
        DeviceBindApiImpl api = new DeviceBindApiImpl(FitbitClient.getInstance());

        RequestParams bind = new RequestParams();
        bind.put("device_json", "{\"device_binds\":[{\"mac\":\"CF:E6:10:00:00:01\",\"scale_name\":\"QN-Scale\",\"internal_model\":\"0001\"}]}");
        JsonObject bound = api.bindDevice(bind).toBlocking().single();
        assertEquals("CF:E6:10:00:00:01", bound.getAsJsonArray("device_binds_ary").get(0).getAsJsonObject().get("mac").getAsString());

        JsonObject unbound = api.deleteDevice("CF:E6:10:00:00:01").toBlocking().single();
        assertEquals(0, unbound.getAsJsonArray("device_binds_ary").size());
        try {
            api.deleteDevice("CF:E6:10:00:00:01").toBlocking().single();
            fail();
        } catch (ApiException e) {
            assertEquals("This device is not bound", e.getMessage());
        }
        CommonParams.setSessionKey(null);
    }
}
