package com.torravel.foreign.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import backend.BackendStandIn;
import host.Screens;

import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.user.model.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registration skipped: the terms refused, a guest's profile is made and the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class GuestEntryTest {

    @Test
    public void skippingRegistrationMakesAGuestProfileThatReachesTheMainScreen() throws Exception {
        BackendStandIn.shared();
        Screens screens = Screens.launch();
        screens.start(new Intent(screens.app, VerifyEmailAcitivty.class));
        screens.tap("Skip");
        screens.tap("I understand that without accepting the terms I cannot use an account");
        screens.tap("Confirm");
        screens.type("Name", "Gus");
        for (String row : new String[]{"#ageTv", "#heightTv"}) {
            screens.tap(row);
            screens.tap("OK");
        }
        screens.tap("Confirm");
        assertTrue(screens.top() instanceof MainActivity);
        assertEquals("Gus", UserManager.INSTANCE.getMasterUser().nickName);
    }
}
