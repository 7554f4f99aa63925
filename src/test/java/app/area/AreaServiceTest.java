/*
 * Checks that AreaService.setAreaCode works only with the session key issued at sign-up. The test
 * signs up through UserApiImpl and takes terminal_user_session_key from the reply. It then calls
 * setAreaCode twice: first with a key the backend never issued, expecting failure, then with the
 * real key, expecting success and a method value of 2. The session key is static state in
 * CommonParams, so the test sets it back to null at the end, and later tests start signed out.
 */
package app.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.api.client.CommonParams;
import app.api.client.FitbitClient;
import app.api.client.RequestParams;
import app.user.service.UserServiceTest;
import app.prefs.PrefsManager;
import app.user.api.impl.UserApiImpl;
import backend.BackendStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Retrofit path (BaseApiService): the session travels with the call, the answer is parsed by Gson. */
@RunWith(RobolectricTestRunner.class)
public class AreaServiceTest {

    @BeforeClass
    public static void startServer() {
        BackendStandIn.shared();
    }

    @Test
    public void areaCodeIsSetForTheSignedInAccount() throws InterruptedException {
        // Called only for its side effect, so the shared preferences instance exists before the
        // sign-up call.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        RequestParams account = new RequestParams();
        account.put("email", "al@example.com");
        account.put("password", "pw");
        String key = new UserApiImpl(FitbitClient.getInstance()).signUp(account, false).toBlocking().single()
                .get("terminal_user_session_key").getAsString();

        // The refused call must still yield an AreaResult that reports no success.
        CommonParams.setSessionKey("stale");
        AreaResult refused = UserServiceTest.await(AreaService.INSTANCE.setAreaCode("US"));
        assertFalse(refused.isSuccess());

        CommonParams.setSessionKey(key);
        AreaResult result = UserServiceTest.await(AreaService.INSTANCE.setAreaCode("US"));
        assertTrue(result.isSuccess());
        assertEquals(2, result.getMethod());
        CommonParams.setSessionKey(null);
    }
}
