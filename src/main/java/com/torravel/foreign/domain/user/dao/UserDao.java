/*
 * Maps UserProfile objects to the USER table, a twenty-seven-column layout whose key is the
 * SERVER_ID column rather than an "_id" column. greenDAO's AbstractDao drives the work: bindValues
 * fills insert and update statements, and readKey and the two readEntity methods turn cursor rows
 * back into objects. updateKeyAfterInsert and getKey keep the object's userId tied to its row. For
 * each column, the property ordinal, the createTable position, the bind index minus one and the
 * cursor offset must stay equal. Null fields are stored as NULL and read back as null; Date fields
 * travel as epoch milliseconds and Float fields as REAL.
 */
package com.torravel.foreign.domain.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.db.DaoSession;
import app.data.model.UserProfile;

import java.util.Date;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<UserProfile, Long> {

    /**
     * createTable and dropTable spell out the same table name inline, so a rename needs the same
     * change in all three places.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity UserProfile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Key property whose field name is "userId" but whose column is SERVER_ID; as INTEGER
         * PRIMARY KEY it is the table's rowid, so the stored key is the same number SQLite reports
         * for the row.
         */
        public final static Property ServerId = new Property(0, Long.class, "userId", true, "SERVER_ID");
        /**
         * Ordinal 1 here means bind index 2 and cursor offset + 1; the same one-step shift holds
         * for each property down to AccountType at ordinal 26, bind index 27.
         */
        public final static Property Email = new Property(1, String.class, "email", false, "EMAIL");
        public final static Property AccountName = new Property(2, String.class, "accountName", false, "ACCOUNT_NAME");
        public final static Property Gender = new Property(3, Integer.class, "gender", false, "GENDER");
        public final static Property Height = new Property(4, Integer.class, "height", false, "HEIGHT");
        public final static Property HeightUnit = new Property(5, Integer.class, "heightUnit", false, "HEIGHT_UNIT");
        public final static Property Waistline = new Property(6, Integer.class, "waistline", false, "WAISTLINE");
        public final static Property Hip = new Property(7, Integer.class, "hip", false, "HIP");
        public final static Property PersonType = new Property(8, Integer.class, "personType", false, "PERSON_TYPE");
        public final static Property CategoryType = new Property(9, Integer.class, "categoryType", false, "CATEGORY_TYPE");
        public final static Property WeightUnit = new Property(10, Integer.class, "weightUnit", false, "WEIGHT_UNIT");
        /**
         * Float properties sit in REAL columns; the value is widened to double on write and
         * narrowed back to float on read, which returns the same float, e.g. 72.5f.
         */
        public final static Property CurrentGoalWeight = new Property(11, Float.class, "currentGoalWeight", false, "CURRENT_GOAL_WEIGHT");
        public final static Property WeightGoal = new Property(12, Float.class, "weightGoal", false, "WEIGHT_GOAL");
        public final static Property WeightGoalUnit = new Property(13, Integer.class, "weightGoalUnit", false, "WEIGHT_GOAL_UNIT");
        public final static Property Locale = new Property(14, String.class, "locale", false, "LOCALE");
        public final static Property AvatarUrl = new Property(15, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property NickName = new Property(16, String.class, "nickName", false, "NICK_NAME");
        public final static Property Weight = new Property(17, Float.class, "weight", false, "WEIGHT");
        /**
         * Each of the three Date properties, DateCreated, Birthday and GoalDate, is an INTEGER
         * column of epoch milliseconds.
         */
        public final static Property DateCreated = new Property(18, java.util.Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property UserType = new Property(19, Integer.class, "userType", false, "USER_TYPE");
        public final static Property Birthday = new Property(20, java.util.Date.class, "birthday", false, "BIRTHDAY");
        public final static Property GoalDate = new Property(21, java.util.Date.class, "goalDate", false, "GOAL_DATE");
        public final static Property Region = new Property(22, String.class, "region", false, "REGION");
        public final static Property Country = new Property(23, String.class, "country", false, "COUNTRY");
        public final static Property Timezone = new Property(24, String.class, "timezone", false, "TIMEZONE");
        /**
         * Property and column names diverge here, weightGoalLb versus GOAL_WEIGHT_LB, so SQL text
         * has to use the column name.
         */
        public final static Property WeightGoalLb = new Property(25, Float.class, "weightGoalLb", false, "GOAL_WEIGHT_LB");
        public final static Property AccountType = new Property(26, Integer.class, "accountType", false, "ACCOUNT_TYPE");
    };


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the DaoSession through to AbstractDao along with the table config.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint leaves a plain CREATE TABLE, which fails if USER already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Integer fields and Date fields become INTEGER columns, Float fields REAL and String
        // fields TEXT; no column declares NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"SERVER_ID\" INTEGER PRIMARY KEY," + // 0: userId
                "\"EMAIL\" TEXT," + // 1: email
                "\"ACCOUNT_NAME\" TEXT," + // 2: accountName
                "\"GENDER\" INTEGER," + // 3: gender
                "\"HEIGHT\" INTEGER," + // 4: height
                "\"HEIGHT_UNIT\" INTEGER," + // 5: heightUnit
                "\"WAISTLINE\" INTEGER," + // 6: waistline
                "\"HIP\" INTEGER," + // 7: hip
                "\"PERSON_TYPE\" INTEGER," + // 8: personType
                "\"CATEGORY_TYPE\" INTEGER," + // 9: categoryType
                "\"WEIGHT_UNIT\" INTEGER," + // 10: weightUnit
                "\"CURRENT_GOAL_WEIGHT\" REAL," + // 11: currentGoalWeight
                "\"WEIGHT_GOAL\" REAL," + // 12: weightGoal
                "\"WEIGHT_GOAL_UNIT\" INTEGER," + // 13: weightGoalUnit
                "\"LOCALE\" TEXT," + // 14: locale
                "\"AVATAR_URL\" TEXT," + // 15: avatarUrl
                "\"NICK_NAME\" TEXT," + // 16: nickName
                "\"WEIGHT\" REAL," + // 17: weight
                "\"DATE_CREATED\" INTEGER," + // 18: dateCreated
                "\"USER_TYPE\" INTEGER," + // 19: userType
                "\"BIRTHDAY\" INTEGER," + // 20: birthday
                "\"GOAL_DATE\" INTEGER," + // 21: goalDate
                "\"REGION\" TEXT," + // 22: region
                "\"COUNTRY\" TEXT," + // 23: country
                "\"TIMEZONE\" TEXT," + // 24: timezone
                "\"GOAL_WEIGHT_LB\" REAL," + // 25: weightGoalLb
                "\"ACCOUNT_TYPE\" INTEGER);"); // 26: accountType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing USER table raises an error instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserProfile entity) {
        // Bindings persist on a reused statement, so clearing them first keeps a null field from
        // inheriting the previous entity's value.
        stmt.clearBindings();
 
        // A null userId leaves the key NULL, so SQLite assigns a new rowid on insert, which
        // updateKeyAfterInsert then copies back onto the object.
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }
 
        String accountName = entity.getAccountName();
        if (accountName != null) {
            stmt.bindString(3, accountName);
        }
 
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(4, gender);
        }
 
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(5, height);
        }
 
        Integer heightUnit = entity.getHeightUnit();
        if (heightUnit != null) {
            stmt.bindLong(6, heightUnit);
        }
 
        Integer waistline = entity.getWaistline();
        if (waistline != null) {
            stmt.bindLong(7, waistline);
        }
 
        Integer hip = entity.getHip();
        if (hip != null) {
            stmt.bindLong(8, hip);
        }
 
        Integer personType = entity.getPersonType();
        if (personType != null) {
            stmt.bindLong(9, personType);
        }
 
        Integer categoryType = entity.getCategoryType();
        if (categoryType != null) {
            stmt.bindLong(10, categoryType);
        }
 
        Integer weightUnit = entity.getWeightUnit();
        if (weightUnit != null) {
            stmt.bindLong(11, weightUnit);
        }
 
        Float currentGoalWeight = entity.getCurrentGoalWeight();
        if (currentGoalWeight != null) {
            // bindDouble takes a double, so the Float is widened; SQLite stores it as REAL.
            stmt.bindDouble(12, currentGoalWeight);
        }
 
        Float weightGoal = entity.getWeightGoal();
        if (weightGoal != null) {
            stmt.bindDouble(13, weightGoal);
        }
 
        Integer weightGoalUnit = entity.getWeightGoalUnit();
        if (weightGoalUnit != null) {
            stmt.bindLong(14, weightGoalUnit);
        }
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(15, locale);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(16, avatarUrl);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(17, nickName);
        }
 
        Float weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(18, weight);
        }
 
        Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            // Stored as milliseconds since the epoch; a Date at the epoch stores 0, which reads
            // back as a Date and not as null, because only SQL NULL maps to null.
            stmt.bindLong(19, dateCreated.getTime());
        }
 
        Integer userType = entity.getUserType();
        if (userType != null) {
            stmt.bindLong(20, userType);
        }
 
        Date birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(21, birthday.getTime());
        }
 
        Date goalDate = entity.getGoalDate();
        if (goalDate != null) {
            stmt.bindLong(22, goalDate.getTime());
        }
 
        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(23, region);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(24, country);
        }
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(25, timezone);
        }
 
        Float weightGoalLb = entity.getWeightGoalLb();
        if (weightGoalLb != null) {
            // Nothing in this DAO derives this value from WeightGoal or the reverse; each is
            // written and read as its own column.
            stmt.bindDouble(26, weightGoalLb);
        }
 
        Integer accountType = entity.getAccountType();
        if (accountType != null) {
            // Last parameter, index 27, matching ordinal 26 and the final column in createTable.
            stmt.bindLong(27, accountType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads SERVER_ID, the first column of the slice at offset; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserProfile readEntity(Cursor cursor, int offset) {
        // The arguments are positional, so their order has to follow both the column order and the
        // order of UserProfile's constructor parameters.
        UserProfile entity = new UserProfile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // email
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // accountName
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // gender
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // height
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // heightUnit
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // waistline
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // hip
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // personType
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // categoryType
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // weightUnit
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // currentGoalWeight
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // weightGoal
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // weightGoalUnit
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // locale
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // avatarUrl
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // nickName
            cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17), // weight
            cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)), // dateCreated
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // userType
            cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)), // birthday
            cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)), // goalDate
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // region
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // country
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // timezone
            cursor.isNull(offset + 25) ? null : cursor.getFloat(offset + 25), // weightGoalLb
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26) // accountType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserProfile entity, int offset) {
        // Overwrites every field of an existing object from the row, so a field whose column is
        // NULL is reset to null rather than kept.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccountName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setHeight(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setHeightUnit(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setWaistline(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setHip(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setPersonType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCategoryType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setWeightUnit(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        // getFloat narrows the stored REAL back to float.
        entity.setCurrentGoalWeight(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setWeightGoal(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setWeightGoalUnit(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setLocale(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAvatarUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setNickName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setWeight(cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17));
        // new Date rebuilds the instant from the stored milliseconds; the Birthday and GoalDate
        // columns at offsets 20 and 21 are read the same way.
        entity.setDateCreated(cursor.isNull(offset + 18) ? null : new java.util.Date(cursor.getLong(offset + 18)));
        entity.setUserType(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setBirthday(cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)));
        entity.setGoalDate(cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)));
        entity.setRegion(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setCountry(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setTimezone(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setWeightGoalLb(cursor.isNull(offset + 25) ? null : cursor.getFloat(offset + 25));
        entity.setAccountType(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserProfile entity, long rowId) {
        // Because SERVER_ID is the rowid alias, the rowId of the insert is the stored key, and
        // writing it into userId lets later updates and deletes address the row. When userId was
        // already set before the insert, rowId is that same value.
        entity.setUserId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserProfile entity) {
        // A null entity and an unsaved entity with a null userId both yield null.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to update existing USER rows keyed by getKey.
        return true;
    }
    
}
