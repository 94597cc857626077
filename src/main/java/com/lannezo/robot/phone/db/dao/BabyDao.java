/*
 * Maps Baby objects to rows of the BABY table in the same pattern as the other DAOs here. The
 * schema calls build the seven columns, bindValues writes fields to statement parameters numbered
 * ordinal plus one, and readKey and readEntity read them back starting at a cursor offset. The
 * long key baby_id is always bound, so callers supply it. Unlike AlarmDao, this class keeps no
 * session and does not override attachEntity.
 */
package com.lannezo.robot.phone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.robot.phone.db.model.Baby;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BABY".
 */
public class BabyDao extends AbstractDao<Baby, Long> {

    public static final String TABLENAME = "BABY";

    /**
     * Properties of entity Baby.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 through 6 fix both the createTable column order and the cursor positions
         * offset+0 to offset+6 that readEntity uses.
         */
        public final static Property Baby_id = new Property(0, long.class, "baby_id", true, "BABY_ID");
        public final static Property Baby_name = new Property(1, String.class, "baby_name", false, "BABY_NAME");
        /**
         * sex is an Integer; a null is stored as NULL rather than 0.
         */
        public final static Property Sex = new Property(2, Integer.class, "sex", false, "SEX");
        public final static Property Hardware_id = new Property(3, Long.class, "hardware_id", false, "HARDWARE_ID");
        public final static Property User_id = new Property(4, Long.class, "user_id", false, "USER_ID");
        public final static Property Birthday = new Property(5, Long.class, "birthday", false, "BIRTHDAY");
        public final static Property Head_img_url = new Property(6, String.class, "head_img_url", false, "HEAD_IMG_URL");
    }


    /**
     * The session goes only to the base class; no field keeps it.
     */
    public BabyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a repeated createTable is a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BABY_ID INTEGER PRIMARY KEY NOT NULL is the SQLite rowid, so two babies with the same
        // baby_id cannot both be inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"BABY\" (" + //
                "\"BABY_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: baby_id
                "\"BABY_NAME\" TEXT," + // 1: baby_name
                "\"SEX\" INTEGER," + // 2: sex
                "\"HARDWARE_ID\" INTEGER," + // 3: hardware_id
                "\"USER_ID\" INTEGER," + // 4: user_id
                "\"BIRTHDAY\" INTEGER," + // 5: birthday
                "\"HEAD_IMG_URL\" TEXT);"); // 6: head_img_url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BABY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Baby entity) {
        // Clearing first matters when a statement is bound again: a parameter skipped for a null
        // field must be NULL, not the value of the last Baby bound.
        stmt.clearBindings();
        // baby_id binds at 1 without a null test; the remaining fields follow at 2 to 7, each
        // skipped when null.
        stmt.bindLong(1, entity.getBaby_id());
 
        String baby_name = entity.getBaby_name();
        if (baby_name != null) {
            stmt.bindString(2, baby_name);
        }
 
        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(3, sex);
        }
 
        Long hardware_id = entity.getHardware_id();
        if (hardware_id != null) {
            stmt.bindLong(4, hardware_id);
        }
 
        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(5, user_id);
        }
 
        Long birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(6, birthday);
        }
 
        String head_img_url = entity.getHead_img_url();
        if (head_img_url != null) {
            stmt.bindString(7, head_img_url);
        }
    }

    /**
     * Mirror of the SQLiteStatement overload for greenDAO's DatabaseStatement; both must keep
     * identical parameter numbers.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Baby entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getBaby_id());
 
        String baby_name = entity.getBaby_name();
        if (baby_name != null) {
            stmt.bindString(2, baby_name);
        }
 
        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(3, sex);
        }
 
        Long hardware_id = entity.getHardware_id();
        if (hardware_id != null) {
            stmt.bindLong(4, hardware_id);
        }
 
        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(5, user_id);
        }
 
        Long birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(6, birthday);
        }
 
        String head_img_url = entity.getHead_img_url();
        if (head_img_url != null) {
            stmt.bindString(7, head_img_url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read without an isNull check, which matches the NOT NULL column.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Baby readEntity(Cursor cursor, int offset) {
        // isNull is checked before each nullable getter so that a NULL column becomes a null
        // field; a row with BIRTHDAY NULL yields a Baby whose birthday is null, not a number.
        Baby entity = new Baby( //
            cursor.getLong(offset + 0), // baby_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // baby_name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // sex
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // hardware_id
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // user_id
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // birthday
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // head_img_url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Baby entity, int offset) {
        // Refills an existing Baby in place, overwriting every field, nulls included.
        entity.setBaby_id(cursor.getLong(offset + 0));
        entity.setBaby_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSex(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setHardware_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUser_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setBirthday(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setHead_img_url(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Baby entity, long rowId) {
        // rowId equals the bound baby_id because the key column is the rowid alias; the assignment
        // keeps the entity and the row in step.
        entity.setBaby_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Baby entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getBaby_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(Baby entity) {
        // Always throws UnsupportedOperationException; a Baby's key is a long with no unset state.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }    

}
