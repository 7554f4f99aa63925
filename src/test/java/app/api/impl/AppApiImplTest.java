package app.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.api.client.FitbitClient;
import backend.BackendStandIn;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppApiImplTest {

    @BeforeClass
    public static void startServer() {
        BackendStandIn.shared();
    }

    @Test
    public void appRevisionCarriesReleaseAndDeviceCatalogue() {
        JsonObject revision = new AppApiImpl(FitbitClient.getInstance()).checkAppRevision().toBlocking().single();
        assertEquals("2.0.0", revision.get("message").getAsString());
        assertTrue(revision.getAsJsonObject("device_data").getAsJsonArray("device_lists_ary").size() > 0);
    }
}
