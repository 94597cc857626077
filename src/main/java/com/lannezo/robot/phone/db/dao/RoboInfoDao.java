/*
 * Maps RoboInfo objects to rows of ROBO_INFO for greenDAO's AbstractDao. bindValues writes
 * robo_id, robo_name and version as statement parameters 1 to 3, and readEntity and readKey read
 * them back from a cursor at a column offset. The key robo_id is a primitive long, so every entity
 * always carries one and SQLite never chooses it. The column order in createTable, the Property
 * ordinals and the bind and read positions must stay in step.
 */
package com.lannezo.robot.phone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.robot.phone.db.model.RoboInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ROBO_INFO".
 */
public class RoboInfoDao extends AbstractDao<RoboInfo, Long> {

    public static final String TABLENAME = "ROBO_INFO";

    /**
     * Properties of entity RoboInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Uses long.class rather than Long, which matches the primitive key and the NOT NULL
         * column.
         */
        public final static Property Robo_id = new Property(0, long.class, "robo_id", true, "ROBO_ID");
        public final static Property Robo_name = new Property(1, String.class, "robo_name", false, "ROBO_NAME");
        public final static Property Version = new Property(2, String.class, "version", false, "VERSION");
    }


    public RoboInfoDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ROBO_INFO\" (" + //
                "\"ROBO_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: robo_id
                "\"ROBO_NAME\" TEXT," + // 1: robo_name
                "\"VERSION\" TEXT);"); // 2: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROBO_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RoboInfo entity) {
        stmt.clearBindings();
        // The key is always bound, so an entity whose robo_id was never set is stored under key 0,
        // and a second such insert collides with it.
        stmt.bindLong(1, entity.getRobo_id());
 
        String robo_name = entity.getRobo_name();
        // A null name leaves parameter 2 unbound, and clearBindings has already made that NULL.
        if (robo_name != null) {
            stmt.bindString(2, robo_name);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(3, version);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RoboInfo entity) {
        stmt.clearBindings();
        // Mirrors the SQLiteStatement binding for the Database wrapper; keep both the same.
        stmt.bindLong(1, entity.getRobo_id());
 
        String robo_name = entity.getRobo_name();
        if (robo_name != null) {
            stmt.bindString(2, robo_name);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(3, version);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // There is no isNull check because the column is NOT NULL and always holds a number.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RoboInfo readEntity(Cursor cursor, int offset) {
        RoboInfo entity = new RoboInfo( //
            cursor.getLong(offset + 0), // robo_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // robo_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RoboInfo entity, int offset) {
        // Overwrites every field of the given object from the row at offset, the key included.
        entity.setRobo_id(cursor.getLong(offset + 0));
        entity.setRobo_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RoboInfo entity, long rowId) {
        // rowId equals the ROBO_ID that was bound, since an INTEGER PRIMARY KEY column is the row
        // id.
        entity.setRobo_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RoboInfo entity) {
        if(entity != null) {
            return entity.getRobo_id();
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
    public boolean hasKey(RoboInfo entity) {
        // Always throws, so no caller may ask whether a RoboInfo has a key; a primitive key has no
        // unset state to report.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }    

}
