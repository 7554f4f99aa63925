// The start (test scope, not a test): runs the app in its host here, Robolectric; see the class comment.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import backend.BackendStandIn;

import com.dravanex.scale.standin.ScaleStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the host program that a phone would be. It starts the backend stand-in on 127.0.0.1
 * (which sets app.server.url) before the app loads, launches the activity that the manifest names
 * MAIN/LAUNCHER, brings each activity the app starts to the front (and back, with results, when
 * one finishes), starts the services the app starts, and prints each screen that comes to the
 * front: its class, the texts it shows (text, hint, button labels), an open dialog and toasts; a
 * PNG of each goes to target/start/. Steps (arguments, or one argument with steps split by ';'):
 * tap:TEXT (or tap:#id_name), type:HINT=VALUE (or type:#id_name=VALUE), back, wait:SECONDS,
 * weigh:KG (the scale stand-in advertises a weigh-in of KG kg to the phone's BLE scans).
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

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<>();
    private final ScaleStandIn scale = new ScaleStandIn("CF:E6:10:20:30:40", "0A1B", 0, 500);
    private Activity shown;
    private Toast lastToast;
    private int shots;

    @BeforeClass
    public static void backend() {
        System.out.println("backend stand-in at " + BackendStandIn.shared().url());
    }

    @Test
    public void start() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(app, info.activityInfo.name);
        open(launcher, -1);
        settle();
        for (String step : System.getProperty("start.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            step(step);
            settle();
        }
    }

    private void step(String step) throws Exception {
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        if (step.startsWith("tap:")) {
            View view = find(root, arg, false);
            while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view == null) {
                System.out.println("  no view shows " + arg);
            } else {
                view.performClick();
            }
        } else if (step.startsWith("type:")) {
            View view = find(root, arg.substring(0, arg.indexOf('=')), true);
            if (view == null) {
                System.out.println("  no field " + arg);
            } else {
                ((EditText) view).setText(arg.substring(arg.indexOf('=') + 1));
            }
        } else if (step.equals("back")) {
            if (dialog != null && dialog.isShowing()) {
                dialog.onBackPressed();
            } else {
                top().onBackPressed();
            }
        } else if (step.startsWith("wait:")) {
            for (int i = 0; i < Double.parseDouble(arg) * 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
        } else if (step.startsWith("weigh:")) {
            scale.weightKg = Double.parseDouble(arg);
            for (int state = 1; state <= 3; state++) {
                scale.advertise(scale.advert121(state > 1, state));
                settle();
            }
        } else {
            System.out.println("  steps: tap:TEXT, type:HINT=VALUE, back, wait:SECONDS, weigh:KG");
        }
    }

    /** The view that shows text (or hint, for a field), or whose id name is #name. */
    private View find(View view, String text, boolean field) {
        if (!view.isShown()) {
            return null;
        }
        if (text.startsWith("#") ? view.getId() > 0 && text.substring(1).equals(idName(view))
                : view instanceof TextView && (field ? view instanceof EditText && text.equals(String.valueOf(((TextView) view).getHint()))
                : text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, field);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    private void open(Intent intent, int requestCode) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(false);
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (Screen screen : stack) {
                if (screen.controller.get().getClass() == type) {
                    while (top() != screen.controller.get()) {
                        close(false);
                    }
                    screen.controller.newIntent(intent);
                    return;
                }
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause();
        }
        stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
    }

    /** Closes the top screen; the one below gets its result and comes back. */
    private void close(boolean resume) {
        Screen screen = stack.remove(stack.size() - 1);
        ShadowActivity shadow = shadowOf(screen.controller.get());
        screen.controller.pause().stop().destroy();
        if (!stack.isEmpty() && resume) {
            Activity below = top();
            if (screen.requestCode >= 0) {
                shadowOf(below).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            stack.get(stack.size() - 1).controller.resume();
        }
    }

    /** Lets the app run: main looper, background work, started activities and services. */
    private void settle() throws Exception {
        for (int round = 0; round < 40; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(round < 10 ? 100 : 0));
            Thread.sleep(25);
            ShadowActivity.IntentForResult started = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                Class<?> type = Class.forName(service.getComponent().getClassName());
                Robolectric.buildService(type.asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
            }
            if (started != null && started.intent.getComponent() != null) {
                open(started.intent, started.requestCode);
            } else if (started != null) {
                System.out.println("  (outside the app: " + started.intent + ")");
            }
            while (!stack.isEmpty() && top().isFinishing()) {
                close(true);
            }
            if (stack.isEmpty()) {
                System.out.println("[the app closed]");
                return;
            }
        }
        report();
    }

    private void report() throws Exception {
        Activity activity = top();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            List<String> lines = new ArrayList<>();
            if (toast.getView() != null) {
                texts(toast.getView(), "", lines);
            }
            System.out.println("  toast: " + (lines.isEmpty() ? ShadowToast.getTextOfLatestToast() : String.join(" ", lines)));
        }
        boolean dialogShown = dialog != null && dialog.isShowing();
        if (activity == shown && !dialogShown) {
            return;
        }
        shown = activity;
        List<String> lines = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), "  ", lines);
        System.out.println("[" + activity.getClass().getName() + "]");
        System.out.println(String.join("\n", lines));
        View root = activity.getWindow().getDecorView();
        if (dialogShown) {
            lines.clear();
            texts(dialog.getWindow().getDecorView(), "    ", lines);
            System.out.println("  dialog:\n" + String.join("\n", lines));
            root = dialog.getWindow().getDecorView();
        }
        png(root, activity.getClass().getSimpleName() + (dialogShown ? "-dialog" : ""));
    }

    private void texts(View view, String indent, List<String> lines) {
        if (!view.isShown() && view.getParent() != null) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String line = text.getText().toString().trim().replace('\n', ' ');
            if (text.getHint() != null && text.getText().length() == 0) {
                line = "(hint: " + text.getHint() + ")";
            }
            if (!line.isEmpty()) {
                String kind = view instanceof EditText ? "field" : view instanceof android.widget.Button ? "button" : "text";
                lines.add(indent + kind + (view.getId() > 0 ? " #" + idName(view) : "") + ": " + line);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent, lines);
            }
        }
    }

    private String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }

    private void png(View root, String name) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start", String.format("%02d-%s.png", ++shots, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  png: " + file.getPath());
    }
}
