package app.measure.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.db.DbManager;
import app.device.MeasureRecord;
import app.prefs.PrefsManager;

import com.torravel.foreign.domain.measure.dao.MeasuredDataDao;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** MEASURED_DATA through MeasuredDataRepository: save, list by user, day and month, latest, delete. */
@RunWith(RobolectricTestRunner.class)
public class MeasuredDataRepositoryTest {

    private Context context;
    private MeasuredDataRepository repository = MeasuredDataRepository.INSTANCE;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Signed out: saving does not start a server sync.
        PrefsManager.getInstance(context).editConfig().remove("session_key").commit();
        DbManager.INSTANCE.initDatabase(context);
    }

    private static long at(int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, month, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    private static MeasuredDataModel measurement(long userId, long timeStamp, float weight) {
        MeasuredDataModel model = new MeasuredDataModel();
        model.setUserId(userId);
        model.setTimeStamp(timeStamp);
        model.setWeight(weight);
        model.setBodyfat(22f);
        model.setWater(55f);
        model.setScaleName("QN-Scale");
        model.setInternalModel("0001");
        model.setBirthday(new java.util.Date(at(Calendar.JUNE, 1, 0) - 30L * 365 * 24 * 3600 * 1000));
        return model;
    }

    private void save(long userId, MeasuredDataModel... models) throws InterruptedException {
        int before = repository.getDao().loadAll().size();
        repository.saveAllInBackground(context, userId, Arrays.asList(models));
        for (int i = 0; i < 100 && repository.getDao().loadAll().size() < before + models.length; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void measurementsOfTwoUsersListedByUserDayAndMonthLatestFoundOneDeleted() throws Exception {
        save(7001L, measurement(7001L, at(Calendar.MARCH, 3, 8), 60f), measurement(7001L, at(Calendar.MARCH, 4, 9), 61f),
                measurement(7001L, at(Calendar.APRIL, 2, 7), 62f));
        save(7002L, measurement(7002L, at(Calendar.MARCH, 4, 10), 80f));

        assertEquals(3, repository.listByUser(7001L).size());
        assertEquals(1, repository.listByUser(7002L).size());
        MeasureRecord latest = repository.findLatestByUser(7001L).get(0);
        assertEquals(62f, latest.getWeight(), 0.01f);
        List<MeasuredDataModel> march = repository.listByMonth(7001L, new java.util.Date(at(Calendar.MARCH, 15, 12)));
        assertEquals(2, march.size());
        assertEquals(2, repository.findInRange(at(Calendar.MARCH, 4, 0), at(Calendar.MARCH, 4, 23)).size());

        // Without a signed-in account the history screen deletes by local id (ExportPresenter).
        MeasuredDataModel first = repository.getConverter().convert(repository.findByUserAndTime(7001L, at(Calendar.MARCH, 3, 8)));
        repository.getDao().queryBuilder().where(MeasuredDataDao.Properties.Id.in(Arrays.asList(first.getLocalId())))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        assertNull(repository.findByUserAndTime(7001L, at(Calendar.MARCH, 3, 8)));
        assertEquals(2, repository.listByUser(7001L).size());
    }
}
