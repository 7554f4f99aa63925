/*
 * Fills in FeedBackNoLoginActivity for a freshly signed-in account and picks a picture by
 * answering the gallery request itself. It checks both the upload and the feedback that reaches
 * the account. The picture's bytes come from the shadow content resolver, and the upload lands in
 * UploadStandIn's appspace. The sent feedback is read back from feedbacks/list.json, where its
 * file path must equal the uploaded key.
 */
package com.torravel.foreign.system.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import app.api.client.CommonParams;
import app.api.client.FitbitClient;
import app.api.client.RequestParams;
import backend.BackendStandIn;
import backend.UploadStandIn;

import com.etekcity.health.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

/** The settings list's feedback row opens the feedback form for a signed-in user too, with a picture. */
@RunWith(RobolectricTestRunner.class)
public class SignedInFeedbackTest {

    /**
     * Starts the shared BackendStandIn and UploadStandIn once for the class.
     */
    @BeforeClass
    public static void startServer() {
        BackendStandIn.shared();
        UploadStandIn.shared();
    }

    @Test
    public void feedbackOfASignedInUserReachesTheirAccount() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        String email = SignedIn.as("Fin");
        FeedBackNoLoginActivity form = Robolectric.buildActivity(FeedBackNoLoginActivity.class,
                FeedBackNoLoginActivity.createIntent(app, 2)).setup().get();
        ((EditText) form.findViewById(R.id.sendEmailAddressEt)).setText(email);
        ((EditText) form.findViewById(R.id.editText)).setText("The reminder came twice");
        // a picture picked in the gallery is uploaded at once
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4×4 PNG gives exact bytes to compare with what the upload stored.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers the bytes under the picked URI, so reading that URI through the app's content
        // resolver returns this PNG.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        ((GridView) form.findViewById(R.id.publishImageGv)).getChildAt(0).performClick();
        // Tapping the first grid cell must start a gallery pick for result, which the test answers
        // with RESULT_OK and the picked URI.
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Waits until the adapter reports the upload done and exactly one file sits in appspace;
        // settle does not assert, so the checks below fail instead if it timed out.
        SignedIn.settle(() -> form.imageAdapter.isUploadFinished() && UploadStandIn.shared().files("appspace").size() == 1);
        Map.Entry<String, byte[]> stored = UploadStandIn.shared().files("appspace").entrySet().iterator().next();
        assertArrayEquals(png.toByteArray(), stored.getValue());
        form.findViewById(R.id.sendTv).performClick();
        SignedIn.settle(form::isFinishing);

        // The 2 given to createIntent comes back as feedback_type, and the account's only feedback
        // carries the uploaded key as its file path.
        JsonArray mine = FitbitClient.getInstance().post(CommonParams.baseUrl + "feedbacks/list.json",
                new RequestParams()).getAsJsonArray("previous_ary");
        assertEquals(1, mine.size());
        JsonObject feedback = mine.get(0).getAsJsonObject();
        assertEquals("The reminder came twice", feedback.get("content").getAsString());
        assertEquals("2", feedback.get("feedback_type").getAsString());
        assertEquals(stored.getKey(), feedback.getAsJsonArray("file_paths").get(0).getAsString());
    }
}
