package app.locale.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.api.client.CommonParams;
import app.api.client.FitbitClient;
import app.api.client.RequestParams;
import app.user.service.UserServiceTest;
import app.base.ApiResult;
import app.data.repository.UserRepository;
import app.prefs.PrefsManager;
import app.user.api.impl.UserApiImpl;
import backend.BackendStandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-in through the repository stores the local user and the session; the locale then reaches the account. */
@RunWith(RobolectricTestRunner.class)
public class LocaleApiTest {

    static BackendStandIn server;

    @BeforeClass
    public static void startServer() {
        // A single shared server serves all tests in the class.
        server = BackendStandIn.shared();
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // getInstance is called only for its effect of creating the preferences instance with the
        // application context; the result is not kept.
        PrefsManager.getInstance(context);
    }

    @Test
    public void localeIsStoredAfterSignIn() throws InterruptedException {
        RequestParams account = new RequestParams();
        account.put("email", "lou@example.com");
        account.put("password", "pw");
        account.put("account_name", "Lou");
        new UserApiImpl(FitbitClient.getInstance()).signUp(account, false).toBlocking().single();
        // The sign-up's session is dropped, so bindAccount must set its own session for the later
        // call to succeed.
        CommonParams.setSessionKey(null);
        UserRepository users = new UserRepository();
        users.bindAccount("lou@example.com", "pw", "FR").toBlocking().single();
        // The signed-in main user stored locally carries the account name given at sign-up.
        assertEquals("Lou", users.findMainUser().getAccountName());

        // UserServiceTest.await blocks until the locale call completes, and the test expects
        // result code 20000.
        ApiResult result = UserServiceTest.await(LocaleApi.INSTANCE.resetLocale("fr"));
        assertEquals(20000, result.getCode());
        assertEquals("fr", server.account("lou@example.com").locale);
        // The session is cleared so later tests start signed out.
        CommonParams.setSessionKey(null);
    }
}
