package com.torravel.foreign.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.api.client.CommonParams;
import app.api.client.RequestParams;
import app.data.repository.UserRepository;
import app.data.repository.UserTermsRepository;
import app.prefs.PrefsManager;
import backend.BackendStandIn;
import host.Screens;

import com.etekcity.health.R;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.view.activity.UserEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shared.core.app.ui.widget.slide.SlideItemView;

/** Signed in on the main screen's mine tab: a family member is added, made current and deleted; the account's user goes on. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Test
    public void familyMemberAddedIsListedMadeCurrentAndDeleted() throws Exception {
        BackendStandIn server = BackendStandIn.shared();
        PrefsManager prefs = PrefsManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // Written before Screens.launch so the screens read these persistent values at start;
        // commit writes synchronously, unlike apply.
        prefs.editPersistent().putBoolean("is_setting_language", true).putString("key_version_code", CommonParams.appVersion).commit();
        RequestParams account = new RequestParams();
        account.put("email", "mine@example.com");
        account.put("password", "secret1");
        account.put("account_name", "Ann");
        // toBlocking().single() waits for the login observable's one result, so the account exists
        // and is signed in before the user is loaded.
        new UserRepository().loginWithAccount(account, false).toBlocking().single();
        UserManager.INSTANCE.loadUser(true);
        // Kept to check later which user is current after each selection and after the delete.
        long annId = UserManager.INSTANCE.getCurrentUser().userId;
        UserTermsRepository.INSTANCE.saveTerms(annId, true, 0);

        Screens screens = Screens.launch();
        MainActivity main = (MainActivity) screens.top();
        screens.tap("Me");
        screens.tap("#addUserLly");
        assertEquals(UserEditActivity.class, screens.top().getClass());
        screens.type("#nameEt", "Bob");
        screens.tap("#ageTv");
        screens.tap("#confirmBtn"); // the date picker's OK
        screens.tap("#heightTv");
        screens.tap("#confirmBtn"); // the height picker's OK
        // The third confirmBtn tap is the edit screen's own save, which must close it and leave
        // the main activity on top.
        screens.tap("#confirmBtn");
        assertEquals(main, screens.top());
        // the phone removes the closed editor's windows (its loading dialog); the host leaves them showing
        ShadowDialog.getLatestDialog().dismiss();
        assertNotNull("the member is listed", row(main, "Bob"));
        // The list shows names only, so Bob's id is read from the backend as the account's first
        // member.
        long bobId = server.account("mine@example.com").members.get(0).get("id").getAsLong();

        row(main, "Ann").performClick();
        assertEquals(annId, UserManager.INSTANCE.getCurrentUser().userId);
        // Selecting a row leaves the mine tab (the tab index check below reads 0 after a
        // selection), so Me is tapped again to show the list.
        screens.tap("Me");
        // a tap on the right end of Bob's closed row, where its hidden Delete lies, is the row's own
        main.findViewById(R.id.recyclerView).scrollBy(0, 200);
        int[] at = new int[2];
        row(main, "Bob").getLocationInWindow(at);
        // The "@x,y" tap lands 20 px in from the row's right edge and 20 px below its top; for a
        // row at x 0 and 1080 px wide that is x 1060.
        screens.tap("@" + (at[0] + row(main, "Bob").getWidth() - 20) + "," + (at[1] + 20));
        assertNull("no delete prompt", screens.over());
        assertEquals(bobId, UserManager.INSTANCE.getCurrentUser().userId);
        assertEquals(0, main.mainTabHost.getCurTabIndex());

        screens.tap("Me");
        SlideItemView bob = row(main, "Bob");
        bob.open();
        bob.findViewById(R.id.delete).performClick();
        // settle lets the prompt show before OK is looked for; tap returns true only when it found
        // and tapped that text.
        screens.settle();
        assertTrue(screens.tap("OK"));
        screens.waitFor(1);
        assertTrue(server.account("mine@example.com").members.isEmpty());
        assertNull(new UserRepository().findUserById(bobId));
        assertNull(row(main, "Bob"));
        // the deleted member was current: Ann goes on
        assertEquals(annId, UserManager.INSTANCE.getCurrentUser().userId);
        assertEquals("Ann", ((TextView) main.findViewById(R.id.userNameTv)).getText().toString());
    }

    /** The list row that shows the name. */
    private static SlideItemView row(MainActivity main, String name) {
        View text = Screens.find(main.findViewById(R.id.recyclerView), name, false);
        // The name's view sits two levels below its SlideItemView; a not-found name passes through
        // as null.
        return text == null ? null : (SlideItemView) text.getParent().getParent();
    }
}
