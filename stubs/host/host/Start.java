// The start (test scope, not a test): runs the app in its host here, Robolectric; see the class comment.
package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import backend.BackendStandIn;
import backend.UploadStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the host program that a phone would be. It starts the backend stand-in on 127.0.0.1
 * (which sets app.server.url) and the upload stand-in (app.upload.url) before the app loads,
 * launches the activity that the manifest names MAIN/LAUNCHER (Screens), and prints each screen
 * that comes to the front: its class, the texts it shows (text, hint, button labels; none that another view covers), an open
 * dialog or pop-up window and toasts; a PNG of each goes to target/start/. The screen is drawn
 * after every step. Steps (arguments, or one argument with
 * steps split by ';'): tap:TEXT (or tap:#id_name, tap:@x,y or an area @x1-x2,y1-y2 in px), drag:@x1,y1-x2,y2,
 * type:HINT=VALUE (or type:#id_name=VALUE), refuse:location (or storage, or a permission name), bluetooth:off (or on),
 * back, wait:SECONDS, weigh:KG (the scale stand-in advertises a weigh-in of KG kg to the phone's
 * BLE scans), stored:KG@DAYS (the scale keeps a reading of KG kg taken DAYS days ago and hands it over after
 * its next weigh-in), account:EMAIL=PASSWORD (an account that exists on the backend stand-in beforehand),
 * code:HINT=EMAIL (types the code the stand-in mailed to EMAIL).
 * Run: mvn -B -q test-compile exec:exec@start -Dsteps="tap:English;tap:Next"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        System.setProperty("start.steps", String.join(";", args));
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Screens screens;
    private String shown;
    private Toast lastToast;
    private int shots;
    private Bitmap drawn;

    @BeforeClass
    public static void backend() {
        System.out.println("backend stand-in at " + BackendStandIn.shared().url());
        UploadStandIn.shared();
        fitbit.FitbitStandIn.shared();
    }

    @Test
    public void start() throws Exception {
        // the app fetches the service's configuration when it starts: leading config: steps are set before
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (!step.trim().startsWith("config:")) break;
            BackendStandIn.shared().config(step.trim().substring("config:".length()));
        }
        screens = Screens.launch();
        report();
        for (String step : System.getProperty("start.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty() || screens.top() == null) {
                continue;
            }
            System.out.println("> " + step);
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (Outside.step(screens, step, arg)) {
                report();
                continue;
            }
            boolean done = true;
            if (step.startsWith("tap:")) {
                done = screens.tap(arg);
            } else if (step.startsWith("drag:@") && arg.contains("-")) {
                screens.drag(arg.substring(1, arg.indexOf('-')), arg.substring(arg.indexOf('-') + 1));
            } else if (step.startsWith("refuse:")) {
                screens.refuse(arg);
            } else if (step.startsWith("bluetooth:")) {
                screens.bluetooth(arg.equals("on"));
            } else if (step.startsWith("type:") && arg.contains("=")) {
                done = screens.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else if (step.equals("back")) {
                screens.back();
            } else if (step.startsWith("wait:")) {
                screens.waitFor(Double.parseDouble(arg));
            } else if (step.startsWith("weigh:")) {
                screens.weigh(Double.parseDouble(arg));
            } else if (step.startsWith("stored:") && arg.contains("@")) {
                screens.scale.stored.add(new double[]{Double.parseDouble(arg.substring(0, arg.indexOf('@'))),
                        System.currentTimeMillis() - Double.parseDouble(arg.substring(arg.indexOf('@') + 1)) * 86_400_000L});
            } else if (step.startsWith("code:") && arg.contains("=")) {
                done = screens.type(arg.substring(0, arg.indexOf('=')), BackendStandIn.shared().mailedCode(arg.substring(arg.indexOf('=') + 1)));
            } else if (step.startsWith("account:") && arg.contains("=")) {
                account(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else {
                System.out.println("  steps: tap:TEXT, drag:@X1,Y1-X2,Y2, type:HINT=VALUE, refuse:location, bluetooth:off, back, wait:SECONDS, weigh:KG, stored:KG@DAYS, account:EMAIL=PASSWORD, code:HINT=EMAIL");
            }
            if (!done) {
                System.out.println("  nothing on the screen (enabled, not covered) shows " + arg);
            }
            report();
        }
    }

    /** An account made on the backend stand-in beforehand, as another phone would have made it. */
    private static void account(String email, String password) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(
                BackendStandIn.shared().url() + "users/sign_up.json").openConnection();
        http.setDoOutput(true);
        String form = "email=" + java.net.URLEncoder.encode(email, "UTF-8") + "&password="
                + java.net.URLEncoder.encode(password, "UTF-8") + "&account_name=" + java.net.URLEncoder.encode(email.split("@")[0], "UTF-8");
        http.getOutputStream().write(form.getBytes("UTF-8"));
        System.out.println("  backend: " + new String(http.getInputStream().readAllBytes(), "UTF-8").replaceAll("\\s+", " ").substring(0, 60) + "...");
    }

    private void report() throws Exception {
        Activity activity = screens.top();
        if (activity == null) {
            System.out.println("[the app closed]");
            return;
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            List<String> lines = new ArrayList<>();
            if (toast.getView() != null) {
                texts(toast.getView(), "", lines);
            }
            System.out.println("  toast: " + (lines.isEmpty() ? ShadowToast.getTextOfLatestToast() : String.join(" ", lines)));
        }
        View over = screens.over();
        List<String> lines = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), "  ", lines);
        String screen = "[" + activity.getClass().getName() + "]\n" + String.join("\n", lines);
        // drawn after every step, as a phone draws its screen; printed when its texts changed, saved when
        // its picture changed
        Bitmap bitmap = draw(activity.getWindow().getDecorView());
        if (over != null) {
            bitmap = draw(over);
        }
        if (!screen.equals(shown) || over != null) {
            shown = screen;
            System.out.println(screen);
        }
        if (over != null) {
            lines.clear();
            texts(over, "    ", lines);
            System.out.println("  " + (over.getClass().getName().contains("Popup") ? "pop-up" : "dialog") + ":\n" + String.join("\n", lines));
        }
        if (bitmap != null && (drawn == null || !bitmap.sameAs(drawn))) {
            png(bitmap, activity.getClass().getSimpleName() + (over != null ? "-dialog" : ""));
        }
        drawn = bitmap;
    }

    private void texts(View view, String indent, List<String> lines) {
        if (!view.isShown() && view.getParent() != null) {
            return;
        }
        if (view instanceof TextView && !Screens.covered(view)) {
            TextView text = (TextView) view;
            String line = text.getText().toString().trim().replace('\n', ' ');
            if (text.getHint() != null && text.getText().length() == 0) {
                line = "(hint: " + text.getHint() + ")";
            }
            if (!line.isEmpty()) {
                String kind = view instanceof EditText ? "field" : view instanceof Button ? "button" : "text";
                lines.add(indent + kind + (view.getId() > 0 ? " #" + Screens.idName(view) : "") + ": " + line);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent, lines);
            }
        }
    }

    private static Bitmap draw(View root) {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void png(Bitmap bitmap, String name) throws Exception {
        File file = new File("target/start", String.format("%02d-%s.png", ++shots, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  png: " + file.getPath());
    }
}
