/*
 * Maps MeasureRecord objects to and from rows of the MEASURED_DATA SQLite table for greenDAO's
 * AbstractDao, with the Long "_id" column as the key. Each of the 37 fields has one ordinal, and
 * that ordinal must agree in four places: the Properties list, the column order in createTable,
 * the statement parameter index in bindValues (ordinal + 1), and the cursor column (offset +
 * ordinal) in both readEntity methods. Writes go entity → bindValues → SQLiteStatement. Reads go
 * Cursor → readEntity, either into a new MeasureRecord or into an existing one. After an insert,
 * updateKeyAfterInsert copies the row id back into the entity, so getKey can find it later.
 */
package com.torravel.foreign.domain.measure.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.db.DaoSession;
import app.device.MeasureRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MEASURED_DATA".
 */
public class MeasuredDataDao extends AbstractDao<MeasureRecord, Long> {

    /**
     * Both SQL strings below spell out the quoted table name themselves rather than using this
     * constant, so renaming the table means editing all three places.
     */
    public static final String TABLENAME = "MEASURED_DATA";

    /**
     * Properties of entity MeasureRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are, in order: ordinal, Java type, entity property name, primary-key
         * flag, and column name. Id is the only property with the key flag set, and its ordinal 0
         * is the first column in createTable and the first cursor column read. Adding a property
         * means giving it the next ordinal and adding a matching column, bind call and read call
         * in every method below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property ScaleName = new Property(3, String.class, "scaleName", false, "SCALE_NAME");
        public final static Property InternalModel = new Property(4, String.class, "internalModel", false, "INTERNAL_MODEL");
        public final static Property Mac = new Property(5, String.class, "mac", false, "MAC");
        public final static Property ScaleType = new Property(6, Integer.class, "scaleType", false, "SCALE_TYPE");
        /**
         * Float fields are stored in REAL columns. On write they are widened to double, and on
         * read they are narrowed back with getFloat, so a stored value never carries more
         * precision than a float.
         */
        public final static Property Weight = new Property(7, Float.class, "weight", false, "WEIGHT");
        public final static Property Bmi = new Property(8, Float.class, "bmi", false, "BMI");
        public final static Property Bodyfat = new Property(9, Float.class, "bodyfat", false, "BODYFAT");
        public final static Property Subfat = new Property(10, Float.class, "subfat", false, "SUBFAT");
        public final static Property Visfat = new Property(11, Integer.class, "visfat", false, "VISFAT");
        public final static Property Water = new Property(12, Float.class, "water", false, "WATER");
        public final static Property Muscle = new Property(13, Float.class, "muscle", false, "MUSCLE");
        public final static Property Bone = new Property(14, Float.class, "bone", false, "BONE");
        public final static Property Bmr = new Property(15, Float.class, "bmr", false, "BMR");
        public final static Property Protein = new Property(16, Float.class, "protein", false, "PROTEIN");
        public final static Property Ffm = new Property(17, Float.class, "ffm", false, "FFM");
        public final static Property SkeletalMuscle = new Property(18, Float.class, "skeletalMuscle", false, "SKELETAL_MUSCLE");
        public final static Property Bodyage = new Property(19, Integer.class, "bodyage", false, "BODYAGE");
        public final static Property BodyShapeType = new Property(20, Integer.class, "bodyShapeType", false, "BODY_SHAPE_TYPE");
        public final static Property Score = new Property(21, Float.class, "score", false, "SCORE");
        public final static Property Gender = new Property(22, Integer.class, "gender", false, "GENDER");
        /**
         * Birthday is stored and read back as plain text. No parsing or format check happens in
         * this class.
         */
        public final static Property Birthday = new Property(23, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Height = new Property(24, Integer.class, "height", false, "HEIGHT");
        public final static Property UserType = new Property(25, Integer.class, "userType", false, "USER_TYPE");
        public final static Property Waistline = new Property(26, Integer.class, "waistline", false, "WAISTLINE");
        public final static Property Hip = new Property(27, Integer.class, "hip", false, "HIP");
        public final static Property Resistance = new Property(28, Integer.class, "resistance", false, "RESISTANCE");
        public final static Property Resistance500 = new Property(29, Integer.class, "resistance500", false, "RESISTANCE500");
        public final static Property ResistanceTrueValue = new Property(30, Integer.class, "resistanceTrueValue", false, "RESISTANCE_TRUE_VALUE");
        public final static Property Resistance500TrueValue = new Property(31, Integer.class, "resistance500TrueValue", false, "RESISTANCE500_TRUE_VALUE");
        public final static Property HeartRate = new Property(32, Integer.class, "heartRate", false, "HEART_RATE");
        public final static Property HeartIndex = new Property(33, Float.class, "heartIndex", false, "HEART_INDEX");
        public final static Property DataType = new Property(34, Integer.class, "dataType", false, "DATA_TYPE");
        /**
         * TimeStamp is a Long in an INTEGER column, and TimeZone is kept next to it as free text.
         * This class does not combine or convert the two.
         */
        public final static Property TimeStamp = new Property(35, Long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property TimeZone = new Property(36, String.class, "timeZone", false, "TIME_ZONE");
    };


    /**
     * Builds the DAO from configuration alone, with no session attached.
     */
    public MeasuredDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO with the session passed on to AbstractDao as well.
     */
    public MeasuredDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space in "IF NOT EXISTS " is needed so the clause does not run into the
        // quoted table name. When ifNotExists is false and the table already exists, SQLite
        // rejects the statement and execSQL throws instead of leaving the table alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" makes _id the SQLite rowid, so a row inserted with a NULL id
        // gets a number assigned by SQLite. No column has a NOT NULL constraint, which lets every
        // nullable field below be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MEASURED_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"SCALE_NAME\" TEXT," + // 3: scaleName
                "\"INTERNAL_MODEL\" TEXT," + // 4: internalModel
                "\"MAC\" TEXT," + // 5: mac
                "\"SCALE_TYPE\" INTEGER," + // 6: scaleType
                "\"WEIGHT\" REAL," + // 7: weight
                "\"BMI\" REAL," + // 8: bmi
                "\"BODYFAT\" REAL," + // 9: bodyfat
                "\"SUBFAT\" REAL," + // 10: subfat
                "\"VISFAT\" INTEGER," + // 11: visfat
                "\"WATER\" REAL," + // 12: water
                "\"MUSCLE\" REAL," + // 13: muscle
                "\"BONE\" REAL," + // 14: bone
                "\"BMR\" REAL," + // 15: bmr
                "\"PROTEIN\" REAL," + // 16: protein
                "\"FFM\" REAL," + // 17: ffm
                "\"SKELETAL_MUSCLE\" REAL," + // 18: skeletalMuscle
                "\"BODYAGE\" INTEGER," + // 19: bodyage
                "\"BODY_SHAPE_TYPE\" INTEGER," + // 20: bodyShapeType
                "\"SCORE\" REAL," + // 21: score
                "\"GENDER\" INTEGER," + // 22: gender
                "\"BIRTHDAY\" TEXT," + // 23: birthday
                "\"HEIGHT\" INTEGER," + // 24: height
                "\"USER_TYPE\" INTEGER," + // 25: userType
                "\"WAISTLINE\" INTEGER," + // 26: waistline
                "\"HIP\" INTEGER," + // 27: hip
                "\"RESISTANCE\" INTEGER," + // 28: resistance
                "\"RESISTANCE500\" INTEGER," + // 29: resistance500
                "\"RESISTANCE_TRUE_VALUE\" INTEGER," + // 30: resistanceTrueValue
                "\"RESISTANCE500_TRUE_VALUE\" INTEGER," + // 31: resistance500TrueValue
                "\"HEART_RATE\" INTEGER," + // 32: heartRate
                "\"HEART_INDEX\" REAL," + // 33: heartIndex
                "\"DATA_TYPE\" INTEGER," + // 34: dataType
                "\"TIME_STAMP\" INTEGER," + // 35: timeStamp
                "\"TIME_ZONE\" TEXT);"); // 36: timeZone
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false and the table is missing, execSQL throws. All stored rows are
        // lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEASURED_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MeasureRecord entity) {
        // Clearing first resets every parameter to NULL. Each field below is bound only when it is
        // non-null, so a null field then writes NULL instead of a value left over from an earlier
        // use of the statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, which makes SQLite pick the rowid on insert. A
        // non-null id inserts or targets that exact _id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Parameter indexes start at 1, so each field's index is its Properties ordinal plus one:
        // serverId has ordinal 1 and index 2.
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        String scaleName = entity.getScaleName();
        if (scaleName != null) {
            stmt.bindString(4, scaleName);
        }
 
        String internalModel = entity.getInternalModel();
        if (internalModel != null) {
            stmt.bindString(5, internalModel);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(6, mac);
        }
 
        // Integer fields are widened to long for bindLong. The SQL column is INTEGER, so the value
        // is stored unchanged.
        Integer scaleType = entity.getScaleType();
        if (scaleType != null) {
            stmt.bindLong(7, scaleType);
        }
 
        // bindDouble widens the float. For example, 70.3f is stored as 70.30000305175781, and
        // getFloat later returns 70.3f again.
        Float weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(8, weight);
        }
 
        Float bmi = entity.getBmi();
        if (bmi != null) {
            stmt.bindDouble(9, bmi);
        }
 
        Float bodyfat = entity.getBodyfat();
        if (bodyfat != null) {
            stmt.bindDouble(10, bodyfat);
        }
 
        Float subfat = entity.getSubfat();
        if (subfat != null) {
            stmt.bindDouble(11, subfat);
        }
 
        Integer visfat = entity.getVisfat();
        if (visfat != null) {
            stmt.bindLong(12, visfat);
        }
 
        Float water = entity.getWater();
        if (water != null) {
            stmt.bindDouble(13, water);
        }
 
        Float muscle = entity.getMuscle();
        if (muscle != null) {
            stmt.bindDouble(14, muscle);
        }
 
        Float bone = entity.getBone();
        if (bone != null) {
            stmt.bindDouble(15, bone);
        }
 
        Float bmr = entity.getBmr();
        if (bmr != null) {
            stmt.bindDouble(16, bmr);
        }
 
        Float protein = entity.getProtein();
        if (protein != null) {
            stmt.bindDouble(17, protein);
        }
 
        Float ffm = entity.getFfm();
        if (ffm != null) {
            stmt.bindDouble(18, ffm);
        }
 
        Float skeletalMuscle = entity.getSkeletalMuscle();
        if (skeletalMuscle != null) {
            stmt.bindDouble(19, skeletalMuscle);
        }
 
        Integer bodyage = entity.getBodyage();
        if (bodyage != null) {
            stmt.bindLong(20, bodyage);
        }
 
        Integer bodyShapeType = entity.getBodyShapeType();
        if (bodyShapeType != null) {
            stmt.bindLong(21, bodyShapeType);
        }
 
        Float score = entity.getScore();
        if (score != null) {
            stmt.bindDouble(22, score);
        }
 
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(23, gender);
        }
 
        // Strings go through bindString unchanged. An empty string is a value in its own right
        // and, unlike null, is not turned into NULL.
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(24, birthday);
        }
 
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(25, height);
        }
 
        Integer userType = entity.getUserType();
        if (userType != null) {
            stmt.bindLong(26, userType);
        }
 
        Integer waistline = entity.getWaistline();
        if (waistline != null) {
            stmt.bindLong(27, waistline);
        }
 
        Integer hip = entity.getHip();
        if (hip != null) {
            stmt.bindLong(28, hip);
        }
 
        Integer resistance = entity.getResistance();
        if (resistance != null) {
            stmt.bindLong(29, resistance);
        }
 
        Integer resistance500 = entity.getResistance500();
        if (resistance500 != null) {
            stmt.bindLong(30, resistance500);
        }
 
        Integer resistanceTrueValue = entity.getResistanceTrueValue();
        if (resistanceTrueValue != null) {
            stmt.bindLong(31, resistanceTrueValue);
        }
 
        Integer resistance500TrueValue = entity.getResistance500TrueValue();
        if (resistance500TrueValue != null) {
            stmt.bindLong(32, resistance500TrueValue);
        }
 
        Integer heartRate = entity.getHeartRate();
        if (heartRate != null) {
            stmt.bindLong(33, heartRate);
        }
 
        Float heartIndex = entity.getHeartIndex();
        if (heartIndex != null) {
            stmt.bindDouble(34, heartIndex);
        }
 
        Integer dataType = entity.getDataType();
        if (dataType != null) {
            stmt.bindLong(35, dataType);
        }
 
        // timeStamp is the only Long here besides id, serverId and userId. It is bound with
        // bindLong at index 36 (ordinal 35 + 1).
        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(36, timeStamp);
        }
 
        String timeZone = entity.getTimeZone();
        if (timeZone != null) {
            // Index 37 is the last parameter and matches the last column in createTable. A new
            // field must take index 38 and ordinal 37.
            stmt.bindString(37, timeZone);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start anywhere in the cursor. With offset 5, for
        // example, _id is read from column 5 and timeZone from column 41. A NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MeasureRecord readEntity(Cursor cursor, int offset) {
        // Every argument tests isNull before reading, so a NULL column becomes a Java null rather
        // than whatever number getLong, getInt or getFloat would return for it. The constructor
        // arguments are positional. Their order decides which field gets which column, so it must
        // follow the ordinal order exactly.
        MeasureRecord entity = new MeasureRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // scaleName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // internalModel
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mac
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // scaleType
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // weight
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // bmi
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // bodyfat
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // subfat
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // visfat
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // water
            cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13), // muscle
            cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14), // bone
            cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15), // bmr
            cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16), // protein
            cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17), // ffm
            cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18), // skeletalMuscle
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // bodyage
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // bodyShapeType
            cursor.isNull(offset + 21) ? null : cursor.getFloat(offset + 21), // score
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // gender
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // birthday
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // height
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // userType
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // waistline
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // hip
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // resistance
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // resistance500
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // resistanceTrueValue
            cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31), // resistance500TrueValue
            cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32), // heartRate
            cursor.isNull(offset + 33) ? null : cursor.getFloat(offset + 33), // heartIndex
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34), // dataType
            cursor.isNull(offset + 35) ? null : cursor.getLong(offset + 35), // timeStamp
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36) // timeZone
        );
        // The record returned is new and holds only what the cursor row contained at offset
        // through offset + 36.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MeasureRecord entity, int offset) {
        // Fills an existing record in place, using the same column-to-field mapping and null
        // handling as the method above. Every field is overwritten, including id, so a NULL column
        // clears the value the entity held before. Any change to the mapping must be made in both
        // readEntity methods.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setScaleName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInternalModel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMac(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setScaleType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setWeight(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setBmi(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setBodyfat(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setSubfat(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setVisfat(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setWater(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setMuscle(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setBone(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setBmr(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setProtein(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        entity.setFfm(cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17));
        entity.setSkeletalMuscle(cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18));
        entity.setBodyage(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setBodyShapeType(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setScore(cursor.isNull(offset + 21) ? null : cursor.getFloat(offset + 21));
        entity.setGender(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setBirthday(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setHeight(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setUserType(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setWaistline(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setHip(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setResistance(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setResistance500(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setResistanceTrueValue(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setResistance500TrueValue(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setHeartRate(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        entity.setHeartIndex(cursor.isNull(offset + 33) ? null : cursor.getFloat(offset + 33));
        entity.setDataType(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setTimeStamp(cursor.isNull(offset + 35) ? null : cursor.getLong(offset + 35));
        entity.setTimeZone(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MeasureRecord entity, long rowId) {
        // Because _id is the INTEGER PRIMARY KEY, the insert's row id is the stored _id value. If
        // a row was inserted with a null id into a table whose largest _id is 41, SQLite typically
        // hands back 42. After this call, entity.getId() returns 42 and the same value is returned
        // as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MeasureRecord entity) {
        // A null entity yields a null key instead of an exception. So does an entity that has not
        // been inserted yet and still has a null id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao's update operations rewrite existing MEASURED_DATA rows
        // through bindValues. It also lets AbstractDao refresh loaded entities from the database.
        return true;
    }
    
}
