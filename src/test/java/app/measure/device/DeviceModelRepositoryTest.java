package app.measure.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.api2.FeedbackRepositoryTest;
import app.prefs.PrefsManager;
import backend.BackendStandIn;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceModelRepositoryTest {

    @BeforeClass
    public static void startServer() {
        BackendStandIn.shared();
    }

    @Test
    public void deviceIsLookedUpByMac() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance(context);

        JsonObject known = FeedbackRepositoryTest.await(DeviceModelRepository.INSTANCE.fetchDeviceModel("cf:e6:10:12:34:56"));
        assertEquals("20000", known.get("status_code").getAsString());
        assertEquals("QN-Scale", known.getAsJsonArray("device_lists_ary").get(0).getAsJsonObject().get("scale_name").getAsString());

        JsonObject unknown = FeedbackRepositoryTest.await(DeviceModelRepository.INSTANCE.fetchDeviceModel("00:11:22:33:44:55"));
        assertEquals("Unknown device", unknown.get("status_message").getAsString());
    }
}
