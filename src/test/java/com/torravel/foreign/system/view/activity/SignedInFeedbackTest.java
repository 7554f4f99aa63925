package com.torravel.foreign.system.view.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import app.api.client.CommonParams;
import app.api.client.FitbitClient;
import app.api.client.RequestParams;
import backend.BackendStandIn;

import com.etekcity.health.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings list's feedback row opens the feedback form for a signed-in user too. */
@RunWith(RobolectricTestRunner.class)
public class SignedInFeedbackTest {

    @BeforeClass
    public static void startServer() {
        BackendStandIn.shared();
    }

    @Test
    public void feedbackOfASignedInUserReachesTheirAccount() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        String email = SignedIn.as("Fin");
        FeedBackNoLoginActivity form = Robolectric.buildActivity(FeedBackNoLoginActivity.class,
                FeedBackNoLoginActivity.createIntent(app, 2)).setup().get();
        ((EditText) form.findViewById(R.id.sendEmailAddressEt)).setText(email);
        ((EditText) form.findViewById(R.id.editText)).setText("The reminder came twice");
        form.findViewById(R.id.sendTv).performClick();
        SignedIn.settle(form::isFinishing);

        JsonArray mine = FitbitClient.getInstance().post(CommonParams.baseUrl + "feedbacks/list.json",
                new RequestParams()).getAsJsonArray("previous_ary");
        assertEquals(1, mine.size());
        JsonObject feedback = mine.get(0).getAsJsonObject();
        assertEquals("The reminder came twice", feedback.get("content").getAsString());
        assertEquals("2", feedback.get("feedback_type").getAsString());
    }
}
