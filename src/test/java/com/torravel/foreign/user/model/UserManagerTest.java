/*
 * Exercises UserManager's in-memory master and current user. setUp must run first, because
 * preferences, the database and BackendStandIn's shared server have to exist before any repository
 * call. signOut empties the session key, the stored session and UserManager, so each test starts
 * signed out. The test signs in, adds a family member through UserRepository, then moves the
 * current user from master to member and back.
 */
package com.torravel.foreign.user.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.api.client.CommonParams;
import app.api.client.RequestParams;
import app.data.model.UserProfile;
import app.data.repository.UserRepository;
import app.db.DbManager;
import app.prefs.PrefsManager;
import backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** UserManager keeps the master and the current user in memory, loaded from the USER table. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance(context);
        DbManager.INSTANCE.initDatabase(context);
        BackendStandIn.shared();
    }

    @After
    public void signOut() {
        CommonParams.setSessionKey(null);
        PrefsManager.instanceOrNull().editConfig().remove("session_key").commit();
        UserManager.INSTANCE.clear();
    }

    @Test
    public void currentUserSwitchesFromMasterToFamilyMemberAndBack() {
        UserRepository users = new UserRepository();
        RequestParams account = new RequestParams();
        // The nanoTime suffix gives each run a new address on the shared server, which keeps
        // accounts between tests in the same process.
        account.put("email", "gus" + System.nanoTime() + "@example.com");
        account.put("password", "secret1");
        account.put("account_name", "Gus");
        // toBlocking().single() blocks until the observable emits its one value, so the account
        // exists before the member is registered.
        users.loginWithAccount(account, false).toBlocking().single();
        RequestParams member = new RequestParams();
        member.put("account_name", "Ben");
        UserProfile ben = users.registerUser(member).toBlocking().single();
        long masterId = users.findMainUser().getUserId();

        UserManager.INSTANCE.loadUser(true);
        assertEquals(masterId, UserManager.INSTANCE.getCurrentUser().userId);
        assertTrue(UserManager.INSTANCE.isCurrentUserMaster());

        // Switching to the member by id leaves the master known, so isMasterUserId still matches
        // the master's id while the current user is someone else.
        UserManager.INSTANCE.loadUserById(ben.getUserId());
        assertEquals("Ben", UserManager.INSTANCE.getCurrentUser().name);
        assertFalse(UserManager.INSTANCE.isCurrentUserMaster());
        assertTrue(UserManager.INSTANCE.isMasterUserId(masterId));

        UserManager.INSTANCE.setCurrentUser(UserManager.INSTANCE.getMasterUser());
        assertTrue(UserManager.INSTANCE.isCurrentUserMaster());
        // The login name begins with the lowercase e-mail prefix "gus", not the account name
        // "Gus". The rest is nanoTime digits, so only three characters are compared.
        assertEquals("gus", UserManager.INSTANCE.getMasterLoginName().substring(0, 3));
    }
}
