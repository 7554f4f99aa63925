package app.measure.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.api.client.RequestParams;
import app.data.model.UserProfile;
import app.data.repository.UserRepository;
import app.db.DbManager;
import app.device.MeasureRecord;
import app.measure.db.MeasuredDataRepository;
import app.measure.detail.ReportBuilder;
import app.measure.view.MeasureView;
import app.prefs.PrefsManager;
import b.e.d.state.ScaleConfigStore;
import backend.BackendStandIn;

import com.dravanex.scale.standin.ScaleStandIn;
import com.etekcity.health.R;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Field;
import com.torravel.foreign.measure.view.activity.AddDataActivity;
import com.torravel.foreign.system.model.scan.ScanDevice;
import com.torravel.foreign.system.view.widget.RulerView;
import com.torravel.foreign.user.model.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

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
        Date adult = me.getDateUpdated();
        me.setDateUpdated(birthday.getTime());
        users.updateUser(me);
        UserManager.INSTANCE.loadUser(true);
        try {
            enterManually();
        } finally {
            me.setDateUpdated(adult);
            users.updateUser(me);
            UserManager.INSTANCE.loadUser(true);
        }
    }

    private void enterManually() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        AddDataActivity screen = Robolectric.buildActivity(AddDataActivity.class,
                AddDataActivity.Companion.newIntent(app)).setup().get();
        screen.findViewById(R.id.fatSwitch).performClick();
        drag(screen.findViewById(R.id.weightRulerView), 200);
        drag(screen.findViewById(R.id.fatRulerView), -20);
        screen.findViewById(R.id.recodeBtn).performClick();
        assertTrue(screen.isFinishing());
        waitFor(() -> host.report != null);
        assertTrue(weighed(userId, 80f));
        for (MeasureRecord r : saved(userId)) if (Math.abs(r.getWeight() - 80f) < 0.01f) assertEquals(0f, r.getBodyfat(), 0f);
    }

    /** Drags the ruler by [ticks] small ticks (a tick is 8 dp). */
    private static void drag(View ruler, int ticks) {
        float step = 8 * ruler.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float x = 5000;
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x - ticks * step - step / 2, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - ticks * step - step / 2, 10, 0));
    }
}
