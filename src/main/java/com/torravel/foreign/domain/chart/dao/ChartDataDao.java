/*
 * greenDAO data access object that maps ChartData entities to the CHART_DATA SQLite table. The
 * Properties ordinals 0 to 10 fix one column order, which createTable, bindValues (SQL parameters
 * 1 to 11) and both readEntity methods all follow, so moving a column means changing all four
 * together. SERVER_ID is the Long primary key. A null field is stored as SQL NULL and read back as
 * null. Dates are stored as epoch milliseconds.
 */
package com.torravel.foreign.domain.chart.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.db.DaoSession;
import app.lib.core.data.entity.ChartData;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table "CHART_DATA".
 */
public class ChartDataDao extends AbstractDao<ChartData, Long> {

    public static final String TABLENAME = "CHART_DATA";

    /**
     * Properties of entity ChartData.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * ServerId is the only key.
         */
        public final static Property ServerId = new Property(0, Long.class, "serverId", true, "SERVER_ID");
        public final static Property MeasureDate = new Property(1, Date.class, "measureDate", false, "MEASURE_DATE");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property Weight = new Property(3, Float.class, "weight", false, "WEIGHT");
        public final static Property Bodyfat = new Property(4, Float.class, "bodyfat", false, "BODYFAT");
        public final static Property Water = new Property(5, Float.class, "water", false, "WATER");
        public final static Property Bmr = new Property(6, Float.class, "bmr", false, "BMR");
        public final static Property Muscle = new Property(7, Float.class, "muscle", false, "MUSCLE");
        public final static Property Bone = new Property(8, Float.class, "bone", false, "BONE");
        public final static Property Bmi = new Property(9, Float.class, "bmi", false, "BMI");
        /**
         * Resistance is the only Integer measurement; the other measurements are Floats stored in
         * REAL columns.
         */
        public final static Property Resistance = new Property(10, Integer.class, "resistance", false, "RESISTANCE");
    };

    public ChartDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes SERVER_ID SQLite's rowid alias, so a row inserted with a null
        // id gets one assigned by SQLite, which updateKeyAfterInsert then copies back.
        db.execSQL("CREATE TABLE " + constraint + "\"CHART_DATA\" (" + //
                "\"SERVER_ID\" INTEGER PRIMARY KEY ," + // 0: serverId
                "\"MEASURE_DATE\" INTEGER," + // 1: measureDate
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"WEIGHT\" REAL," + // 3: weight
                "\"BODYFAT\" REAL," + // 4: bodyfat
                "\"WATER\" REAL," + // 5: water
                "\"BMR\" REAL," + // 6: bmr
                "\"MUSCLE\" REAL," + // 7: muscle
                "\"BONE\" REAL," + // 8: bone
                "\"BMI\" REAL," + // 9: bmi
                "\"RESISTANCE\" INTEGER);"); // 10: resistance
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHART_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChartData entity) {
        // Clearing first makes every parameter skipped below bind as NULL rather than keep a value
        // bound for an earlier entity.
        stmt.clearBindings();
 
        // Parameters are 1-based, one above the Property ordinal: serverId (ordinal 0) binds to
        // parameter 1 and resistance (ordinal 10) to parameter 11.
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(1, serverId);
        }
 
        Date measureDate = entity.getMeasureDate();
        if (measureDate != null) {
            // Stored as milliseconds since the epoch from getTime; readEntity rebuilds the Date
            // from that long.
            stmt.bindLong(2, measureDate.getTime());
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        Float weight = entity.getWeight();
        if (weight != null) {
            // The Float widens to double for the REAL column and is read back with getFloat, so a
            // value such as 72.5f returns unchanged.
            stmt.bindDouble(4, weight);
        }
 
        Float bodyfat = entity.getBodyfat();
        if (bodyfat != null) {
            stmt.bindDouble(5, bodyfat);
        }
 
        Float water = entity.getWater();
        if (water != null) {
            stmt.bindDouble(6, water);
        }
 
        Float bmr = entity.getBmr();
        if (bmr != null) {
            stmt.bindDouble(7, bmr);
        }
 
        Float muscle = entity.getMuscle();
        if (muscle != null) {
            stmt.bindDouble(8, muscle);
        }
 
        Float bone = entity.getBone();
        if (bone != null) {
            stmt.bindDouble(9, bone);
        }
 
        Float bmi = entity.getBmi();
        if (bmi != null) {
            stmt.bindDouble(10, bmi);
        }
 
        Integer resistance = entity.getResistance();
        if (resistance != null) {
            // The Integer widens to long for the INTEGER column and is read back with getInt.
            stmt.bindLong(11, resistance);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the cursor column at offset; a NULL SERVER_ID gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChartData readEntity(Cursor cursor, int offset) {
        // Each field is read from column offset + ordinal, so with offset 0 weight comes from
        // column 3 and with offset 4 it comes from column 7.
        ChartData entity = new ChartData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // serverId
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // measureDate
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // weight
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // bodyfat
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // water
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // bmr
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // muscle
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // bone
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // bmi
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // resistance
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChartData entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the other
        // readEntity; a NULL column sets its field back to null.
        entity.setServerId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMeasureDate(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setWeight(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setBodyfat(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setWater(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setBmr(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setMuscle(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setBone(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setBmi(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setResistance(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChartData entity, long rowId) {
        // The SQLite row id becomes the entity's serverId: an entity inserted with a null id that
        // lands in row 42 then reports serverId 42.
        entity.setServerId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChartData entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getServerId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
