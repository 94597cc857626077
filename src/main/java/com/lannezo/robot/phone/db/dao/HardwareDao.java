/*
 * Maps Hardware objects to the HARDWARE table, keyed by a primitive long hardware id, with a type
 * string and three nullable integer status columns. The column order from createTable is shared by
 * Properties ordinals, bind positions (ordinal plus one) and cursor offsets, with the key first.
 * Unlike CatoonBookOrbDao and ChatInfoDao, this DAO keeps the DaoSession it was built with and
 * passes it to each entity it attaches, so loaded Hardware objects can reach the session
 * themselves. After an insert, the SQLite row id is written back into hardware_id.
 */
package com.lannezo.robot.phone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.robot.phone.db.model.Hardware;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HARDWARE".
 */
public class HardwareDao extends AbstractDao<Hardware, Long> {

    public static final String TABLENAME = "HARDWARE";

    /**
     * Properties of entity Hardware.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Declared with long.class rather than Long, so the key is bound and read without any null
         * handling.
         */
        public final static Property Hardware_id = new Property(0, long.class, "hardware_id", true, "HARDWARE_ID");
        public final static Property Hardware_type = new Property(1, String.class, "hardware_type", false, "HARDWARE_TYPE");
        public final static Property Battery_status = new Property(2, Integer.class, "battery_status", false, "BATTERY_STATUS");
        public final static Property Wifi_status = new Property(3, Integer.class, "wifi_status", false, "WIFI_STATUS");
        public final static Property Use_status = new Property(4, Integer.class, "use_status", false, "USE_STATUS");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity then passes null to every entity.
     */
    private DaoSession daoSession;


    public HardwareDao(DaoConfig config) {
        super(config);
    }
    
    public HardwareDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // HARDWARE_ID is the first column here, which is why readKey reads offset plus 0, unlike
        // the other tables in this package.
        db.execSQL("CREATE TABLE " + constraint + "\"HARDWARE\" (" + //
                "\"HARDWARE_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: hardware_id
                "\"HARDWARE_TYPE\" TEXT," + // 1: hardware_type
                "\"BATTERY_STATUS\" INTEGER," + // 2: battery_status
                "\"WIFI_STATUS\" INTEGER," + // 3: wifi_status
                "\"USE_STATUS\" INTEGER);"); // 4: use_status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HARDWARE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Hardware entity) {
        // Clearing the bindings of a reused statement ensures that skipped null statuses store
        // NULL rather than the previous entity's values.
        stmt.clearBindings();
        // The key is bound first, at position 1, with no null check because it is a primitive
        // long.
        stmt.bindLong(1, entity.getHardware_id());
 
        String hardware_type = entity.getHardware_type();
        if (hardware_type != null) {
            stmt.bindString(2, hardware_type);
        }
 
        // Integer statuses are widened to long for bindLong; null ones are left unbound and stored
        // as NULL.
        Integer battery_status = entity.getBattery_status();
        if (battery_status != null) {
            stmt.bindLong(3, battery_status);
        }
 
        Integer wifi_status = entity.getWifi_status();
        if (wifi_status != null) {
            stmt.bindLong(4, wifi_status);
        }
 
        Integer use_status = entity.getUse_status();
        if (use_status != null) {
            stmt.bindLong(5, use_status);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Hardware entity) {
        // Mirrors the SQLiteStatement variant for greenDAO's Database abstraction; keep both in
        // step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getHardware_id());
 
        String hardware_type = entity.getHardware_type();
        if (hardware_type != null) {
            stmt.bindString(2, hardware_type);
        }
 
        Integer battery_status = entity.getBattery_status();
        if (battery_status != null) {
            stmt.bindLong(3, battery_status);
        }
 
        Integer wifi_status = entity.getWifi_status();
        if (wifi_status != null) {
            stmt.bindLong(4, wifi_status);
        }
 
        Integer use_status = entity.getUse_status();
        if (use_status != null) {
            stmt.bindLong(5, use_status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block; for example, offset 3 reads cursor
        // column 3.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Hardware readEntity(Cursor cursor, int offset) {
        // The key is read directly, while each status column is checked with isNull so that NULL
        // becomes a null Integer rather than 0.
        Hardware entity = new Hardware( //
            cursor.getLong(offset + 0), // hardware_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hardware_type
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // battery_status
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // wifi_status
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // use_status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Hardware entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the constructing
        // variant.
        entity.setHardware_id(cursor.getLong(offset + 0));
        entity.setHardware_type(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBattery_status(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setWifi_status(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUse_status(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Hardware entity, long rowId) {
        // The INTEGER PRIMARY KEY column is the row id, so an insert returning 17 sets hardware_id
        // to 17 and returns 17 as the key.
        entity.setHardware_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Hardware entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getHardware_id();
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
    public boolean hasKey(Hardware entity) {
        // Every call throws, so callers must use getKey to obtain the key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }    
    
    @Override
    protected final void attachEntity(Hardware entity) {
        // The base attach runs first, and then each attached entity receives the stored session,
        // which is null when the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
