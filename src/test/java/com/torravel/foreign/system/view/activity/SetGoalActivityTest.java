/*
 * Checks that a goal picked on SetGoalActivity's RulerView reaches the server and the current
 * user. It then checks that the next opening of the screen starts from that goal in another unit.
 * open stores the weight unit before the screen is built, and drag moves the ruler with raw touch
 * events. Each confirm is awaited with SignedIn.settle, and afterwards the account is read back
 * through users.json.
 */
package com.torravel.foreign.system.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.api.client.CommonParams;
import app.api.client.FitbitClient;
import app.api.client.RequestParams;
import app.device.MeasureRecord;
import app.db.DbManager;
import app.prefs.PrefsManager;
import backend.BackendStandIn;

import com.etekcity.health.R;
import com.google.gson.JsonObject;
import com.torravel.foreign.system.view.widget.RulerView;
import com.torravel.foreign.user.model.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SetGoalActivityTest {

    @BeforeClass
    public static void startServer() {
        BackendStandIn.shared();
    }

    private static ActivityController<SetGoalActivity> open(int unit) {
        // commit writes synchronously, so the unit is stored before setup() creates the screen.
        PrefsManager.instanceOrNull().editPersistent().putInt("unit_weight", unit).commit();
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(SetGoalActivity.class, new Intent(app, SetGoalActivity.class)).setup();
    }

    /** Drags the ruler until value is under the mark (left brings larger values). */
    private static void drag(RulerView ruler, float value) {
        // One tick is 8 dp and, by the factor 10, stands for 0.1 of the value. Going from 70.0 to
        // 65 at density 1: round(-50) + 0.5 = -49.5 ticks, dx = -396, so the finger moves right
        // from x 2000 to 2396, which brings smaller values.
        float tick = 8 * ruler.getResources().getDisplayMetrics().density;
        float dx = (Math.round((value - ruler.getValue()) * 10) + 0.5f) * tick;
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2000, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2000 - dx, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 2000 - dx, 10, 0));
    }

    @Test
    public void aGoalOf65KgReachesTheServerAndIsTheNextDefaultInLb() throws InterruptedException {
        SignedIn.as("Gil");
        SetGoalActivity kg = open(1).get();
        RulerView ruler = kg.findViewById(R.id.rulerView);
        // No goal yet: the ruler starts at the standard weight.
        assertEquals(UserManager.INSTANCE.getCurrentUser().getStandardWeight(), ruler.getValue(), 0.1f);

        drag(ruler, 65f);
        assertEquals(65f, ruler.getValue(), 0.01f);
        kg.findViewById(R.id.sureBtn).performClick();
        // settle gives up silently after about 3 seconds, so the isFinishing assertion is what
        // fails if saving never completes.
        SignedIn.settle(kg::isFinishing);

        assertTrue(kg.isFinishing());
        // Reads the signed-in account back from the server, where weight_goal must now be 65.
        JsonObject users = FitbitClient.getInstance().post(CommonParams.baseUrl + "users.json", new RequestParams());
        assertEquals(65f, users.getAsJsonObject("main_user").get("weight_goal").getAsFloat(), 0.01f);
        assertEquals(65f, UserManager.INSTANCE.getCurrentUser().goalWeight, 0.01f);

        // Reopened with unit 2, the ruler starts at the saved goal in pounds: 65 × 2.2046 ≈ 143.3.
        RulerView lbRuler = open(2).get().findViewById(R.id.rulerView);
        assertEquals(143.3f, lbRuler.getValue(), 0.01f);

        // In stone the latest weigh-in goes with the goal, in pounds.
        MeasureRecord weighIn = new MeasureRecord();
        weighIn.setUserId(UserManager.INSTANCE.getCurrentUser().userId);
        weighIn.setScaleName("QN-Scale");
        weighIn.setInternalModel("0000");
        weighIn.setTimeStamp(System.currentTimeMillis());
        weighIn.setHeight(175);
        weighIn.setBirthday("1990-05-01");
        weighIn.setWeight(70f);
        DbManager.daoSession.getMeasuredDataDao().insert(weighIn);
        SetGoalActivity st = open(3).get();
        st.findViewById(R.id.sureBtn).performClick();
        SignedIn.settle(st::isFinishing);
        users = FitbitClient.getInstance().post(CommonParams.baseUrl + "users.json", new RequestParams());
        // 154.3 is the 70 kg weigh-in in pounds (70 × 2.2046 ≈ 154.3), checked within 0.1.
        assertEquals(154.3f, users.getAsJsonObject("main_user").get("current_goal_weight").getAsFloat(), 0.1f);
    }
}
