/*
 * Signs up an account with e-mail and password and loads it into UserManager. It then opens
 * UserEditActivity, follows the password row to ModifyUserPwdActivity and submits a new password.
 * Finally it polls the shared server until the account's stored password equals the new one.
 */
package com.torravel.foreign.user.view.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.api.client.RequestParams;
import app.data.repository.UserRepository;
import app.prefs.PrefsManager;
import backend.BackendStandIn;

import com.torravel.foreign.user.model.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile of an account signed up with e-mail and password offers the password change. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Test
    public void aSignedUpAccountChangesItsPasswordFromTheProfile() throws InterruptedException {
        BackendStandIn server = BackendStandIn.shared();
        Context context = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance(context);
        // resetClicks clears a debounce flag that an earlier test in the same process may have
        // left off, so the clicks below are not ignored.
        MessageCentreTest.resetClicks();
        RequestParams account = new RequestParams();
        account.put("email", "pwd@example.com");
        account.put("password", "secret1");
        account.put("account_name", "Ann");
        new UserRepository().loginWithAccount(account, false).toBlocking().single();
        // loadUser(true) puts the new account into UserManager before the profile screen reads it.
        UserManager.INSTANCE.loadUser(true);

        UserEditActivity profile = Robolectric.buildActivity(UserEditActivity.class,
                UserEditActivity.newIntent(context, 0, false)).setup().get();
        // Work posted during setup runs here, before the password row's visibility is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, profile.lPwd.getVisibility());
        profile.lPwd.performClick();
        // The password row starts ModifyUserPwdActivity, and that screen is built from the very
        // intent it started.
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(ModifyUserPwdActivity.class.getName(), next.getComponent().getClassName());

        ModifyUserPwdActivity change = Robolectric.buildActivity(ModifyUserPwdActivity.class, next).setup().get();
        change.oldPwdEd.setText("secret1");
        change.newPwdEd.setText("secret9");
        change.confirmNewPwd.setText("secret9");
        change.upDatePwdBtn.performClick();
        // The change is observed on the server rather than in the UI. waitUntil allows up to 500
        // rounds of 10 ms, about five seconds.
        MessageCentreTest.waitUntil(() -> server.account("pwd@example.com").password.equals("secret9"));
    }
}
