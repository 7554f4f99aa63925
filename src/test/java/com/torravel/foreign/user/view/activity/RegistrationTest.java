/*
 * Drives the sign-up screens through the Screens helper, from e-mail entry to the main screen.
 * After each Next or Agree it checks which activity is on top. It then asserts on the shared
 * BackendStandIn that the account exists only after the profile step, not after the password or
 * terms steps.
 */
package com.torravel.foreign.user.view.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import backend.BackendStandIn;
import host.Screens;

import com.torravel.foreign.main.view.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registration: e-mail check, password, terms, profile; the account then exists on the server. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * Set once before any test of the class runs and read by the account assertions.
     */
    static BackendStandIn backend;

    @BeforeClass
    public static void backend() {
        backend = BackendStandIn.shared();
    }

    @Test
    public void aNewEmailBecomesAnAccount() throws Exception {
        Screens screens = Screens.launch();
        screens.start(new Intent(screens.app, VerifyEmailAcitivty.class));
        screens.type("Email", "cy@example.com");
        screens.tap("Next");
        assertTrue(screens.top() instanceof UserRegisterActivity);
        screens.type("Password", "secret1");
        screens.type("Repeat password", "secret1");
        screens.tap("Next");
        assertTrue(screens.top() instanceof UpdateWarnActivity);
        screens.tap("Agree");
        assertTrue(screens.top() instanceof RegisterActivity);
        // Checked before the profile form is filled, so the next account assertion shows that Next
        // on the profile screen is what creates the account.
        assertFalse(backend.hasAccount("cy@example.com"));
        screens.type("Name", "Cy");
        screens.type("Birthday (yyyy-mm-dd)", "1990-04-05");
        screens.type("Height (cm)", "172");
        screens.tap("Next");
        assertTrue(backend.hasAccount("cy@example.com"));
        assertTrue(screens.top() instanceof MainActivity);
    }
}
