package app.user.api2;

import static org.junit.Assert.assertEquals;

import app.api.client.FitbitClient;
import app.api.client.RequestParams;
import app.api2.FeedbackRepositoryTest;
import app.user.api.impl.UserApiImpl;
import backend.BackendStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The e-mail checks of registration (no account name given) and of forgotten passwords. */
@RunWith(RobolectricTestRunner.class)
public class UserRepositoryTest {

    @BeforeClass
    public static void startServer() {
        BackendStandIn.shared();
    }

    @Test
    public void emailChecks() throws InterruptedException {
        assertEquals(0, FeedbackRepositoryTest.await(UserRepository.INSTANCE.validateUserColumn("eve@example.com", null))
                .get("status").getAsInt());
        RequestParams account = new RequestParams();
        account.put("email", "eve@example.com");
        account.put("password", "pw");
        new UserApiImpl(FitbitClient.getInstance()).signUp(account, false).toBlocking().single();
        assertEquals(1, FeedbackRepositoryTest.await(UserRepository.INSTANCE.validateUserColumn("eve@example.com", null))
                .get("status").getAsInt());
        assertEquals(1, FeedbackRepositoryTest.await(UserRepository.INSTANCE.validateColumn("eve@example.com"))
                .get("status").getAsInt());
        assertEquals("This e-mail address is not registered",
                FeedbackRepositoryTest.await(UserRepository.INSTANCE.validateColumn("zed@example.com"))
                        .get("status_message").getAsString());
    }
}
