/*
 * Checks the path a reading takes through BaseScaleDevice. The processor set in BeanProcessorStore
 * changes the reading first, the body composition is then calculated for the bean's user, and the
 * result is broadcast locally. The expected body fat comes from calling calcSpecialtyBodyData
 * directly on an equal reading, so the test compares the two paths rather than fixed numbers. A
 * second test shows where BmiBodyfatGrader puts a BMI just under 10 and a body fat of exactly 10.
 */
package com.dravanex.scale.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.scale.measure.device.BaseScaleDevice;
import b.e.d.grading.BmiBodyfatGrader;
import b.e.d.state.BeanProcessorStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The body composition that MeasuredDataCalc works out for a reading, the SDK's hand-over of
 * readings, and the BMI/body-fat grading.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyCompositionTest {

    @After
    public void tearDown() {
        // The processor lives in a shared store, so it is cleared after each test to keep it from
        // changing readings in other tests.
        BeanProcessorStore.getInstance().setProcessor(null);
    }

    private static BleUser user(int gender, int age) {
        BleUser user = new BleUser();
        user.setUserId("9");
        user.setGender(gender);
        user.setHeight(178);
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -age);
        // Three extra days keep the birthday clear of today, so the age counts as exactly the
        // given years.
        birthday.add(Calendar.DAY_OF_YEAR, -3);
        user.setBirthday(birthday.getTime());
        return user;
    }

    private static BleScaleData reading(double weight, int r50) {
        BleScaleData data = new BleScaleData();
        data.setWeight(weight);
        data.setResistance50(r50);
        // Every reading sets resistance500 40 below resistance50.
        data.setResistance500(r50 - 40);
        data.setMeasureTime(new Date());
        return data;
    }

    /**
     * Works out the composition directly, as the reference that the broadcast bean is compared
     * with.
     */
    private static BleScaleData report(int r50, int gender, int age) {
        BleScaleData data = reading(81.3, r50);
        data.calcSpecialtyBodyData(user(gender, age));
        return data;
    }

    @Test
    public void scaleDeviceProcessesAndCalculatesReadingsBeforeBroadcastingThem() {
        Context context = RuntimeEnvironment.getApplication();
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA"));
        // The processor adds 45 ohm, so the 410 sent in comes out as 455.
        BeanProcessorStore.getInstance().setProcessor(bean -> {
            bean.getData().setResistance50(bean.getData().getResistance50() + 45);
            return bean;
        });
        ScaleMeasuredBean bean = new ScaleMeasuredBean();
        bean.setData(reading(81.3, 410));
        bean.setUser(user(1, 40));
        new BaseScaleDevice("C8:47:8C:10:20:30", context).onMeasureData(bean);
        // Idling the main looper delivers the broadcast to the receiver.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = received.get(0);
        assertEquals("C8:47:8C:10:20:30", intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS"));
        ScaleMeasuredBean sent = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA");
        assertEquals(455, sent.getData().getResistance50());
        // The body fat matches a direct calculation at 455, which shows the calculation ran after
        // the processor's change.
        assertEquals(report(455, 1, 40).getBodyfat(), sent.getData().getBodyfat(), 0.001);
        assertEquals("9", sent.getUser().getUserId());

        ScaleMeasuredBean noUser = new ScaleMeasuredBean();
        noUser.setData(reading(81.3, 455));
        // A bean without a user gets null from recalculate.
        assertNull(noUser.recalculate());
    }

    @Test
    public void bmiAndBodyFatGradesCutAtTen() {
        BleScaleData data = reading(30, 0);
        data.setBmi(9.9);
        data.setBodyfat(10);
        BmiBodyfatGrader grader = new BmiBodyfatGrader();
        // A BMI of 9.9 is graded 1 and a body fat of exactly 10 is graded 2, so 10 itself belongs
        // to the upper band.
        assertEquals(1, grader.gradeBmi(data));
        assertEquals(2, grader.gradeBodyfat(data));
    }
}
