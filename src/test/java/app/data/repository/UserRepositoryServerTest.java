/*
 * Runs account operations through UserRepository against BackendStandIn, then checks both the
 * local user table and the backend's own record for the account. Each test first signs up through
 * UserApiImpl and then signs in through the repository, so a local main user exists before the
 * profile, family, friend-request and terms calls. The static server field lets tests read an
 * account's members and agreements directly. Each test sets the static session key back to null at
 * its end.
 */
package app.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.api.client.CommonParams;
import app.api.client.FitbitClient;
import app.api.client.RequestParams;
import app.data.model.UserProfile;
import app.prefs.PrefsManager;
import app.user.api.impl.UserApiImpl;
import backend.BackendStandIn;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** Account jobs through the repository that the screens use, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserRepositoryServerTest {

    /**
     * Set once in startServer and shared by every test; account(email) exposes that account's
     * members and agreements.
     */
    static BackendStandIn server;
    UserRepository users;

    @BeforeClass
    public static void startServer() {
        server = BackendStandIn.shared();
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance(context);
        users = new UserRepository();
    }

    /**
     * Signs up through the API client directly, then signs in through the repository's bindAccount
     * with the same password.
     */
    private void signUpAndIn(String email, String name) {
        RequestParams account = new RequestParams();
        account.put("email", email);
        account.put("password", "pw");
        account.put("account_name", name);
        new UserApiImpl(FitbitClient.getInstance()).signUp(account, false).toBlocking().single();
        signIn(email);
    }

    private void signIn(String email) {
        users.bindAccount(email, "pw", "").toBlocking().single();
    }

    @Test
    public void familyMemberIsAddedGivenAGoalAndDeleted() {
        signUpAndIn("meg@example.com", "Meg");
        RequestParams profile = new RequestParams();
        profile.put("id", users.findMainUser().getUserId());
        profile.put("account_name", "Megan");
        // first() waits only for the first emission. savingTheUserCompletes uses single() with a
        // timeout to check that the same call also completes.
        users.saveUserWithType(profile, 0).toBlocking().first();
        assertEquals("Megan", users.findMainUser().getAccountName());

        RequestParams member = new RequestParams();
        member.put("account_name", "Tim");
        member.put("height", 120);
        // A member with no email is registered under the signed-in account and read back locally
        // by its new id.
        UserProfile tim = users.registerUser(member).toBlocking().single();
        assertEquals("Tim", users.findUserById(tim.getUserId()).getAccountName());

        // Only the first value is checked, as the weight goal, both locally and in the synced
        // reply.
        users.updateBodyMetrics(tim.getUserId(), 30f, 66f, 32f, 1).toBlocking().single();
        assertEquals(30f, users.findUserById(tim.getUserId()).getWeightGoal(), 0.01f);
        JsonObject synced = users.syncUserProfile().toBlocking().single();
        // In the synced reply, the first entry of group_names is an array; its second element
        // holds the member's profile with weight_goal.
        JsonObject served = synced.getAsJsonArray("group_names").get(0).getAsJsonArray().get(1).getAsJsonObject();
        assertEquals(30f, served.get("weight_goal").getAsFloat(), 0.01f);

        users.deleteUserById(tim.getUserId()).toBlocking().single();
        assertNull(users.findUserById(tim.getUserId()));
        // An empty member list on the backend shows that the delete reached the server as well as
        // the local table.
        assertEquals(0, server.account("meg@example.com").members.size());
        CommonParams.setSessionKey(null);
    }

    @Test
    public void savingTheUserCompletes() {
        signUpAndIn("sam@example.com", "Sam");
        RequestParams profile = new RequestParams();
        profile.put("id", users.findMainUser().getUserId());
        profile.put("account_name", "Samuel");
        // the save screens' progress dialog closes when the save completes
        assertEquals("Samuel", users.saveUserWithType(profile, 0).timeout(10, TimeUnit.SECONDS)
                .toBlocking().single().getAccountName());
        CommonParams.setSessionKey(null);
    }

    @Test
    public void friendRequestIsListedReadAndAccepted() {
        signUpAndIn("ada@example.com", "Ada");
        long adaId = users.findMainUser().getUserId();
        signUpAndIn("ben@example.com", "Ben");
        // Ben, still signed in, looks up Ada by email. The message Ada lists after signing back in
        // starts with Ben's name, which ties it to this lookup.
        users.fetchUserInfoByCode("ada@example.com").toBlocking().single();

        signIn("ada@example.com");
        JsonObject list = users.requestUserDetail(0).toBlocking().single();
        JsonObject request = list.getAsJsonArray("messages_ary").get(0).getAsJsonObject();
        assertTrue(request.get("content").getAsString().startsWith("Ben"));
        assertEquals(request.get("content").getAsString(),
                users.checkUsername(request.get("id").getAsString()).toBlocking().single().get("content").getAsString());
        // Called with the message id; afterwards page 0 reports operate_status 1 for that message.
        users.requestVerification(request.get("id").getAsString()).toBlocking().single();
        assertEquals(1, users.requestUserDetail(0).toBlocking().single().getAsJsonArray("messages_ary")
                .get(0).getAsJsonObject().get("operate_status").getAsInt());

        // Type 1 with the message id adds Ben as a local user with his own id, distinct from
        // Ada's.
        UserProfile ben = (UserProfile) users.addGroupUser(request.get("id").getAsString(), 1).toBlocking().single();
        assertEquals("Ben", users.findUserById(ben.getUserId()).getAccountName());
        assertTrue(adaId != ben.getUserId());
        CommonParams.setSessionKey(null);
    }

    @Test
    public void termsConsentIsUploaded() {
        signUpAndIn("tia@example.com", "Tia");
        long userId = users.findMainUser().getUserId();
        UserTermsRepository.INSTANCE.saveTerms(userId, true, 0);
        // The upload carries agree_flag 1 and the user's id as a string. Afterwards the backend
        // holds one agreement and nothing is left pending locally.
        users.verifyCode("[{\"agree_flag\":1,\"timestamp\":1700000000,\"user_id\":\"" + userId + "\"}]")
                .toBlocking().single();
        assertEquals(1, server.account("tia@example.com").agreements.size());
        assertTrue(UserTermsRepository.INSTANCE.queryPendingUploads().isEmpty());
        CommonParams.setSessionKey(null);
    }
}
