package com.dravanex.scale.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
 * The native calculation (stubs/native) behind BleScaleData and the SDK's hand-over of readings,
 * and the BMI/body-fat grading.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyCompositionTest {

    @After
    public void tearDown() {
        BeanProcessorStore.getInstance().setProcessor(null);
    }

    private static BleUser user(int gender, int age) {
        BleUser user = new BleUser();
        user.setUserId("9");
        user.setGender(gender);
        user.setHeight(178);
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -age);
        birthday.add(Calendar.DAY_OF_YEAR, -3);
        user.setBirthday(birthday.getTime());
        return user;
    }

    private static BleScaleData reading(double weight, int r50) {
        BleScaleData data = new BleScaleData();
        data.setWeight(weight);
        data.setResistance50(r50);
        data.setResistance500(r50 - 40);
        data.setMeasureTime(new Date());
        return data;
    }

    @Test
    public void weightImpedanceSexAgeAndHeightGiveTheBodyComposition() {
        BleScaleData male = reading(81.3, 455);
        male.calcSpecialtyBodyData(user(1, 40));
        assertEquals(25.7, male.getBmi(), 0.01);
        assertEquals(18.1, male.getBodyfat(), 0.1);
        assertEquals(66.6, male.getLbm(), 0.1);
        assertEquals(1808, male.getBmr(), 2);
        assertEquals(3.3, male.getBone(), 0.05);
        assertTrue(male.getWater() > 45 && male.getWater() < 65);
        assertTrue(male.getMuscle() > male.getWater());
        assertTrue(male.getVisfat() >= 1 && male.getVisfat() <= 30);
        assertEquals(42, male.getBodyAge());
        assertTrue(male.getScore() > 80 && male.getScore() <= 100);

        BleScaleData female = reading(81.3, 455);
        female.calcSpecialtyBodyData(user(0, 40));
        assertTrue(female.getBodyfat() > male.getBodyfat());

        BleScaleData noImpedance = reading(81.3, 0);
        noImpedance.calcSpecialtyBodyData(user(1, 40));
        assertEquals(1.2 * 25.66 + 0.23 * 40 - 10.8 - 5.4, noImpedance.getBodyfat(), 0.15);
        assertEquals(8, noImpedance.calcBodyShape(18.1, 25.7, 1));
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
        BeanProcessorStore.getInstance().setProcessor(bean -> {
            bean.getData().setResistance50(bean.getData().getResistance50() + 45);
            return bean;
        });
        ScaleMeasuredBean bean = new ScaleMeasuredBean();
        bean.setData(reading(81.3, 410));
        bean.setUser(user(1, 40));
        new BaseScaleDevice("C8:47:8C:10:20:30", context).onMeasureData(bean);
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = received.get(0);
        assertEquals("C8:47:8C:10:20:30", intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS"));
        ScaleMeasuredBean sent = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA");
        assertEquals(455, sent.getData().getResistance50());
        assertEquals(18.1, sent.getData().getBodyfat(), 0.1);
        assertEquals("9", sent.getUser().getUserId());

        ScaleMeasuredBean noUser = new ScaleMeasuredBean();
        noUser.setData(reading(81.3, 455));
        assertNull(noUser.recalculate());
    }

    @Test
    public void bmiAndBodyFatGradesCutAtTen() {
        BleScaleData data = reading(30, 0);
        data.setBmi(9.9);
        data.setBodyfat(10);
        BmiBodyfatGrader grader = new BmiBodyfatGrader();
        assertEquals(1, grader.gradeBmi(data));
        assertEquals(2, grader.gradeBodyfat(data));
    }
}
