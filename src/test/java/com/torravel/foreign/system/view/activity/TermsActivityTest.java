/*
 * Withdraws consent on TermsActivity for a new account. It checks that a record with agree_flag 0
 * reaches BackendStandIn and that exactly one logout broadcast is sent. The local receiver is
 * registered before the screen opens, so no broadcast can be missed.
 */
package com.torravel.foreign.system.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import backend.BackendStandIn;

import com.etekcity.health.R;
import com.google.gson.JsonObject;
import com.torravel.foreign.user.view.activity.SingleWebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TermsActivityTest {

    @BeforeClass
    public static void startServer() {
        BackendStandIn.shared();
    }

    @Test
    public void withdrawnConsentIsUploadedAndLogsOut() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        String email = SignedIn.as("Tom");
        List<String> logouts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logouts.add(intent.getAction());
            }
        }, new IntentFilter("action_logout_type_no_tourist"));
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, TermsActivity.Companion.createIntent(app)).setup().get();

        terms.findViewById(R.id.terms_of_user).performClick();
        assertEquals(SingleWebViewActivity.class.getName(),
                shadowOf(terms).getNextStartedActivity().getComponent().getClassName());

        // The title bar's right text opens a dialog, and the third child of its button bar is the
        // control this test uses to withdraw.
        terms.getTitleBar().getRightTv().performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_bar)).getChildAt(2).performClick();
        // The test relies on this list of the account's agreements filling in place, so settle can
        // watch it for the record sent after this line.
        List<JsonObject> agreements = BackendStandIn.shared().account(email).agreements;
        SignedIn.settle(() -> !agreements.isEmpty() && !logouts.isEmpty());

        // The newest agreement must carry agree_flag 0, and the broadcast list must hold that one
        // action once.
        assertEquals(0, agreements.get(agreements.size() - 1).get("agree_flag").getAsInt());
        assertEquals(List.of("action_logout_type_no_tourist"), logouts);
    }
}
