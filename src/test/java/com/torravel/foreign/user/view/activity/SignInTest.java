/*
 * Tests sign-in and password recovery by driving the app's activities through Screens. Each test
 * first calls loginWithAccount for an address of its own, then deletes the local user rows and the
 * session key so the app starts signed out. It then walks from the welcome screen to login through
 * toLogin. Assertions read the top activity, the latest toast, or the account records held by the
 * shared BackendStandIn, so server-side effects such as a changed password are checked directly.
 */
package com.torravel.foreign.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.api.client.CommonParams;
import app.api.client.RequestParams;
import app.data.repository.UserRepository;
import app.prefs.PrefsManager;
import backend.BackendStandIn;
import host.Screens;

import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.main.view.activity.SyncMeasureGuideActivity;
import com.torravel.foreign.other.widget.datapicker.BaseDataPickerDialog;
import com.torravel.foreign.retrieve.activity.RetrieveStepSecondActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From the start to the welcome screen, sign in; then forgot password lets a new password in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Set once per class by backend() and read by the recovery tests for mailed codes and stored
     * passwords.
     */
    static BackendStandIn backend;

    @BeforeClass
    public static void backend() {
        backend = BackendStandIn.shared();
    }

    private static Screens toLogin() throws Exception {
        // Written to persistent prefs before the launch, after which the launch is expected to put
        // WelcomeActivity on top.
        PrefsManager.instanceOrNull().editPersistent().putString("key_version_code", CommonParams.appVersion).commit();
        Screens screens = Screens.launch();
        assertTrue(screens.top() instanceof WelcomeActivity);
        // The boolean from tap is asserted, so a missing Login control fails here rather than at
        // the next screen check.
        assertTrue(screens.tap("Login"));
        assertTrue(screens.top() instanceof LoginActivity);
        return screens;
    }

    /** The text of the toast the app shows last (a text view of its own). */
    private static String toast() {
        // getLatestToast returns null when no toast has been shown, so calling this before any
        // toast throws.
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Blocks on the single result of loginWithAccount with these credentials, and the tests then
     * sign in with the same e-mail and password. Deleting the local users and the session_key
     * entry afterwards leaves the app signed out for toLogin.
     */
    private static void signUp(String email, String password) {
        RequestParams account = new RequestParams();
        account.put("email", email);
        account.put("password", password);
        account.put("account_name", "Ann");
        // single() throws if the observable errors or emits anything other than exactly one item,
        // so a failed call stops the test here.
        new UserRepository().loginWithAccount(account, false).toBlocking().single();
        new UserRepository().deleteAllUsers();
        PrefsManager.instanceOrNull().editConfig().remove("session_key").commit();
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndTheRightOneReachesTheMainScreen() throws Exception {
        signUp("ann@example.com", "secret1");
        Screens screens = toLogin();
        screens.type("Login email address", "ann@example.com");
        screens.type("Login password", "wrong12");
        screens.tap("Login");
        assertEquals("Wrong password", toast());
        // The password field still holds the wrong password and only the e-mail changes, so this
        // attempt checks the unregistered-address message.
        screens.type("Login email address", "nobody@example.com");
        screens.tap("Login");
        assertEquals("This e-mail address is not registered", toast());

        screens.type("Login email address", "ann@example.com");
        screens.type("Login password", "secret1");
        screens.tap("Login");
        // After sign-in either the measure guide or the terms screen may come first. Agree is
        // tapped only when the terms screen shows, and Continue then leads to MainActivity.
        assertTrue(screens.top() instanceof SyncMeasureGuideActivity || screens.top() instanceof UpdateWarnActivity);
        if (screens.top() instanceof UpdateWarnActivity) {
            screens.tap("Agree");
        }
        screens.tap("Continue");
        assertTrue(screens.top() instanceof MainActivity);
    }

    @Test
    public void refusingTheTermsSignsOutToTheWelcomeScreen() throws Exception {
        signUp("rex@example.com", "secret1");
        // no consent on this phone yet (an earlier test of this class may have agreed)
        app.data.repository.UserTermsRepository.INSTANCE.getUserTermsDao().deleteAll();
        Screens screens = toLogin();
        screens.type("Login email address", "rex@example.com");
        screens.type("Login password", "secret1");
        screens.tap("Login");
        assertTrue(screens.top() instanceof UpdateWarnActivity);
        // Cancel on the terms screen leads to TouristProtocolActivity, where agreeing and
        // confirming must return to the welcome screen signed out.
        screens.tap("Cancel");
        assertTrue(screens.top() instanceof TouristProtocolActivity);
        // Looked up from resources, so the tap matches whatever text that string holds.
        screens.tap(screens.app.getString(com.etekcity.health.R.string.tourist_protocol_agree));
        screens.tap("Confirm");
        assertTrue(screens.top() instanceof WelcomeActivity);
        assertFalse(PrefsManager.instanceOrNull().isLoggedIn());
    }

    @Test
    public void forgotPasswordStepsLetTheNewPasswordSignIn() throws Exception {
        signUp("bo@example.com", "secret1");
        Screens screens = toLogin();
        screens.type("Login email address", "bo@example.com");
        screens.tap("Forgot password?");
        assertTrue(screens.top() instanceof ForgetPwdEmailAcitity);
        screens.tap("Next");
        assertTrue(screens.top() instanceof ForgetPwdActivity);
        screens.tap("Get code");
        // The verification code is read from the backend's record of codes mailed to this address.
        screens.type("Code from the e-mail", backend.mailedCode("bo@example.com"));
        screens.tap("Verify code");
        assertTrue(screens.top() instanceof ChangePwdActivity);
        screens.type("New password", "fresh22");
        screens.type("Repeat new password", "fresh22");
        screens.tap("Save password");
        // Reads the password stored on the backend, so the test passes only if the new password
        // reached the server and not just the form.
        assertEquals("fresh22", backend.account("bo@example.com").password);
        assertTrue(screens.top() instanceof LoginActivity);
    }

    @Test
    public void forgotPasswordMailsTheAddressTypedOnItsFirstStep() throws Exception {
        signUp("di@example.com", "secret1");
        Screens screens = toLogin();
        // An incomplete address is typed here. The first recovery step must offer its own address
        // field, and the code must be mailed to the full address typed there.
        screens.type("Login email address", "di@example");
        screens.tap("Forgot password?");
        // The boolean from type is asserted, so the test fails if the first recovery step has no
        // field with this label.
        assertTrue(screens.type("Email address", "di@example.com"));
        screens.tap("Next");
        screens.tap("Get code");
        assertTrue(backend.mailedCode("di@example.com") != null);
    }

    @Test
    public void accountRetrievalStepsSetTheNewPassword() throws Exception {
        signUp("cy@example.com", "secret1");
        Screens screens = toLogin();
        screens.type("Login email address", "cy@example.com");
        screens.tap("Forgot password?");
        screens.tap("Next");
        // Here a name starting with '#' is passed instead of a visible text, as for the birthday,
        // height and confirm controls below.
        screens.tap("#no_code_click");
        screens.type("User name", "Ann");
        screens.tap("Next");
        assertTrue(screens.top() instanceof RetrieveStepSecondActivity);
        screens.tap("Next");
        // Next is first tapped with no birthday chosen, to check the prompt toast. The birthday
        // picker is then opened and confirmed with the value it shows.
        assertEquals("Please enter your birthday", toast());
        screens.tap("#birthday_tv");
        screens.tap("#confirmBtn");
        screens.tap("#heightEt");
        // The height picker is the latest dialog. Its first and second columns are set before
        // confirming.
        BaseDataPickerDialog picker = (BaseDataPickerDialog) ShadowDialog.getLatestDialog();
        picker.setValue(0, 5);
        picker.setValue(1, 7); // 5'7" is the stand-in account's 170 cm
        screens.tap("#confirmBtn");
        screens.tap("Next");
        screens.tap("Next");
        screens.type("New password", "fresh33");
        screens.type("Repeat new password", "fresh33");
        screens.tap("Save password");
        assertEquals("fresh33", backend.account("cy@example.com").password);
        assertTrue(screens.top() instanceof LoginActivity);
    }
}
