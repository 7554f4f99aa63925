/*
 * Checks UserRepository's local user table: the signed-in main user, family members, a tourist
 * profile used when no account is signed in, and terms consent through UserTermsRepository. setUp
 * prepares preferences and the database before each test. signOut clears the static session key
 * after each test, so every test starts signed out. Emails carry a nanoTime suffix, so each run
 * signs in with a new account.
 */
package app.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.api.client.CommonParams;
import app.api.client.RequestParams;
import app.data.model.UserProfile;
import app.db.DbManager;
import app.prefs.PrefsManager;
import backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The USER table through UserRepository: the signed-in account, its family, the tourist, terms consent. */
@RunWith(RobolectricTestRunner.class)
public class UserRepositoryTest {

    private UserRepository users;

    @BeforeClass
    public static void startServer() {
        BackendStandIn.shared();
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance(context);
        // The database is initialised before the repository is built.
        DbManager.INSTANCE.initDatabase(context);
        users = new UserRepository();
    }

    @After
    public void signOut() {
        CommonParams.setSessionKey(null);
    }

    private UserProfile signUp(String email) {
        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("password", "secret1");
        params.put("account_name", "Ann");
        // Logs in with a new email and an account name, then returns whatever findMainUser stores
        // for it.
        users.loginWithAccount(params, false).toBlocking().single();
        return users.findMainUser();
    }

    private static UserProfile tourist() {
        UserProfile tourist = new UserProfile();
        // The tests below recognise the tourist only by this id.
        tourist.setUserId(9999123456789L);
        tourist.setAccountName("Guest");
        tourist.setUserType(0);
        tourist.setAccountType(1);
        return tourist;
    }

    @Test
    public void accountUserAndFamilyMemberAreStoredAndReadBack() {
        UserProfile main = signUp("ann" + System.nanoTime() + "@example.com");
        assertEquals("Ann", main.getAccountName());
        assertTrue(users.hasLocalUser());

        RequestParams params = new RequestParams();
        params.put("account_name", "Ben");
        params.put("height", 120);
        UserProfile member = users.registerUser(params).toBlocking().single();

        List<UserProfile> list = users.listUsers();
        assertEquals(2, list.size());
        // listUsers puts the main user first.
        assertEquals(main.getUserId(), list.get(0).getUserId());
        assertEquals(Integer.valueOf(120), users.findUserById(member.getUserId()).getHeight());
        // Members that have an account name (user type 2) are not offered for measuring.
        assertEquals(1, users.getSelectableUsers().size());

        // The server's list replaces the local family and keeps the main user.
        users.syncUserProfile().toBlocking().single();
        // After the sync the list still has two users, the main user and Ben, and the main user is
        // the current one.
        assertEquals(2, users.listUsers().size());
        assertEquals(main.getUserId(), users.findCurrentUser().getUserId());
    }

    @Test
    public void touristIsCurrentUserOnlyWithoutSignedInAccount() {
        users.insertUser(tourist());
        // With only the tourist stored there is no local account user, and findCurrentUser falls
        // back to the tourist.
        assertFalse(users.hasLocalUser());
        assertEquals(Long.valueOf(9999123456789L), users.findCurrentUser().getUserId());

        UserProfile main = signUp("cy" + System.nanoTime() + "@example.com");
        assertEquals(main.getUserId(), users.findCurrentUser().getUserId());
        // Once an account is signed in, findCurrentUser returns the main user, while
        // findAccountUser returns the tourist.
        assertEquals(Long.valueOf(9999123456789L), users.findAccountUser().getUserId());

        // deleteLocalUsers removes the main user but leaves the tourist, which becomes the current
        // user again.
        users.deleteLocalUsers();
        assertNull(users.findMainUser());
        assertEquals(Long.valueOf(9999123456789L), users.findCurrentUser().getUserId());
    }

    @Test
    public void termsConsentIsStoredReadAndMarkedUploaded() {
        // UserTermsRepository is a singleton that keeps the DAOs of the database open when it was
        // first used, so the account is signed up through its own user repository.
        users = UserTermsRepository.INSTANCE.getSession();
        UserProfile main = signUp("dee" + System.nanoTime() + "@example.com");
        assertFalse(UserTermsRepository.INSTANCE.isAgree());
        // The pending count is taken first because consent rows from earlier tests may remain;
        // only the increase of one is checked.
        int pending = UserTermsRepository.INSTANCE.queryPendingUploads().size();

        UserTermsRepository.INSTANCE.saveTerms(main.getUserId(), true, 0);
        assertTrue(UserTermsRepository.INSTANCE.isAgree());
        assertEquals(pending + 1, UserTermsRepository.INSTANCE.queryPendingUploads().size());

        UserTermsRepository.INSTANCE.markPendingUploaded();
        assertTrue(UserTermsRepository.INSTANCE.queryPendingUploads().isEmpty());

        // Setting the agreement to false makes isAgree false again.
        UserTermsRepository.INSTANCE.updateAgreement(main.getUserId(), false);
        assertFalse(UserTermsRepository.INSTANCE.isAgree());

        // Deleting the account clears the main user's consent records.
        UserTermsRepository.INSTANCE.saveTerms(main.getUserId(), true, 1);
        DbManager.INSTANCE.clearCache();
        assertFalse(UserTermsRepository.INSTANCE.isAgree());
    }
}
