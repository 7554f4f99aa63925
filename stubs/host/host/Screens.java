// The start's screen stack (test scope): what the phone's system does with the app's activities.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravanex.scale.standin.ScaleStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The activities of the app as the phone's system keeps them: launches the activity that the
 * manifest names MAIN/LAUNCHER, brings each activity the app starts to the front (CLEAR_TASK and
 * CLEAR_TOP as the flags say), closes finished ones and hands their result to the one below,
 * starts the services the app starts, and lets the main looper and background work run. A user's
 * hand: tap a view by its text (or #id name, or @x,y), drag, type into a field by its hint (or #id name), back,
 * wait; an open pop-up window or dialog takes them first, and text or a field that another view covers takes
 * none. The user's answers to permissions and Bluetooth (broadcast as a phone does); and the scale stand-in
 * weighs, and hands over the readings it stored.
 */
public class Screens {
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

    public final Application app = RuntimeEnvironment.getApplication();
    public final ScaleStandIn scale = new ScaleStandIn("CF:E6:10:20:30:40", "0001", 0, 500);
    private final List<Screen> stack = new ArrayList<>();
    private final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();
    private final java.util.Set<String> refused = new java.util.HashSet<>();
    private ShadowActivity.PermissionsRequest answered;
    private int bluetoothState = BluetoothAdapter.STATE_ON;
    private BluetoothLeScanner scanner;

    /** Starts the app as the launcher does and lets its route run. */
    public static Screens launch() throws Exception {
        Screens screens = new Screens();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        screens.scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // the phone's user allowed what the app asks for
        shadowOf(screens.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as on a phone, the public folders (Pictures ...) lie inside the external storage folder
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(screens.app.getPackageName());
        launcher.setClassName(screens.app, screens.app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        screens.open(launcher, -1);
        screens.settle();
        return screens;
    }

    /** The user turns Bluetooth on or off. */
    public void bluetooth(boolean on) throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        settle();
    }

    /**
     * What a phone does when its Bluetooth turns on or off (by the user, or by the app's enable()):
     * it broadcasts ACTION_STATE_CHANGED; turned off, its scans stop and the scale's link drops.
     */
    private void bluetoothChanged() {
        int state = BluetoothAdapter.getDefaultAdapter().getState();
        if (state == bluetoothState) {
            return;
        }
        if (state == BluetoothAdapter.STATE_OFF) {
            for (ScanCallback callback : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
                scanner.stopScan(callback);
            }
            for (BluetoothGatt gatt : shadowOf(scale.device()).getBluetoothGatts()) {
                if (shadowOf(gatt).isConnected()) {
                    shadowOf(gatt).notifyDisconnection(scale.macString());
                }
            }
        }
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, bluetoothState));
        bluetoothState = state;
    }

    /** The user refuses a permission, now and when asked: location (fine and coarse), storage, or a name of android.permission. */
    public void refuse(String permission) {
        List<String> names = permission.equals("location") ? List.of(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) : List.of("android.permission." + (permission.equals("storage")
                ? "WRITE_EXTERNAL_STORAGE" : permission.toUpperCase()));
        refused.addAll(names);
        shadowOf(app).denyPermissions(names.toArray(new String[0]));
    }

    /** The user answers the front screen's permission request: allows all but what was refused. */
    private void answerPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (!refused.contains(request.requestedPermissions[i])) {
                shadowOf(app).grantPermissions(request.requestedPermissions[i]);
            }
            results[i] = app.checkSelfPermission(request.requestedPermissions[i]);
        }
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Opens a screen as its caller would, in front of what is open. */
    public void start(Intent intent) throws Exception {
        open(intent, -1);
        settle();
    }

    /** The activity in front, or null when the app closed. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The open pop-up window's (a PopupWindow) or dialog's window over the front activity, or null. */
    public View over() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return popup != null && popup.isShowing() ? popup.getContentView().getRootView()
                : dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /** The open pop-up's or dialog's window, else the front activity's. */
    public View root() {
        return over() != null ? over() : top().getWindow().getDecorView();
    }

    /** Taps the view (or its nearest clickable parent) that shows text; false when none or disabled. */
    public boolean tap(String text) throws Exception {
        if (text.startsWith("@")) {
            // a finger at x,y (px, as in the screen's PNG); at x1-x2,y1-y2 it feels over that area,
            // 5 px apart, until the screen reacts (opens another or closes)
            String[] xy = text.substring(1).split(",");
            String[] xs = (xy[0] + "-" + xy[0]).split("-"), ys = (xy[1] + "-" + xy[1]).split("-");
            Activity front = top();
            search:
            for (int y = Integer.parseInt(ys[0]); y <= Integer.parseInt(ys[1]); y += 5) {
                for (int x = Integer.parseInt(xs[0]); x <= Integer.parseInt(xs[1]); x += 5) {
                    long t = android.os.SystemClock.uptimeMillis();
                    for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                        root().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0));
                    }
                    shadowOf(Looper.getMainLooper()).idle();
                    if (front.isFinishing() || shadowOf(front).peekNextStartedActivityForResult() != null) {
                        break search;
                    }
                }
            }
            settle();
            return true;
        }
        View view = find(root(), text, false);
        while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view != null && view.isEnabled()) {
            view.performClick();
            settle();
        }
        return view != null && view.isEnabled();
    }

    public boolean type(String field, String value) throws Exception {
        View view = find(root(), field, true);
        if (view != null) {
            ((EditText) view).setText(value);
            settle();
        }
        return view != null;
    }

    /**
     * A finger pressed at x1,y1, moved to x2,y2 in 20 steps 16 ms apart, held there and lifted (px,
     * as in the screen's PNG), through the touch pipeline; the looper runs between the moves.
     */
    public void drag(String from, String to) throws Exception {
        View root = root();
        String[] a = from.split(","), b = to.split(",");
        float x1 = Float.parseFloat(a[0]), y1 = Float.parseFloat(a[1]), x2 = Float.parseFloat(b[0]), y2 = Float.parseFloat(b[1]);
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 21; i++) {
            // the last move, after 150 ms held still, stops the finger (no fling)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i <= 20 ? 16 : 150));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * Math.min(i, 20) / 20, y1 + (y2 - y1) * Math.min(i, 20) / 20, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
        settle();
    }

    public void back() throws Exception {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            top().onBackPressed();
        }
        settle();
    }

    public void waitFor(double seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        settle();
    }

    /**
     * The scale stand-in, a scale of the frame protocol, weighs kg: unless the app holds its link,
     * it advertises until the app connects it (as the measure tab connects a scanned scale), then
     * sends the live weight and the finished reading; a screen that only lists scanned scales
     * (binding) just sees it, and with the phone's Bluetooth off nothing hears it. Then it hands
     * over the readings it stored: it asks for the time (0x14), acknowledges the app's time frame
     * (0x20) with 0x21 and answers the app's request (0x22) with its 0x23 records.
     */
    public void weigh(double kg) throws Exception {
        scale.weightKg = kg;
        List<BluetoothGatt> gatts = shadowOf(scale.device()).getBluetoothGatts();
        if (gatts.isEmpty() || !shadowOf(gatts.get(gatts.size() - 1)).isConnected()) {
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                System.out.println("  (the phone's Bluetooth is off: nothing hears the scale)");
                return;
            }
            int links = gatts.size();
            scale.advertise(scale.advertGatt("QN-Scale", 0xfff0));
            settle();
            if (shadowOf(scale.device()).getBluetoothGatts().size() == links) {
                return; // nothing connected it (a scan that lists scales): it only woke up
            }
            scale.acceptConnection(ScaleStandIn.PROTOCOL_SERVICES);
            scale.notify("fff1", ScaleStandIn.wifiScaleInfo(0x20, 0x07));
            settle();
            scale.acceptWrite("fff2");
        }
        scale.notify("fff1", scale.wifiWeight(0x20, 0, 0));
        settle();
        scale.notify("fff1", scale.wifiWeight(0x20, 1, 0));
        settle();
        if (!scale.stored.isEmpty()) {
            scale.notify("fff1", ScaleStandIn.frame(0x14, 0x20));
            settle();
            if (written() == 0x20) {
                scale.notify("fff1", ScaleStandIn.frame(0x21, 0x20));
                settle();
            }
            if (written() == 0x22) {
                for (byte[] record : scale.wifiStoredRecords(0x20)) {
                    scale.notify("fff1", record);
                }
                settle();
            }
        }
    }

    /** The command of the frame that the app wrote to the scale last. */
    private int written() {
        List<BluetoothGatt> gatts = shadowOf(scale.device()).getBluetoothGatts();
        byte[] frame = shadowOf(gatts.get(gatts.size() - 1)).getLatestWrittenBytes();
        return frame == null ? 0 : frame[0];
    }

    /** The view that shows text (or, for a field, the hint), or whose id name is #name; none that another view covers. */
    public static View find(View view, String text, boolean field) {
        if (!view.isShown()) {
            return null;
        }
        if ((text.startsWith("#") ? view.getId() > 0 && text.substring(1).equals(idName(view))
                : view instanceof TextView && (field ? view instanceof EditText && text.equals(String.valueOf(((TextView) view).getHint()))
                : text.equals(((TextView) view).getText().toString()))) && !covered(view)) {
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

    /**
     * Whether a view drawn after it (above it) in the same content paints its background over its
     * centre, so no scroll shows it (a slide row's Delete under the row); what a list or scroll view
     * scrolls under a fixed bar counts as shown, as what it scrolls off the screen does.
     */
    public static boolean covered(View view) {
        // its centre, taken up through the parents (position, transforms such as a row's slide, scroll)
        float[] p = {view.getWidth() / 2f, view.getHeight() / 2f};
        for (View child = view; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup parent = (ViewGroup) child.getParent();
            child.getMatrix().mapPoints(p);
            p[0] += child.getLeft();
            p[1] += child.getTop();
            for (int i = parent.indexOfChild(child) + 1; i < parent.getChildCount(); i++) {
                if (paints(parent.getChildAt(i), p[0], p[1])) {
                    return true;
                }
            }
            if (parent instanceof androidx.recyclerview.widget.RecyclerView || parent instanceof android.widget.AbsListView
                    || parent instanceof android.widget.ScrollView || parent instanceof android.widget.HorizontalScrollView) {
                return false;
            }
            p[0] -= parent.getScrollX();
            p[1] -= parent.getScrollY();
        }
        return false;
    }

    /** Whether the view or a view in it paints its background at x,y of its parent's content. */
    private static boolean paints(View view, float x, float y) {
        float[] p = {x - view.getLeft(), y - view.getTop()};
        Matrix inverse = new Matrix();
        view.getMatrix().invert(inverse);
        inverse.mapPoints(p);
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0 || p[0] < 0 || p[1] < 0
                || p[0] >= view.getWidth() || p[1] >= view.getHeight()) {
            return false;
        }
        Drawable background = view.getBackground();
        if (background != null) {
            // the background's pixel there, drawn as the view draws it (a ring's hollow shows through)
            Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(pixel);
            canvas.translate(-p[0], -p[1]);
            background.setBounds(0, 0, view.getWidth(), view.getHeight());
            background.draw(canvas);
            if (Color.alpha(pixel.getPixel(0, 0)) > 127) {
                return true;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (paints(((ViewGroup) view).getChildAt(i), p[0] + view.getScrollX(), p[1] + view.getScrollY())) {
                return true;
            }
        }
        return false;
    }

    public static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }

    private void open(Intent intent, int requestCode) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(false);
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || Outside.singleTask(app, intent)) {
            for (Screen screen : stack) {
                if (screen.controller.get().getClass() == type) {
                    while (top() != screen.controller.get()) {
                        close(false);
                    }
                    screen.controller.newIntent(intent).resume();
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
        closeDialogs(screen.controller.get());
        screen.controller.pause().stop().destroy();
        if (!stack.isEmpty() && resume) {
            if (screen.requestCode >= 0) {
                shadowOf(top()).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            stack.get(stack.size() - 1).controller.resume();
        }
    }

    /** A screen's dialogs close with it, as on a phone. */
    private static void closeDialogs(Activity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            android.content.Context owner = dialog.getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == activity) dialog.dismiss();
        }
    }

    /** Lets the app run: main looper, background work, started activities and services. */
    public void settle() throws Exception {
        for (int round = 0; round < 40 && !stack.isEmpty(); round++) {
            answerPermissions();
            bluetoothChanged();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(round < 10 ? 100 : 0));
            Thread.sleep(25);
            ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                // one instance of each service, as the system keeps it
                String name = service.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class)).create().get());
                }
                services.get(name).onStartCommand(service, 0, 1);
            }
            // a finished screen under the top is gone at once
            for (int i = stack.size() - 2; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    closeDialogs(stack.get(i).controller.get());
                    stack.remove(i).controller.stop().destroy();
                }
            }
            if (started != null && (started.intent.getComponent() != null || Outside.resolve(app, started.intent))) {
                open(started.intent, started.requestCode);
            } else if (started != null) {
                System.out.println("  (outside the app: " + started.intent + ")");
            }
            while (!stack.isEmpty() && top().isFinishing()) {
                close(true);
            }
        }
        // the next frame lays out what changed late (rows bound after an answer came) before the screen shows it
        for (int frame = 0; frame < 3 && !stack.isEmpty() && (top().getWindow().getDecorView().isLayoutRequested()
                || over() != null && over().isLayoutRequested()); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
