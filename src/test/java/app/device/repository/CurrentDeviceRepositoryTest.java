/*
 * Tests CurrentDeviceRepository's binding, choice of the current scale and unbinding, both for a
 * guest user with no session and for a signed-in user whose binds go to the shared BackendStandIn.
 * It also tests DeviceInfoRepository replacing the device catalogue from a sign-in response. setUp
 * clears the persistent preferences and opens the database before each test. Every Rx call is run
 * through toBlocking, so each step finishes before the next assertion. The tests that sign in
 * reset the session key at the end, so later tests run signed out.
 */
package app.device.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.api.client.CommonParams;
import app.api.client.RequestParams;
import app.data.repository.UserRepository;
import app.db.DbManager;
import app.device.BindDevice;
import app.device.DeviceInfo;
import app.prefs.PrefsManager;
import backend.BackendStandIn;

import com.google.gson.JsonObject;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bound scales (KING_NEW_DEVICE) and the device catalogue (DEVICE_INFO). */
@RunWith(RobolectricTestRunner.class)
public class CurrentDeviceRepositoryTest {

    private PrefsManager prefs;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        prefs = PrefsManager.getInstance(context);
        prefs.editPersistent().clear().commit();
        // The database is opened after the preferences are cleared, so no stored current_device is
        // present when the repository first reads it.
        DbManager.INSTANCE.initDatabase(context);
    }

    /**
     * guestScale builds a bind record with upload status 0 and a fixed user id; the tests expect
     * saveAndBind to turn that status into 2.
     */
    private static BindDevice guestScale(String mac) {
        BindDevice device = new BindDevice();
        device.setMac(mac);
        device.setScaleName("QN-Scale");
        device.setInternalModel("0001");
        device.setUserId(9999123456789L);
        device.setUploadStatus(0);
        return device;
    }

    @Test
    public void guestScaleIsBoundMadeCurrentAndUnbound() {
        CurrentDeviceRepository devices = new CurrentDeviceRepository();
        // lastOrDefault(null) lets the call finish whether or not the observable emits a value.
        devices.saveAndBind(guestScale("CF:E6:10:00:00:01"), new RequestParams()).toBlocking().lastOrDefault(null);
        devices.saveAndBind(guestScale("CF:E6:10:00:00:02"), new RequestParams()).toBlocking().lastOrDefault(null);
        // Even with no session, a saved bind ends with upload status 2.
        assertEquals(Integer.valueOf(2), devices.findByMac("CF:E6:10:00:00:02").getUploadStatus());
        assertEquals(2, devices.getBoundDevices().size());

        // With no current device stored, the first bound one becomes current and is remembered.
        assertEquals("CF:E6:10:00:00:01", devices.getCurrentDevice().getMac());
        // Picking the first bound scale as current also writes its MAC to current_device.
        assertEquals("CF:E6:10:00:00:01", prefs.getString("current_device", "", true));
        // Overwriting current_device directly changes what getCurrentDevice returns, so the stored
        // MAC is read on every call.
        prefs.editPersistent().putString("current_device", "CF:E6:10:00:00:02").commit();
        assertEquals("CF:E6:10:00:00:02", devices.getCurrentDevice().getMac());

        // Unbinding the current scale (…02) makes getCurrentDevice fall back to the remaining
        // scale, …01.
        devices.unbindDevice("CF:E6:10:00:00:02").toBlocking().lastOrDefault(null);
        assertNull(devices.findByMac("CF:E6:10:00:00:02"));
        assertEquals(1, devices.getBoundDevices().size());
        assertEquals("CF:E6:10:00:00:01", devices.getCurrentDevice().getMac());
    }

    @Test
    public void signedInScaleIsBoundAndUnboundOnTheServer() {
        BackendStandIn.shared();
        RequestParams account = new RequestParams();
        // nanoTime makes each run use a new email, so a repeated run does not meet an existing
        // account on the shared server.
        account.put("email", "fay" + System.nanoTime() + "@example.com");
        account.put("password", "secret1");
        UserRepository users = new UserRepository();
        users.loginWithAccount(account, false).toBlocking().single();
        CurrentDeviceRepository devices = new CurrentDeviceRepository();
        TorraVelDeviceModel model = new TorraVelDeviceModel();
        model.mac = "CF:E6:10:00:00:03";
        model.scaleName = "QN-Scale";
        model.internalModel = "0001";
        BindDevice device = guestScale(model.mac);
        // The bind is given the signed-in main user's id, so it belongs to that account.
        device.setUserId(users.findMainUser().getUserId());

        // toBindRequest supplies the request parameters, and the server reply lists the account's
        // binds in device_binds_ary.
        JsonObject bound = devices.saveAndBind(device, model.toBindRequest()).toBlocking().single();
        assertEquals(model.mac, bound.getAsJsonArray("device_binds_ary").get(0).getAsJsonObject().get("mac").getAsString());
        assertEquals(Integer.valueOf(2), devices.findByMac(model.mac).getUploadStatus());
        assertEquals(1, devices.getBoundDevices().size());

        // a refused delete (the session has expired) leaves the scale bound, so the unbind can be tried again
        String session = CommonParams.getSessionKey();
        // An unknown session key makes the server refuse the delete; onErrorReturn turns the error
        // into null, so the test can go on and check the row.
        CommonParams.setSessionKey("expired");
        devices.unbindDevice(model.mac).onErrorReturn(e -> null).toBlocking().lastOrDefault(null);
        // The real session is restored before the retry; otherwise the second unbind would be
        // refused as well.
        CommonParams.setSessionKey(session);
        assertEquals(Integer.valueOf(2), devices.findByMac(model.mac).getUploadStatus());

        JsonObject unbound = devices.unbindDevice(model.mac).toBlocking().last();
        // After the successful retry the server's bind list is empty and the local row is gone.
        assertEquals(0, unbound.getAsJsonArray("device_binds_ary").size());
        assertNull(devices.findByMac(model.mac));
        CommonParams.setSessionKey(null);
    }

    @Test
    public void catalogueFromSignInReplacesTheDeviceTable() {
        BackendStandIn.shared();
        DeviceInfoRepository catalogue = new DeviceInfoRepository();
        RequestParams params = new RequestParams();
        params.put("email", "eve" + System.nanoTime() + "@example.com");
        params.put("password", "secret1");
        // doOnNext hands the sign-in response to the catalogue's sync callback, which rewrites
        // DEVICE_INFO before single() returns.
        new UserRepository().loginWithAccount(params, false).doOnNext(catalogue.getSyncCallback()).toBlocking().single();
        // The session is cleared straight away because the catalogue checks below only read local
        // tables.
        CommonParams.setSessionKey(null);

        // The response fills three catalogue rows; lookups go by scale name and internal model, an
        // unknown pair gives null, and the catalogue version is stored as "3".
        assertEquals(3, catalogue.getAll().size());
        DeviceInfo info = catalogue.find("QN-Scale", "0001");
        assertEquals("CS20A", info.getModel());
        assertEquals(1, info.getBodyFat());
        assertNull(catalogue.find("QN-Scale", "0002"));
        assertEquals("3", prefs.getString("device_info_version", "", true));
    }
}
