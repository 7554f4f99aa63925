/*
 * Runs a full password-reset and account-deletion flow through UserApiImpl against the shared
 * BackendStandIn, blocking on each RxJava call in turn. Each step needs the one before it. Sign-up
 * creates the account, the mailed code yields the id that resetPassword takes, and the new sign-in
 * gives the session key that deleteAccount needs.
 */
package app.user.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;

import app.api.client.CommonParams;
import app.api.client.FitbitClient;
import app.api.client.RequestParams;
import app.api.error.ApiException;
import app.prefs.PrefsManager;
import backend.BackendStandIn;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class UserApiImplTest {

    static BackendStandIn server;
    UserApiImpl api;

    @BeforeClass
    public static void startServer() {
        server = BackendStandIn.shared();
    }

    @Before
    public void setUp() {
        // The prefs manager is created with the Robolectric application before the client is
        // fetched.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        api = new UserApiImpl(FitbitClient.getInstance());
    }

    private static RequestParams signUpParams(String email, String password) {
        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("password", password);
        params.put("account_name", "Ann");
        params.put("height", 168);
        params.put("gender", 0);
        return params;
    }

    /**
     * Blocks on the call and returns the message of the ApiException it fails with. A call that
     * succeeds fails the test, and any other exception passes through.
     */
    private static String errorOf(Observable<?> call) {
        try {
            call.toBlocking().single();
        } catch (ApiException e) {
            return e.getMessage();
        }
        fail("no ApiException");
        return null;
    }

    @Test
    public void codeResetsPasswordAndAccountIsDeleted() {
        api.signUp(signUpParams("cy@example.com", "first"), false).toBlocking().single();
        api.sendCode("cy@example.com").toBlocking().single();
        assertEquals("Wrong verification code", errorOf(api.validateCode("cy@example.com", "xxxx")));
        // The code the backend mailed is looked up on the server, and the id this call returns is
        // what resetPassword needs.
        String id = api.validateCode("cy@example.com", server.mailedCode("cy@example.com"))
                .toBlocking().single().get("id").getAsString();
        api.resetPassword("cy@example.com", "second", id).toBlocking().single();
        assertEquals("Wrong password", errorOf(api.signIn("cy@example.com", "first", "")));
        JsonObject signedIn = api.signIn("cy@example.com", "second", "").toBlocking().single();

        // Requests made as a signed-in user take the session key from CommonParams, so it is set
        // before deleteAccount and cleared afterwards for the tests that follow.
        CommonParams.setSessionKey(signedIn.get("terminal_user_session_key").getAsString());
        JsonObject deleted = api.deleteAccount().toBlocking().single();
        // The deletion answers with status 20000, and the account is then gone on the server side
        // as well.
        assertEquals(20000, deleted.get("status_code").getAsInt());
        assertFalse(server.hasAccount("cy@example.com"));
        CommonParams.setSessionKey(null);
    }
}
