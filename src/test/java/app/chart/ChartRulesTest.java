/*
 * Calls MeasuredDataPresenter directly, with a view that supplies only the application context,
 * and calls ChartValueFormatter for several unit types. Three records are placed relative to a UTC
 * midnight: 08:00 and 14:00 on the first day and 09:00 on the next. The week query gives one row a
 * day, keeping the later reading, and the am and pm strings filter by day part. Weight labels
 * depend on the formatter's unit type and on the unit_weight preference read at each call.
 */
package app.chart;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.chart.format.ChartValueFormatter;
import app.chart.history.MeasuredDataPresenter;
import app.chart.history.MeasuredDataView;
import app.measure.db.MeasuredDataRepository;
import app.prefs.PrefsManager;
import backend.BackendStandIn;

import com.torravel.foreign.measure.model.MeasuredDataModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The chart's query (one point a local day, day parts, value limits) and its value labels per unit. */
@RunWith(RobolectricTestRunner.class)
public class ChartRulesTest {
    static final long DAY = 86400000L;
    /**
     * The epoch value rounded down to a multiple of DAY, which is a UTC midnight. Each record
     * below is offset from it by whole hours.
     */
    static final long MIDNIGHT = 1700000000000L - 1700000000000L % DAY;

    @BeforeClass
    public static void startServer() {
        BackendStandIn.shared();
    }

    @Test
    public void queryGroupsByLocalDaySplitsDayPartsAndKeepsBodyFatLimits() {
        long userId = ChartFragmentTest.signIn("Lea");
        Context context = RuntimeEnvironment.getApplication();
        MeasuredDataPresenter presenter = new MeasuredDataPresenter(new MeasuredDataView() {
            @Override
            public Context getActivityContext() {
                return context;
            }
        });
        MeasuredDataRepository.INSTANCE.getDao().insert(ChartFragmentTest.record(userId, 70f, 20f, MIDNIGHT + 8 * 3600000L));
        MeasuredDataRepository.INSTANCE.getDao().insert(ChartFragmentTest.record(userId, 71f, 20f, MIDNIGHT + 14 * 3600000L));
        MeasuredDataRepository.INSTANCE.getDao().insert(ChartFragmentTest.record(userId, 72f, 80f, MIDNIGHT + DAY + 9 * 3600000L));
        String week = context.getString(com.etekcity.health.R.string.ChartViewController_week);

        List<MeasuredDataModel> all = presenter.loadMeasuredData(userId, week, "");
        // Two days give two rows. Day one's row carries 71, the 14:00 reading, rather than the
        // 08:00 one.
        assertEquals(2, all.size());
        assertEquals(71f, all.get(0).getWeight(), 0.001f);
        assertEquals(72f, all.get(1).getWeight(), 0.001f);
        assertEquals(1, presenter.queryMeasuredData(userId, week, "", false, false, false).size());
        // With the am string, day one's row becomes the 08:00 reading of 70. Day two's 09:00
        // record still counts, giving two rows.
        List<MeasuredDataModel> morning = presenter.loadMeasuredData(userId, week, context.getString(com.etekcity.health.R.string.ChartViewController_am));
        assertEquals(2, morning.size());
        assertEquals(70f, morning.get(0).getWeight(), 0.001f);
        // The pm string keeps only day one's 14:00 reading, since day two has no afternoon record.
        List<MeasuredDataModel> afternoon = presenter.loadMeasuredData(userId, week, context.getString(com.etekcity.health.R.string.ChartViewController_pm));
        assertEquals(1, afternoon.size());
        assertEquals(71f, afternoon.get(0).getWeight(), 0.001f);
    }

    @Test
    public void valueLabelsFollowTheWeightUnit() {
        PrefsManager prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        ChartValueFormatter formatter = new ChartValueFormatter();
        // With unit type 2 the label follows unit_weight. A value of 1 gives two decimals. A value
        // of 2 gives one decimal, so 70.5 becomes 155.4. A value of 3 gives stones and pounds:
        // 11st1.4lb, since 11 × 14 + 1.4 = 155.4.
        formatter.setUnitType(2);
        prefs.editPersistent().putInt("unit_weight", 1).commit();
        assertEquals("70.50", formatter.getFormattedValue(70.5f, null, 0, null));
        prefs.editPersistent().putInt("unit_weight", 2).commit();
        assertEquals("155.4", formatter.getFormattedValue(70.5f, null, 0, null));
        prefs.editPersistent().putInt("unit_weight", 3).commit();
        assertEquals("11st1.4lb", formatter.getFormattedValue(70.5f, null, 0, null));
        formatter.setUnitType(10);
        assertEquals("11.0", formatter.getFormattedValue(5f, null, 0, null));
        formatter.setUnitType(13);
        // Types 13 and 3 cut digits instead of rounding: 35.9 becomes 35 and 22.46 becomes 22.4.
        assertEquals("35", formatter.getFormattedValue(35.9f, null, 0, null));
        formatter.setUnitType(3);
        assertEquals("22.4", formatter.getFormattedValue(22.46f, null, 0, null));
    }
}
