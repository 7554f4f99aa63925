/*
 * Tests that DbManager.initDatabase upgrades a database file that already exists on disk. Each
 * test first writes an old-format file with a chosen SQLite user version, then calls initDatabase,
 * then checks the tables through DbManager.daoSession and the persistent preferences. A file at
 * version 40 is expected to gain the new columns and the USER_TERMS table and keep its rows. A
 * file at version 35 is expected to be rebuilt empty. The file has to be written before
 * initDatabase runs, because initDatabase decides what to do from the version it finds.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.device.MeasureRecord;
import app.prefs.PrefsManager;

import com.torravel.foreign.domain.chart.dao.ChartDataDao;
import com.torravel.foreign.domain.measure.dao.DeviceInfoDao;
import com.torravel.foreign.domain.measure.dao.MeasuredDataDao;
import com.torravel.foreign.domain.measure.dao.TorraVelDeviceDao;
import com.torravel.foreign.domain.user.dao.UserDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** DbManager opens the database and its upgrade helper brings an old one to schema 46. */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    /** The columns that the upgrade helper adds at 46. */
    private static final List<String> ADDED_AT_46 = Arrays.asList("RESISTANCE_TRUE_VALUE", "RESISTANCE500_TRUE_VALUE",
            "HEART_INDEX", "HEART_RATE", "DATA_TYPE", "SCALE_TYPE", "FORCE_FLAG", "ACCOUNT_TYPE", "BRAND_NAME",
            "COMPANY_ADDRESS", "COMPANY_CONTACT", "COMPANY_DESCRIPTION", "GOAL_WEIGHT_LB");

    private Context context;
    private PrefsManager prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PrefsManager.getInstance(context);
        // Clearing the persistent preferences removes key_control_version and key_is_delete_sql
        // left by an earlier test, so each assertion on them sees only this test's upgrade.
        prefs.editPersistent().clear().commit();
    }

    /** Writes an old database file: every table without the columns of 46, no USER_TERMS, one measurement. */
    private void writeOldDatabase(int version) {
        // The application may have opened the current database already; the old one replaces it.
        context.deleteDatabase("king_new_foreign.db");
        // The file is opened directly with SQLiteDatabase rather than through DbManager, so no
        // open helper can upgrade it while the old schema is being written.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("king_new_foreign.db"), null);
        // These five DAO classes give the tables of the old file; USER_TERMS is left out so the
        // tests can check that the upgrade creates it.
        for (Class<? extends AbstractDao<?, ?>> dao : Arrays.<Class<? extends AbstractDao<?, ?>>>asList(MeasuredDataDao.class,
                TorraVelDeviceDao.class, DeviceInfoDao.class, UserDao.class, ChartDataDao.class)) {
            // DaoConfig reads the table name and property list from each DAO class, so the old
            // tables follow the current entity columns minus ADDED_AT_46.
            DaoConfig config = new DaoConfig(db, dao);
            StringBuilder sql = new StringBuilder("CREATE TABLE \"" + config.tablename + "\" (");
            for (Property property : config.properties) {
                if (ADDED_AT_46.contains(property.columnName)) continue;
                // Column types are String to TEXT, Float to REAL and anything else to INTEGER; for
                // example a Long id becomes INTEGER.
                String type = property.type == String.class ? "TEXT" : property.type == Float.class ? "REAL" : "INTEGER";
                // Every column ends with a comma, and the primary-key property is marked inline.
                sql.append('"').append(property.columnName).append("\" ").append(type).append(property.primaryKey ? " PRIMARY KEY," : ",");
            }
            // The substring drops the last comma before closing the statement, so a builder ending
            // in "\"WEIGHT\" REAL," becomes "...\"WEIGHT\" REAL)".
            db.execSQL(sql.substring(0, sql.length() - 1) + ")");
        }
        // One row for user 7 with weight 61.5 and time 1000: the version-40 test expects it to
        // survive, and the version-35 test expects it to be gone.
        db.execSQL("INSERT INTO MEASURED_DATA (USER_ID, WEIGHT, TIME_STAMP) VALUES (?, ?, ?)", new Object[]{7L, 61.5f, 1000L});
        // setVersion writes SQLite's user_version, which is what the open helper compares with the
        // schema version to choose the upgrade path.
        db.setVersion(version);
        // The handle is closed so that initDatabase opens the file itself.
        db.close();
    }

    /**
     * A LIMIT 0 query returns no rows, but the cursor still carries the column names;
     * getColumnIndex gives -1 for a missing column, and try-with-resources closes the cursor.
     */
    private boolean hasColumn(String table, String column) {
        try (Cursor cursor = DbManager.daoSession.getDatabase().rawQuery("SELECT * FROM " + table + " LIMIT 0", null)) {
            return cursor.getColumnIndex(column) != -1;
        }
    }

    @Test
    public void version40IsGivenTheNewColumnsAndTheTermsTableAndKeepsItsRows() {
        writeOldDatabase(40);

        DbManager.INSTANCE.initDatabase(context);

        assertTrue(hasColumn("MEASURED_DATA", "HEART_RATE"));
        assertTrue(hasColumn("USER", "ACCOUNT_TYPE"));
        assertTrue(hasColumn("DEVICE_INFO", "COMPANY_DESCRIPTION"));
        assertTrue(hasColumn("USER_TERMS", "IS_AGREE"));
        // After an in-place upgrade the version 46 is recorded under key_control_version.
        assertEquals(46, prefs.getInt("key_control_version", 0, true));
        MeasuredDataDao dao = DbManager.daoSession.getMeasuredDataDao();
        MeasureRecord old = dao.loadAll().get(0);
        assertEquals(61.5f, old.getWeight(), 0.001f);
        // Writing HEART_RATE on the migrated row and reading it back by user 7 shows that the DAO
        // can use the added column, not only that the column exists.
        old.setHeartRate(72);
        dao.update(old);
        assertEquals(Integer.valueOf(72), dao.queryBuilder().where(MeasuredDataDao.Properties.UserId.eq(7)).unique().getHeartRate());
    }

    @Test
    public void version35IsRebuilt() {
        writeOldDatabase(35);

        DbManager.INSTANCE.initDatabase(context);

        // The version-35 path leaves MEASURED_DATA empty but with the full current schema, sets
        // key_is_delete_sql and records no control version.
        assertTrue(DbManager.daoSession.getMeasuredDataDao().loadAll().isEmpty());
        assertTrue(hasColumn("MEASURED_DATA", "RESISTANCE_TRUE_VALUE"));
        assertTrue(hasColumn("USER_TERMS", "UPLOAD_STATUS"));
        assertTrue(prefs.getBoolean("key_is_delete_sql", false, true));
        assertFalse(prefs.getPersistentPrefs().contains("key_control_version"));
    }
}
