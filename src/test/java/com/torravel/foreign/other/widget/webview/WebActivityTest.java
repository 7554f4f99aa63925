/*
 * Signs an account in through UserRepository, opens WebActivity with a title and a page address in
 * its intent, and checks the title bar, the loaded URL and that JavaScript is on. It then calls
 * the activity's WebViewClient with an SSL error and clicks a button on the MessageDialog that
 * appears. Along the way it records which SslErrorHandler methods run, and in what order. The
 * @After hook clears the session key in CommonParams and in prefs, and the user held by
 * UserManager, so the sign-in does not carry into later tests.
 */
package com.torravel.foreign.other.widget.webview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import app.api.client.CommonParams;
import app.api.client.RequestParams;
import app.data.repository.UserRepository;
import app.db.DbManager;
import app.prefs.PrefsManager;
import backend.BackendStandIn;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.dialog.MessageDialog;
import com.torravel.foreign.user.model.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @After
    public void signOut() {
        CommonParams.setSessionKey(null);
        // remove only stages the change, and commit writes it before the next test reads prefs.
        PrefsManager.instanceOrNull().editConfig().remove("session_key").commit();
        UserManager.INSTANCE.clear();
    }

    @Test
    public void loadsThePageOfItsExtrasAndCancelsOnAnSslError() {
        // The page needs a signed-in user.
        Context context = RuntimeEnvironment.getApplication();
        // Prefs, the database and the backend are set up before the login call below.
        PrefsManager.getInstance(context);
        DbManager.INSTANCE.initDatabase(context);
        BackendStandIn.shared();
        RequestParams account = new RequestParams();
        // nanoTime makes the email unique, so each run registers a new account with the shared
        // backend.
        account.put("email", "web" + System.nanoTime() + "@example.com");
        account.put("password", "secret1");
        account.put("account_name", "Web");
        // toBlocking().single() waits for the login's single result, so loadUser below runs after
        // sign-in has finished.
        new UserRepository().loginWithAccount(account, false).toBlocking().single();
        UserManager.INSTANCE.loadUser(true);
        String url = "https://help-pages.example/scale/index.html?id=how_to_connect_fitbit";
        Intent intent = WebActivity.createIntent(RuntimeEnvironment.getApplication(), "Connect Fitbit", url);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        assertEquals("Connect Fitbit", activity.getTitleBar().getTitle().toString());
        WebView webView = activity.findViewById(R.id.webView);
        // The WebView loaded exactly the URL passed in the intent.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        List<String> got = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                got.add("proceed");
            }

            @Override
            public void cancel() {
                got.add("cancel");
            }
        };
        // Calls the client the way a WebView would on a certificate failure. The dialog that
        // results is picked up only after the looper has been idled.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler, null);
        shadowOf(getMainLooper()).idle();
        // getLatestDialog returns the most recently shown dialog, which here is the one raised by
        // the SSL error.
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.dialog_btn_bar)).getChildAt(2).performClick();
        // the page is cancelled at once (WebViewClient's check); the dialog's button comes after
        assertEquals(List.of("cancel", "proceed"), got);
    }
}
