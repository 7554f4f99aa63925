package app.api2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.api.client.CommonParams;
import app.api.client.FitbitClient;
import app.api.client.RequestParams;
import app.prefs.PrefsManager;
import app.user.api.impl.UserApiImpl;
import backend.BackendStandIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;
import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class FeedbackRepositoryTest {

    @BeforeClass
    public static void startServer() {
        BackendStandIn.shared();
    }

    /** Waits for the answer that the repository delivers on the main thread. */
    public static <T> T await(Observable<T> call) throws InterruptedException {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        call.subscribe(subscriber);
        for (int i = 0; i < 500 && subscriber.getOnNextEvents().isEmpty() && subscriber.getOnErrorEvents().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        subscriber.assertNoErrors();
        return subscriber.getOnNextEvents().get(0);
    }

    @Test
    public void submittedFeedbackIsListed() throws InterruptedException {
        PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        RequestParams account = new RequestParams();
        account.put("email", "fay@example.com");
        account.put("password", "pw");
        JsonObject signedIn = new UserApiImpl(FitbitClient.getInstance()).signUp(account, false).toBlocking().single();
        CommonParams.setSessionKey(signedIn.get("terminal_user_session_key").getAsString());

        FeedbackRepository repository = new FeedbackRepository();
        await(repository.submitFeedback("fay@example.com", "The scale shows no fat value", "", 2));
        JsonObject listed = (JsonObject) await(repository.getPreviousFeedbacks(""));

        JsonArray feedbacks = listed.getAsJsonArray("previous_ary");
        assertEquals(1, feedbacks.size());
        assertEquals("The scale shows no fat value", feedbacks.get(0).getAsJsonObject().get("content").getAsString());
        CommonParams.setSessionKey(null);
    }
}
