/*
 * Opens IndicateActivity and CompareDataActivity directly with the intents the history builds. The
 * records are inserted straight into the local database for a freshly signed-in user. The
 * indicator test checks that a first tap on the grid's first cell adds one item and a second tap
 * removes it. The compare test collects every text in the report list and looks for the day count
 * and the weight change.
 */
package com.torravel.foreign.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.client.CommonParams;
import app.chart.ChartFragmentTest;
import app.device.MeasureRecord;
import app.measure.db.MeasuredDataRepository;
import app.prefs.PrefsManager;
import backend.BackendStandIn;

import com.etekcity.health.R;
import com.torravel.foreign.history.view.IndicateActivity;
import com.torravel.foreign.history.view.NewHistoryActivity;
import com.torravel.foreign.main.view.activity.MaskNewActivity;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.measure.view.activity.CompareDataActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The indicator detail of one record and the compare report of two, opened as the history opens them. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreensTest {
    static final long DAY = 86400000L;
    /**
     * Same arithmetic as HistoryScreensTest: a whole-day multiple of DAY plus eight hours, with
     * the second record placed exactly three days later.
     */
    static final long START = 1700000000000L - 1700000000000L % DAY + 8 * 3600000L;
    final Context context = RuntimeEnvironment.getApplication();
    final MeasuredDataRepository repository = MeasuredDataRepository.INSTANCE;

    @BeforeClass
    public static void startServer() {
        BackendStandIn.shared();
    }

    @After
    public void signOut() {
        CommonParams.setSessionKey(null);
    }

    @Test
    public void indicatorDetailExpandsAndCollapsesARow() {
        long userId = ChartFragmentTest.signIn("Ivo");
        MeasureRecord record = ChartFragmentTest.record(userId, 70.5f, 20f, START);
        repository.getDao().insert(record);
        // The detail intent carries the converted model, not the database record.
        MeasuredDataModel model = repository.getConverter().convert(record);
        IndicateActivity detail = Robolectric.buildActivity(IndicateActivity.class,
                IndicateActivity.Companion.createIntent(context, model)).setup().get();
        RecyclerView grid = HistoryScreensTest.list(detail);
        int cells = grid.getAdapter().getItemCount();
        // Before any tap the count is a multiple of three, so cells + 1 leaves remainder 1 and the
        // expanded state can be told apart from the collapsed one.
        assertEquals(0, cells % 3);
        grid.getChildAt(0).performClick();
        assertEquals(cells + 1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        assertEquals(cells, grid.getAdapter().getItemCount());
    }

    @Test
    public void compareReportShowsTheDaysAndTheWeightChange() {
        long userId = ChartFragmentTest.signIn("Jon");
        // The kg setting that FirstRunTest stores, so the weight change reads as 70.5 − 69 = 1.50.
        PrefsManager.instanceOrNull().editPersistent().putInt("unit_weight", 1).commit();
        repository.getDao().insert(ChartFragmentTest.record(userId, 70.5f, 22f, START));
        repository.getDao().insert(ChartFragmentTest.record(userId, 69f, 20f, START + 3 * DAY));
        CompareDataActivity compare = Robolectric.buildActivity(CompareDataActivity.class,
                CompareDataActivity.Companion.newIntent(context, START, START + 3 * DAY, userId)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        HistoryScreensTest.texts(HistoryScreensTest.list(compare), shown);
        // "3" is the day count between START and START plus three days, and "1.50" is the weight
        // change; both must match a whole TextView text exactly.
        assertTrue(shown.toString(), shown.contains("3"));
        assertTrue(shown.toString(), shown.contains("1.50"));
    }
}
