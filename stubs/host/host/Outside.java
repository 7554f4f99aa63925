// The start's outside (test scope): the phone's link resolution, the web pages the app opens, the servers' side.
package host;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import backend.BackendStandIn;
import fitbit.FitbitStandIn;

import java.util.List;

/**
 * What lies outside the app in the start. An intent that names no screen goes to the app's own
 * activity whose manifest filter takes it (kitnew://..., exampleapp://auth/callback,
 * scaleapp://fitbit), as on a phone; what none takes opens outside (a browser page), and the page
 * opened last is kept. The steps: signin:EMAIL plays that page's part (the web sign-in page's
 * redirect carries a code that the backend stand-in issued for EMAIL, Fitbit's authorize page one
 * that the Fitbit stand-in issued for EMAIL); message:EMAIL=TEXT, notice:EMAIL=KIND,
 * friend:EMAIL=FROM_EMAIL, beta:EMAIL, publish:VERSION=RELEASE and config:FLAG set the backend's side.
 */
final class Outside {
    /** The page that the app opened last outside itself. */
    private static Intent page;

    private Outside() {
    }

    /** Names the app's activity that takes the intent; false (and kept as the page) when none does. */
    static boolean resolve(Context app, Intent intent) {
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(new Intent(intent).setPackage(app.getPackageName()), 0);
        if (found.isEmpty()) {
            page = intent;
            return false;
        }
        intent.setClassName(app, found.get(0).activityInfo.name);
        return true;
    }

    /** A singleTask activity is brought to the front with the intent rather than opened again. */
    static boolean singleTask(Context app, Intent intent) {
        try {
            return app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Plays one of the steps above; false when the step is not one of them. */
    static boolean step(Screens screens, String step, String arg) throws Exception {
        String name = step.substring(0, step.indexOf(':') + 1), key = arg.split("=", 2)[0];
        String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
        BackendStandIn backend = BackendStandIn.shared();
        if (name.equals("signin:")) {
            signIn(screens, arg);
        } else if (name.matches("message:|notice:|friend:|beta:") && !(backend.hasAccount(key) && (!name.equals("friend:") || backend.hasAccount(value)))) {
            System.out.println("  the backend has no such account");
        } else if (name.equals("message:") || name.equals("notice:")) {
            backend.message(key, name.equals("message:") ? value : value + " notice", name.equals("notice:") ? value : null);
        } else if (name.equals("beta:")) {
            backend.joinBeta(key);
        } else if (name.equals("friend:")) {
            backend.requestFriend(value, key);
        } else if (name.equals("publish:")) {
            backend.publish(key, value);
        } else if (name.equals("config:")) {
            backend.config(arg);
        } else {
            return false;
        }
        return true;
    }

    /** The user signs in as email on the page opened last and allows: it redirects to its redirect_uri. */
    private static void signIn(Screens screens, String email) throws Exception {
        Uri uri = page == null ? null : page.getData();
        String redirect = uri == null ? null : uri.getQueryParameter("redirect_uri");
        if (redirect == null) {
            System.out.println("  no sign-in page is open");
            return;
        }
        String code = uri.toString().startsWith(FitbitStandIn.shared().url())
                ? FitbitStandIn.shared().signIn(email, redirect) : BackendStandIn.shared().issueAuthCode(email);
        Uri.Builder back = Uri.parse(redirect).buildUpon().appendQueryParameter("code", code);
        if (uri.getQueryParameter("state") != null) {
            back.appendQueryParameter("state", uri.getQueryParameter("state"));
        }
        page = null;
        Intent intent = new Intent(Intent.ACTION_VIEW, back.build()).addCategory(Intent.CATEGORY_BROWSABLE);
        System.out.println("  redirect: " + intent.getData());
        if (resolve(screens.app, intent)) {
            screens.start(intent);
        } else {
            System.out.println("  (outside the app: " + intent + ")");
        }
    }
}
