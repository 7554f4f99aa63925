/*
 * Walks the app from launch to the main screen as a guest through the Screens driver, which taps
 * and types by visible text or by #-prefixed names. enterAsGuest is the shared prefix: it must end
 * on MainActivity, and both tests build on the master user it creates. One test stores a
 * measurement under the guest's id and transfers it to a new account, then checks the weight on
 * the server. The other logs out and expects the welcome screen with the guest flag cleared.
 */
package com.torravel.foreign.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.device.MeasureRecord;
import app.measure.db.MeasuredDataRepository;
import app.prefs.PrefsManager;
import backend.BackendStandIn;
import host.Screens;

import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.system.view.activity.TransferDataResultActivity;
import com.torravel.foreign.user.model.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registration skipped: the terms refused, a guest's profile is made and the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class GuestEntryTest {

    private Screens enterAsGuest() throws Exception {
        BackendStandIn.shared();
        Screens screens = Screens.launch();
        // first run, then a look at the sign-in screen, which records the app's version
        for (String step : new String[]{"English", "Next", "kg", "Next", "cm", "Next", "Login"}) {
            screens.tap(step);
        }
        // The e-mail verification screen is started directly rather than reached by a tap.
        screens.start(new Intent(screens.app, VerifyEmailAcitivty.class));
        screens.tap("Skip");
        screens.tap("I understand that without accepting the terms I cannot use an account");
        screens.tap("Confirm");
        screens.type("Name", "Gus");
        screens.type("Birthday (yyyy-mm-dd)", "1990-05-01");
        screens.type("Height (cm)", "175");
        screens.tap("Next");
        assertTrue(screens.top() instanceof MainActivity);
        return screens;
    }

    @Test
    public void aGuestsRecordsAreTransferredToANewAccount() throws Exception {
        Screens screens = enterAsGuest();
        // The guest's profile is the master user, and its id is what the stored record is tied to.
        long guestId = UserManager.INSTANCE.getMasterUser().userId;
        MeasureRecord record = new MeasureRecord();
        record.setUserId(guestId);
        record.setWeight(64.5f);
        record.setBirthday("1990-05-01");
        record.setTimeStamp(System.currentTimeMillis());
        // The record goes straight into the local database, so the transfer has a measurement of
        // the guest's to send.
        MeasuredDataRepository.INSTANCE.getDao().insert(record);
        screens.tap("Me");
        assertNotNull(Screens.find(screens.root(), "Gus", false));
        screens.tap("#setLly");
        screens.tap("Transfer data to an account");
        screens.tap("#transferData");
        // A nanoTime address means the transfer always creates a new account on the shared server.
        String email = "gus" + System.nanoTime() + "@example.com";
        screens.type("Email address of the account", email);
        screens.type("Password of the account", "secret1");
        screens.tap("#remindCheckIv");
        screens.tap("#transferBtn");
        screens.tap("OK");
        // waitFor(3) lets the transfer run before the top screen is read.
        screens.waitFor(3);
        assertTrue(screens.top() instanceof TransferDataResultActivity);
        assertNotNull(Screens.find(screens.root(), "Transfer complete", false));
        BackendStandIn stand = BackendStandIn.shared();
        // The server keys measurements by the new account's user id; 0.01 is the float tolerance
        // around 64.5.
        assertEquals(64.5f, stand.measurementsOf(stand.account(email).user.get("id").getAsLong()).get(0).get("weight").getAsFloat(), 0.01f);
    }

    @Test
    public void aGuestLeavingGuestModeReturnsToWelcome() throws Exception {
        Screens screens = enterAsGuest();
        screens.tap("Me");
        screens.tap("#setLly");
        screens.tap("Log out");
        screens.tap("OK");
        assertTrue(screens.top() instanceof WelcomeActivity);
        // The fallback passed is true, so this holds only if logging out stored false for
        // key_is_tourist_enter.
        assertFalse(PrefsManager.instanceOrNull().getBoolean("key_is_tourist_enter", true, true));
    }
}
