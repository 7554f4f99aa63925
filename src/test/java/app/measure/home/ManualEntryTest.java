/*
 * Checks that a manual reading entered for an eight-year-old user is stored with zero body fat,
 * even after the body-fat switch is turned on and its ruler is moved. The test rewrites the
 * signed-in user's birthday and reloads the user. It then drives the add-data screen while a Host
 * activity is open to receive the entry, and finally puts the adult birthday back.
 */
package app.measure.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.data.model.UserProfile;
import app.data.repository.UserRepository;
import app.device.MeasureRecord;
import app.prefs.PrefsManager;

import com.etekcity.health.R;
import com.torravel.foreign.measure.view.activity.AddDataActivity;
import com.torravel.foreign.user.model.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/** Manual entry: the add-data screen's reading goes to the session, which saves it. */
@RunWith(RobolectricTestRunner.class)
public class ManualEntryTest extends ScaleSessionBase {
    @Test
    public void manualEntryOfAChildIsSavedWithoutBodyFat() throws Exception {
        PrefsManager.instanceOrNull().editPersistent().putInt("unit_weight", 1).commit();
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -8);
        UserRepository users = new UserRepository();
        UserProfile me = users.findCurrentUser();
        Date adult = me.getBirthday();
        me.setBirthday(birthday.getTime());
        users.updateUser(me);
        // Reloads the current user after the database update, so anything reading it through
        // UserManager sees the new birthday.
        UserManager.INSTANCE.loadUser(true);
        try {
            enterManually();
        } finally {
            me.setBirthday(adult);
            users.updateUser(me);
            UserManager.INSTANCE.loadUser(true);
        }
    }

    private void enterManually() throws Exception {
        // Host starts first so its session is live when the entry arrives; Host's report turning
        // non-null shows that the entry reached it.
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        AddDataActivity screen = Robolectric.buildActivity(AddDataActivity.class,
                AddDataActivity.Companion.newIntent(app)).setup().get();
        screen.findViewById(R.id.fatSwitch).performClick();
        drag(screen.findViewById(R.id.fatRulerView), -20);
        screen.findViewById(R.id.recodeBtn).performClick();
        assertTrue(screen.isFinishing());
        waitFor(() -> host.report != null);
        // the weight the ruler shows, untouched
        assertTrue(weighed(userId, 60f));
        // weighed has already proved that a 60 kg row exists, so this loop checks at least one
        // body-fat value.
        for (MeasureRecord r : saved(userId)) if (Math.abs(r.getWeight() - 60f) < 0.01f) assertEquals(0f, r.getBodyfat(), 0f);
    }

    /** Drags the ruler by [ticks] small ticks (a tick is 8 dp). */
    private static void drag(View ruler, int ticks) {
        // With density 1 the step is 8 px, and -20 ticks ends the drag at 5000 + 160 - 4 = 5156:
        // 19.5 ticks right of the start, midway between two ticks.
        float step = 8 * ruler.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float x = 5000;
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x - ticks * step - step / 2, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - ticks * step - step / 2, 10, 0));
    }
}
