/*
 * Drives account screens end to end under Robolectric against BackendStandIn's shared server,
 * which holds accounts, messages and anonymous feedback. Helpers imported from MessageCentreTest
 * sign up and sign in, read the latest toast, find views by text and pump the main looper until a
 * condition holds. setUp readies preferences and the database and re-enables click debounce.
 * signOut clears the session key, both preference stores and UserManager, so no test inherits
 * another's session or settings. find and loadedUrl let tests reach a screen's WebView and the
 * last URL it was asked to load.
 */
package com.torravel.foreign.user.view.activity;

import static android.os.Looper.getMainLooper;
import static com.torravel.foreign.user.view.activity.MessageCentreTest.signIn;
import static com.torravel.foreign.user.view.activity.MessageCentreTest.signUp;
import static com.torravel.foreign.user.view.activity.MessageCentreTest.toast;
import static com.torravel.foreign.user.view.activity.MessageCentreTest.waitUntil;
import static com.torravel.foreign.user.view.activity.MessageCentreTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.client.CommonParams;
import app.user.service.UserServiceTest;
import app.auth.login.AuthWebLogin;
import app.data.repository.UserRepository;
import app.db.DbManager;
import app.prefs.PrefsManager;
import app.user.service.UserService2;
import app.user.view.TipView;
import backend.BackendStandIn;

import com.etekcity.health.R;
import com.google.gson.JsonObject;
import com.torravel.foreign.system.model.FeedBackModel;
import com.torravel.foreign.system.view.activity.FeedBackNoLoginActivity;
import com.torravel.foreign.system.view.widget.PhotoViewActivity;
import com.torravel.foreign.user.model.MessageModel;
import com.torravel.foreign.user.model.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Feedback, password change, web pages, notices and web sign-in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * The field is static, so every test shares one server and its accounts persist between tests.
     * signUp therefore makes each address unique.
     */
    static final BackendStandIn server = BackendStandIn.shared();
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance(context);
        DbManager.INSTANCE.initDatabase(context);
        MessageCentreTest.resetClicks();
    }

    @After
    public void signOut() {
        CommonParams.setSessionKey(null);
        // Both stores are cleared, because the tests write the session key into config and the
        // language and the stop-server flag into persistent.
        PrefsManager.instanceOrNull().editConfig().clear().commit();
        PrefsManager.instanceOrNull().editPersistent().clear().commit();
        UserManager.INSTANCE.clear();
    }

    /**
     * Depth-first search that checks a parent before its children and returns the first view of
     * the type. It returns null when the tree has none, so a caller that dereferences the result
     * fails with a NullPointerException.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String loadedUrl(WebView webView) {
        // Returns what the shadow recorded as the last loadUrl argument; no page is actually
        // fetched or rendered.
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void feedbackWithoutAccountIsCheckedAndReachesTheServer() throws InterruptedException {
        // With isLogin false, tapping a type must open FeedBackNoLoginActivity, as the assertions
        // below require.
        FeedBackTypeActivity types = Robolectric.buildActivity(FeedBackTypeActivity.class,
                new Intent(context, FeedBackTypeActivity.class).putExtra("isLogin", false)).setup().get();
        RecyclerView list = find(types.getWindow().getDecorView(), RecyclerView.class);
        // Five rows must already be laid out. Row 1 is the one labelled R.string.feedBack_BLE, and
        // the server later records it as feedback_type "1".
        assertEquals(5, list.getChildCount());
        assertEquals(context.getString(R.string.feedBack_BLE), find(list.getChildAt(1), TextView.class).getText().toString());
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(types).getNextStartedActivity();
        assertEquals(FeedBackNoLoginActivity.class.getName(), opened.getComponent().getClassName());

        FeedBackNoLoginActivity screen = Robolectric.buildActivity(FeedBackNoLoginActivity.class, opened).setup().get();
        View send = screen.findViewById(R.id.sendTv);
        // The first send has both fields empty. The e-mail is checked before the content, so the
        // e-mail prompt is the toast.
        send.performClick();
        assertEquals(context.getString(R.string.feedBack_email_address_prompt), toast());
        ((TextView) screen.findViewById(R.id.sendEmailAddressEt)).setText("fay@example.com");
        // ButterKnife's debounce turns clicks off after one click and posts the re-enabling to the
        // main looper. Idling runs that post; otherwise the next performClick would be swallowed.
        shadowOf(getMainLooper()).idle();
        send.performClick();
        assertEquals(context.getString(R.string.feedback_content_should_not_empty), toast());
        // Neither rejected attempt may reach the server, so its anonymous list is still empty.
        assertTrue(server.anonymousFeedbacks().isEmpty());

        ((TextView) screen.findViewById(R.id.editText)).setText("The scale does not connect");
        shadowOf(getMainLooper()).idle();
        send.performClick();
        // The screen finishing marks the end of the send, and only then are the server's list and
        // the toast read.
        waitUntil(screen::isFinishing);
        JsonObject sent = server.anonymousFeedbacks().get(0);
        assertEquals("fay@example.com", sent.get("email").getAsString());
        assertEquals("The scale does not connect", sent.get("content").getAsString());
        assertEquals("1", sent.get("feedback_type").getAsString());
        assertEquals(context.getString(R.string.FeedBackViewController_sendSuccess), toast());
    }

    @Test
    public void feedbackReplyShowsItsImagesAndIsMarkedRead() throws InterruptedException {
        // The first account stays signed out while a second account signs in and calls addUser
        // with the first one's address. That leaves a message in the first account on the server,
        // whose id the reply reuses so that the read mark can be observed.
        String ann = signUp("Ann");
        signIn(signUp("Bob"), "secret1");
        UserServiceTest.await(new UserService2().addUser(ann));
        signIn(ann, "secret1");
        MessageModel reply = new MessageModel();
        reply.msgId = server.account(ann).messages.get(0).get("id").getAsLong();
        reply.type = "feedbacks";
        reply.page = "detail";
        reply.content = "Thank you, it is fixed";
        reply.sendTime = "2026-12-01 10:00:00";
        android.app.Activity centre = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // openMessage on a plain Activity returns true and starts an intent for type feedbacks
        // with page detail. FeedbackDetailActivity is then built from that intent.
        assertTrue(reply.openMessage(centre));
        Intent link = shadowOf(centre).getNextStartedActivity();
        FeedbackDetailActivity detail = Robolectric.buildActivity(FeedbackDetailActivity.class, link).setup().get();
        assertTrue(withText(detail.getWindow().getDecorView(), "Thank you, it is fixed") != null);
        // Opening the detail must set the server message's operate_status to 1; waitUntil polls
        // because the update is asynchronous.
        waitUntil(() -> server.account(ann).messages.get(0).get("operate_status").getAsInt() == 1);

        FeedBackModel model = new FeedBackModel();
        model.content = "Weight jumps";
        model.createdAt = "1764583200";
        model.imageBaseUrl = "file:///sdcard/";
        model.imageNames = new String[]{"a.jpg", "b.jpg"};
        // Built through IntentFactory.createIntent from a model with two image names, so the grid
        // must hold two children.
        FeedbackDetailActivity withImages = Robolectric.buildActivity(FeedbackDetailActivity.class,
                FeedbackDetailActivity.IntentFactory.createIntent(context, model)).setup().get();
        assertEquals(View.VISIBLE, withImages.imageGridLayout.getVisibility());
        assertEquals(2, withImages.imageGridLayout.getChildCount());
        // Clicking a grid cell, here the second image, starts PhotoViewActivity.
        withImages.imageGridLayout.getChildAt(1).performClick();
        assertEquals(PhotoViewActivity.class.getName(),
                shadowOf(withImages).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordChangeRefusesABadFormatAndTheNewPasswordSignsIn() throws InterruptedException {
        String gus = signUp("Gus");
        signIn(gus, "secret1");
        ModifyUserPwdActivity screen = Robolectric.buildActivity(ModifyUserPwdActivity.class).setup().get();
        screen.oldPwdEd.setText("secret1");
        screen.newPwdEd.setText("abc");
        screen.confirmNewPwd.setText("abc");
        screen.upDatePwdBtn.performClick();
        // A three-character password fails the format check, whose message is
        // R.string.register_password.
        assertEquals(context.getString(R.string.register_password), toast());
        // Same debounce reason as in the feedback test: idling re-enables clicks before the second
        // submit.
        shadowOf(getMainLooper()).idle();

        screen.newPwdEd.setText("secret22");
        screen.confirmNewPwd.setText("secret22");
        screen.upDatePwdBtn.performClick();
        waitUntil(screen::isFinishing);
        assertEquals(context.getString(R.string.change_data), toast());
        // Signing in again with the new password must return a session key, which shows the server
        // stored the change.
        JsonObject signedIn = new UserRepository().bindAccount(gus, "secret22", "").toBlocking().single();
        assertTrue(signedIn.has("terminal_user_session_key"));
    }

    @Test
    public void webPagesLoadTheUrlTheirExtrasSelect() {
        // The privacy URL carries the session key from the config store, so the key is written
        // before the activity is built.
        PrefsManager.instanceOrNull().editConfig().putString("session_key", "k123").commit();
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                PrivacyPolicyActivity.Companion.createIntent(context, 0)).setup().get();
        String url = loadedUrl(privacy.webView);
        assertTrue(url, url.startsWith(server.url() + "user/home/privacy_policy?locale="));
        assertTrue(url, url.contains("terminal_user_session_key=k123"));
        // The back link's scheme is the app name in lower case. shouldOverrideUrlLoading must
        // return true for it and finish the activity.
        String back = context.getString(R.string.app_name).toLowerCase() + "://center.help/back";
        assertTrue(shadowOf(privacy.webView).getWebViewClient().shouldOverrideUrlLoading(privacy.webView, back));
        assertTrue(privacy.isFinishing());

        PrivacyPolicyActivity help = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                PrivacyPolicyActivity.Companion.createIntent(context, 2)).setup().get();
        assertTrue(loadedUrl(help.webView).startsWith("http://h5.helpcenter.example/"));

        SingleWebViewActivity terms = Robolectric.buildActivity(SingleWebViewActivity.class,
                SingleWebViewActivity.Companion.createIntent(context, 0)).setup().get();
        // The terms page is compared exactly, so no locale or session key may be appended to it.
        assertEquals("https://smartapi.vendor.example/vold/user/templates/terms/terms-of-use-en.html",
                loadedUrl(find(terms.getWindow().getDecorView(), WebView.class)));
        assertEquals(context.getString(R.string.terms_of_use), terms.getTitleBar().getTitle().toString());

        // no screen opens these two; neither takes extras: the older notice page in the chosen language,
        // the registration terms under their title
        PrefsManager.instanceOrNull().editPersistent().putString("sp_key_language", "ko").commit();
        // The language is read from sp_key_language in the persistent store, written just above,
        // and is appended to the URL as locale.
        H5WithdrawalActivity older = Robolectric.buildActivity(H5WithdrawalActivity.class).setup().get();
        assertEquals("http://files.example/h5/account-transfer.html?&locale=ko",
                loadedUrl(find(older.getWindow().getDecorView(), WebView.class)));
        ProtocolActivity registration = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        assertEquals(context.getString(R.string.RegisterViewController_approval), registration.getTitleBar().getTitle().toString());
    }

    @Test
    public void noticesKeepTheirBackRules() {
        signIn(signUp("Hal"), "secret1");
        long master = UserManager.INSTANCE.getMasterUser().userId;
        // The closed-beta notice type loads its own page. The persistent store holds no language
        // here because signOut clears it after each test.
        WithdrawalActivity beta = Robolectric.buildActivity(WithdrawalActivity.class,
                WithdrawalActivity.intent(context, "type_closed_beta")).setup().get();
        assertEquals("https://files.companionapp.example/h5/transfer.html?&locale=&hasvesync=0",
                loadedUrl(find(beta.getWindow().getDecorView(), WebView.class)));
        // the page's companion-app link: without the app, its page in the store
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.example.companionapp")).setPackage("com.android.vending"), app("com.android.vending"));
        // Only the store's VIEW intent resolves at this point, so the link must open the store
        // page.
        assertEquals("market://details?id=com.example.companionapp", tapLink(beta).getDataString());
        // For this notice type the title bar's back button finishes the screen.
        beta.getTitleBar().getBackBtn().performClick();
        assertTrue(beta.isFinishing());
        // with the app installed, the app's sign-in link with the account's e-mail and code
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.companionapp"), app("com.example.companionapp"));
        // Both package registrations now resolve, so the limit-login notice's link must open the
        // companion app instead of the store.
        String email = UserManager.INSTANCE.getMasterUser().account;
        Uri login = tapLink(Robolectric.buildActivity(WithdrawalActivity.class,
                WithdrawalActivity.intent(context, "type_limit_login")).setup().get()).getData();
        // The part before &code= must be the sign-in link with the master's e-mail. The code is
        // checked separately, by its decoded prefix only.
        assertEquals("companionapp://login?email=" + email, login.toString().substring(0, login.toString().indexOf("&code=")));
        // The code is URL-safe Base64 and is decoded with the same flag before its prefix is
        // compared.
        assertTrue(new String(Base64.decode(login.getQueryParameter("code"), Base64.URL_SAFE)).startsWith("01##" + email + "##"));
        // The flag is kept per master user: its key is the fixed prefix followed by the master's
        // id. It must be stored as true, since the fallback passed is false.
        assertTrue(PrefsManager.instanceOrNull().getBoolean("key_close_allow_beta_test" + master, false, true));

        // With the forever-stop flag set, the stop-server notice must consume BACK and stay open.
        PrefsManager.instanceOrNull().editPersistent().putBoolean("key_forever_stop_server_flag", true).commit();
        WithdrawalActivity stopped = Robolectric.buildActivity(WithdrawalActivity.class,
                WithdrawalActivity.intent(context, "type_stop_server")).setup().get();
        assertTrue(stopped.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(stopped.isFinishing());

        // With the flag cleared, the same notice type lets the title bar's back button finish it.
        PrefsManager.instanceOrNull().editPersistent().putBoolean("key_forever_stop_server_flag", false).commit();
        WithdrawalActivity notice = Robolectric.buildActivity(WithdrawalActivity.class,
                WithdrawalActivity.intent(context, "type_stop_server")).setup().get();
        notice.getTitleBar().getBackBtn().performClick();
        assertTrue(notice.isFinishing());
    }

    /**
     * Robolectric's package manager returns this entry for the registered intent. A package and
     * class name in activityInfo are enough for it to resolve.
     */
    private static ResolveInfo app(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }

    /** A tap on the notice page's companion-app link; the activity that it starts. */
    private static Intent tapLink(WithdrawalActivity notice) {
        // The WebView is given both an anchor hit-test result and the URL, as a tap on a link
        // would supply. The one-second idle runs main-looper work delayed by up to that long
        // before the started intent is read; the result is null if nothing started.
        WebView page = find(notice.getWindow().getDecorView(), WebView.class);
        String link = "hostapp://download/companionapp";
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return shadowOf(notice).getNextStartedActivity();
    }

    @Test
    public void webLoginWithAnIssuedCodeSignsInAndAnUnknownCodeShowsTheError() throws InterruptedException {
        String ivy = signUp("Ivy");
        List<String> tips = new ArrayList<>();
        FeedBackTypeActivity host = Robolectric.buildActivity(FeedBackTypeActivity.class).setup().get();
        // Each TipView callback appends a marker to tips, which waitUntil polls. getContext
        // returns the host so that toasts and dialogs have an activity, and the navigation methods
        // do nothing.
        AuthWebLogin.bindProgressView(new TipView() {
            public void showErrorCode(int code) { tips.add("error " + code); }
            public void dismissDialog() { tips.add("dismiss"); }
            public void showRetry() { tips.add("signed in"); }
            public Context getContext() { return host; }
            public void startActivity(Intent intent) { }
            public void startActivityForResult2(Intent intent) { }
            public void finish() { }
        });
        // The auth URL and e-mail are static settings that launch reads; the redirect_uri and
        // emailValue assertions below depend on them.
        AuthWebLogin.setAuthUrl("https://auth.example/oauth/authorize?");
        AuthWebLogin.setEmail(ivy);
        AuthWebLogin.launch(host);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals("exampleapp://auth/callback", page.getData().getQueryParameter("redirect_uri"));
        assertEquals(ivy, page.getData().getQueryParameter("emailValue"));

        // An unknown code must end with dismissDialog and the server's error text as a toast.
        AuthWebLogin.loginWithCode("no-such-code");
        waitUntil(() -> tips.contains("dismiss"));
        assertEquals("Invalid authorization code", toast());

        // A code the server issued for this account must reach showRetry. It also makes the
        // account the local main user and persists the session key under session_key in the config
        // store.
        AuthWebLogin.loginWithCode(server.issueAuthCode(ivy));
        waitUntil(() -> tips.contains("signed in"));
        assertEquals(ivy, new UserRepository().findMainUser().getEmail());
        assertEquals(CommonParams.getSessionKey(), PrefsManager.instanceOrNull().getString("session_key", null));

        // the sign-in screen takes only a redirect that carries back the state its launch sent
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AuthWebLogin.launch(login);
        String state = shadowOf(login).getNextStartedActivity().getData().getQueryParameter("state");
        String redirect = "exampleapp://auth/callback?code=" + server.issueAuthCode(ivy) + "&state=";
        // A redirect whose state is "xyz" does not match the launch, so no dialog may be showing.
        // Only the redirect with the real state goes on to start the next activity.
        login.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect + "xyz")));
        // getLatestDialog is null when no dialog was ever shown, hence the two-part check.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        login.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect + state)));
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
    }
}
