/*
 * Maps Picture objects to rows of the PICTURE table and back, through the hooks that greenDAO's
 * AbstractDao calls when it inserts, updates, loads or deletes. Writes go through bindValues,
 * which puts the entity's fields into statement parameters in column order. Reads go through
 * readEntity and readKey, which take the same columns from a cursor starting at a given offset.
 * The key is a nullable Long, so a Picture saved without an id gets a row id from SQLite, and
 * updateKeyAfterInsert copies that id back onto the object. The column order in createTable, the
 * Property ordinals and the bind and read indexes must all agree.
 */
package com.lannezo.robot.phone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.robot.phone.db.model.Picture;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PICTURE".
 */
public class PictureDao extends AbstractDao<Picture, Long> {

    public static final String TABLENAME = "PICTURE";

    /**
     * Properties of entity Picture.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position. The bind parameter in bindValues
         * is that ordinal plus one, and the cursor index is offset plus the ordinal, so Id
         * (ordinal 0) binds as parameter 1. The true flag marks the primary key, which is stored
         * in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Remote_url = new Property(1, String.class, "remote_url", false, "REMOTE_URL");
        public final static Property Local_url = new Property(2, String.class, "local_url", false, "LOCAL_URL");
        public final static Property Time = new Property(3, Long.class, "time", false, "TIME");
    }


    public PictureDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "PICTURE" (...),
        // so running it against a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PICTURE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REMOTE_URL\" TEXT," + // 1: remote_url
                "\"LOCAL_URL\" TEXT," + // 2: local_url
                "\"TIME\" INTEGER);"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PICTURE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Picture entity) {
        // Statements are reused across entities, so without this a null field would keep the
        // previous entity's value. After clearBindings, any parameter left unbound is written as
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite chooses the next row id for
        // the INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String remote_url = entity.getRemote_url();
        if (remote_url != null) {
            stmt.bindString(2, remote_url);
        }
 
        String local_url = entity.getLocal_url();
        if (local_url != null) {
            stmt.bindString(3, local_url);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(4, time);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Picture entity) {
        // Binds exactly as the SQLiteStatement version does, but through the Database wrapper; a
        // change to one must also go into the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String remote_url = entity.getRemote_url();
        if (remote_url != null) {
            stmt.bindString(2, remote_url);
        }
 
        String local_url = entity.getLocal_url();
        if (local_url != null) {
            stmt.bindString(3, local_url);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(4, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key stays null here. For a joined query with offset 4, the key is read from
        // cursor column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Picture readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order id, remote_url, local_url, time. Each column is
        // checked with isNull first, so a NULL column comes back as null rather than as a number.
        Picture entity = new Picture( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // remote_url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // local_url
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Picture entity, int offset) {
        // Refills an existing object in place, setting every field from the row, the key included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemote_url(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocal_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Picture entity, long rowId) {
        // rowId is the row id SQLite assigned, and because _id is an INTEGER PRIMARY KEY it is the
        // key itself. An entity inserted with a null id that went in as row 7 ends up holding id
        // 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Picture entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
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
    public boolean hasKey(Picture entity) {
        // Unlike the other DAOs here, which throw, this returns a result: an object with a null id
        // counts as not yet stored.
        return entity.getId() != null;
    }

}
