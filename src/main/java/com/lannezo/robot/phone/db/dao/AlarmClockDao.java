/*
 * greenDAO mapping between AlarmClock and the ALARM_CLOCK table. createTable builds five nullable
 * columns keyed by _id. bindValues puts an entity into an insert or update statement by position,
 * and readEntity and readKey rebuild it from a cursor row starting at an offset. The Property
 * ordinals, the column order in CREATE TABLE, the bind indexes (ordinal plus one) and the cursor
 * offsets must all agree, so changing one column means changing all four. A new row's id comes
 * back to the entity through updateKeyAfterInsert.
 */
package com.lannezo.robot.phone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.robot.phone.db.model.AlarmClock;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ALARM_CLOCK".
 */
public class AlarmClockDao extends AbstractDao<AlarmClock, Long> {

    public static final String TABLENAME = "ALARM_CLOCK";

    /**
     * Properties of entity AlarmClock.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are the ordinal (the column position), the Java type, the property name,
         * whether it is the primary key, and the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, Long.class, "time", false, "TIME");
        public final static Property Frequence = new Property(2, String.class, "frequence", false, "FREQUENCE");
        public final static Property Open = new Property(3, Integer.class, "open", false, "OPEN");
        public final static Property Hardware_id = new Property(4, Long.class, "hardware_id", false, "HARDWARE_ID");
    }


    public AlarmClockDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, a repeated call leaves an existing table and its rows alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM_CLOCK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIME\" INTEGER," + // 1: time
                "\"FREQUENCE\" TEXT," + // 2: frequence
                "\"OPEN\" INTEGER," + // 3: open
                "\"HARDWARE_ID\" INTEGER);"); // 4: hardware_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM_CLOCK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlarmClock entity) {
        // Clears the previous bindings, so a null field becomes SQL NULL instead of keeping the
        // last entity's value; that is why null fields are simply skipped.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, so ordinal 0 (id) binds at 1 and hardware_id, ordinal 4, at
            // 5.
            stmt.bindLong(1, id);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }
 
        String frequence = entity.getFrequence();
        if (frequence != null) {
            stmt.bindString(3, frequence);
        }
 
        Integer open = entity.getOpen();
        if (open != null) {
            // open is an Integer but bound as a long; readEntity reads it back with getInt.
            stmt.bindLong(4, open);
        }
 
        Long hardware_id = entity.getHardware_id();
        if (hardware_id != null) {
            stmt.bindLong(5, hardware_id);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlarmClock entity) {
        // The same binding for greenDAO's wrapped statement type; both bindValues must stay
        // identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }
 
        String frequence = entity.getFrequence();
        if (frequence != null) {
            stmt.bindString(3, frequence);
        }
 
        Integer open = entity.getOpen();
        if (open != null) {
            stmt.bindLong(4, open);
        }
 
        Long hardware_id = entity.getHardware_id();
        if (hardware_id != null) {
            stmt.bindLong(5, hardware_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, letting the row sit after
        // other columns; the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AlarmClock readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, since getLong on a NULL column does not give
        // null, and a missing value would otherwise become a real one.
        AlarmClock entity = new AlarmClock( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // frequence
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // open
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // hardware_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AlarmClock entity, int offset) {
        // Refills an existing entity in place, overwriting every field including the id, with null
        // where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFrequence(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOpen(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setHardware_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AlarmClock entity, long rowId) {
        // The entity takes its new row id, so a later update or delete by key finds the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AlarmClock entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO update existing rows from changed entities.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(AlarmClock entity) {
        // A null id means the entity has not been inserted; here, unlike getKey, the entity itself
        // must not be null.
        return entity.getId() != null;
    }

}
