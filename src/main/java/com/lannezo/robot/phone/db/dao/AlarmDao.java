/*
 * Maps Alarm objects to rows of the ALARM table for greenDAO: createTable and dropTable manage the
 * schema, the two bindValues overloads write an entity's fields into numbered statement
 * parameters, and readKey and the two readEntity methods read them back from a cursor. Column
 * position ties these together: Properties ordinal n, the nth column in createTable, parameter n+1
 * in bindValues and cursor column offset+n must always name the same field. The key alarm_id is a
 * long that is always bound, so every row is written with an explicit key. attachEntity hands each
 * attached Alarm the DaoSession kept from the constructor.
 */
package com.lannezo.robot.phone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.robot.phone.db.model.Alarm;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ALARM".
 */
public class AlarmDao extends AbstractDao<Alarm, Long> {

    /**
     * createTable and dropTable spell this same name out literally, so a rename must change all
     * three places.
     */
    public static final String TABLENAME = "ALARM";

    /**
     * Properties of entity Alarm.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property is (ordinal, Java type, field name, primary-key flag, column name);
         * ordinal 0 is the only primary key and is typed long.class, matching the NOT NULL key
         * column.
         */
        public final static Property Alarm_id = new Property(0, long.class, "alarm_id", true, "ALARM_ID");
        public final static Property Alarm_name = new Property(1, String.class, "alarm_name", false, "ALARM_NAME");
        public final static Property Time = new Property(2, Long.class, "time", false, "TIME");
        public final static Property Frequence = new Property(3, String.class, "frequence", false, "FREQUENCE");
        /**
         * Type and Open are Integer and stored as INTEGER; a null leaves the column NULL rather
         * than 0.
         */
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property Open = new Property(5, Integer.class, "open", false, "OPEN");
        public final static Property Audio = new Property(6, String.class, "audio", false, "AUDIO");
        public final static Property Image = new Property(7, String.class, "image", false, "IMAGE");
        public final static Property Description = new Property(8, String.class, "description", false, "DESCRIPTION");
        public final static Property User_id = new Property(9, Long.class, "user_id", false, "USER_ID");
        public final static Property Baby_id = new Property(10, Long.class, "baby_id", false, "BABY_ID");
        public final static Property Hardware_id = new Property(11, Long.class, "hardware_id", false, "HARDWARE_ID");
    }

    /**
     * Kept only so attachEntity can hand it to each Alarm.
     */
    private DaoSession daoSession;


    public AlarmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling createTable on a database that already has ALARM does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ALARM_ID is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid itself; the
        // column order here fixes the cursor positions that readEntity reads.
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM\" (" + //
                "\"ALARM_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: alarm_id
                "\"ALARM_NAME\" TEXT," + // 1: alarm_name
                "\"TIME\" INTEGER," + // 2: time
                "\"FREQUENCE\" TEXT," + // 3: frequence
                "\"TYPE\" INTEGER," + // 4: type
                "\"OPEN\" INTEGER," + // 5: open
                "\"AUDIO\" TEXT," + // 6: audio
                "\"IMAGE\" TEXT," + // 7: image
                "\"DESCRIPTION\" TEXT," + // 8: description
                "\"USER_ID\" INTEGER," + // 9: user_id
                "\"BABY_ID\" INTEGER," + // 10: baby_id
                "\"HARDWARE_ID\" INTEGER);"); // 11: hardware_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Alarm entity) {
        // An unbound parameter is NULL, so clearing first stops a value from an earlier bind of
        // the same statement leaking into a null field of this entity, e.g. an earlier audio
        // "a.mp3" staying at parameter 7 when this Alarm's audio is null.
        stmt.clearBindings();
        // Parameter numbers are the Properties ordinal plus one: alarm_id is ordinal 0 and binds
        // at 1, hardware_id is ordinal 11 and binds at 12.
        stmt.bindLong(1, entity.getAlarm_id());
 
        String alarm_name = entity.getAlarm_name();
        // Null fields are skipped, which leaves the parameter NULL after clearBindings.
        if (alarm_name != null) {
            stmt.bindString(2, alarm_name);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }
 
        String frequence = entity.getFrequence();
        if (frequence != null) {
            stmt.bindString(4, frequence);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }
 
        Integer open = entity.getOpen();
        if (open != null) {
            stmt.bindLong(6, open);
        }
 
        String audio = entity.getAudio();
        if (audio != null) {
            stmt.bindString(7, audio);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(8, image);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(9, description);
        }
 
        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(10, user_id);
        }
 
        Long baby_id = entity.getBaby_id();
        if (baby_id != null) {
            stmt.bindLong(11, baby_id);
        }
 
        Long hardware_id = entity.getHardware_id();
        if (hardware_id != null) {
            stmt.bindLong(12, hardware_id);
        }
    }

    /**
     * Same mapping as the SQLiteStatement overload, for greenDAO's DatabaseStatement; the two must
     * change together or rows written through one path would differ from the other.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Alarm entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getAlarm_id());
 
        String alarm_name = entity.getAlarm_name();
        if (alarm_name != null) {
            stmt.bindString(2, alarm_name);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }
 
        String frequence = entity.getFrequence();
        if (frequence != null) {
            stmt.bindString(4, frequence);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }
 
        Integer open = entity.getOpen();
        if (open != null) {
            stmt.bindLong(6, open);
        }
 
        String audio = entity.getAudio();
        if (audio != null) {
            stmt.bindString(7, audio);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(8, image);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(9, description);
        }
 
        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(10, user_id);
        }
 
        Long baby_id = entity.getBaby_id();
        if (baby_id != null) {
            stmt.bindLong(11, baby_id);
        }
 
        Long hardware_id = entity.getHardware_id();
        if (hardware_id != null) {
            stmt.bindLong(12, hardware_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // There is no null check because ALARM_ID is NOT NULL; offset is the first column of this
        // entity within the cursor row, so the key sits at offset+0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Alarm readEntity(Cursor cursor, int offset) {
        // Builds a new Alarm from columns offset to offset+11 in table order; each nullable column
        // is tested with isNull first so that a NULL reads back as null rather than as a number.
        Alarm entity = new Alarm( //
            cursor.getLong(offset + 0), // alarm_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // alarm_name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // frequence
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // open
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // audio
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // image
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // description
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // user_id
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // baby_id
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // hardware_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Alarm entity, int offset) {
        // Overwrites every field of an existing instance from the same columns, setting fields to
        // null where the column is NULL, so no stale value survives.
        entity.setAlarm_id(cursor.getLong(offset + 0));
        entity.setAlarm_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setFrequence(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setOpen(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setAudio(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDescription(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUser_id(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setBaby_id(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setHardware_id(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Alarm entity, long rowId) {
        // Writes the SQLite row id back into the entity; because ALARM_ID is the rowid alias, an
        // alarm inserted with alarm_id 42 gets rowId 42, and the key stays unchanged.
        entity.setAlarm_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Alarm entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getAlarm_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells the base class that an Alarm can be modified in place, as updateKeyAfterInsert and
        // the second readEntity do.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(Alarm entity) {
        // Always throws UnsupportedOperationException, so any path that asks hasKey about an Alarm
        // fails; the long key has no unset state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }    
    
    @Override
    protected final void attachEntity(Alarm entity) {
        // Base attachment runs first, then the entity receives the session; BabyDao and MsgDao
        // skip this step because they keep no session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
