/*
 * Maps CatoonBookOrb objects to the CATOON_BOOK_ORB table, keyed by a text file name, with a
 * nullable integer type, a name column and a binary descriptor. The column order fixed in
 * createTable is shared by every other step: Properties ordinals, bind positions (ordinal plus
 * one) and cursor offsets all refer to the same four columns. Writes go through bindValues, and
 * reads go through readEntity and readKey. The key always comes from the entity's file name, never
 * from SQLite's row id.
 */
package com.lannezo.robot.phone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.robot.phone.db.model.CatoonBookOrb;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CATOON_BOOK_ORB".
 */
public class CatoonBookOrbDao extends AbstractDao<CatoonBookOrb, String> {

    /**
     * Must match the table name used in createTable and dropTable; rename all three together.
     */
    public static final String TABLENAME = "CATOON_BOOK_ORB";

    /**
     * Properties of entity CatoonBookOrb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Type = new Property(0, Integer.class, "type", false, "TYPE");
        /**
         * The true argument marks File_name as the only primary key property, so getKey and key
         * lookups both go through it.
         */
        public final static Property File_name = new Property(1, String.class, "file_name", true, "FILE_NAME");
        public final static Property Catoob_book_name = new Property(2, String.class, "catoob_book_name", false, "CATOOB_BOOK_NAME");
        /**
         * Stored as a BLOB column and read back whole as a byte array by getBlob.
         */
        public final static Property Descriptor = new Property(3, byte[].class, "descriptor", false, "DESCRIPTOR");
    }


    public CatoonBookOrbDao(DaoConfig config) {
        super(config);
    }

    public CatoonBookOrbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing; with false, a
        // second call raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CATOON_BOOK_ORB\" (" + //
                "\"TYPE\" INTEGER," + // 0: type
                "\"FILE_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 1: file_name
                "\"CATOOB_BOOK_NAME\" TEXT," + // 2: catoob_book_name
                "\"DESCRIPTOR\" BLOB);"); // 3: descriptor
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATOON_BOOK_ORB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CatoonBookOrb entity) {
        // Statements are reused from one entity to the next, and SQLite keeps old bindings until
        // they are cleared, so without this a null field would inherit the previous entity's value
        // instead of being stored as NULL.
        stmt.clearBindings();
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(1, type);
        }
        // The key is bound with no null check; Android's bindString rejects null, so the file name
        // must be set before an insert or update.
        stmt.bindString(2, entity.getFile_name());
 
        String catoob_book_name = entity.getCatoob_book_name();
        if (catoob_book_name != null) {
            stmt.bindString(3, catoob_book_name);
        }
 
        // Each nullable field is left unbound when null, which after clearBindings stores SQL
        // NULL.
        byte[] descriptor = entity.getDescriptor();
        if (descriptor != null) {
            stmt.bindBlob(4, descriptor);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CatoonBookOrb entity) {
        // Same bindings as the SQLiteStatement variant but through greenDAO's Database
        // abstraction; the two must be changed together.
        stmt.clearBindings();
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(1, type);
        }
        stmt.bindString(2, entity.getFile_name());
 
        String catoob_book_name = entity.getCatoob_book_name();
        if (catoob_book_name != null) {
            stmt.bindString(3, catoob_book_name);
        }
 
        byte[] descriptor = entity.getDescriptor();
        if (descriptor != null) {
            stmt.bindBlob(4, descriptor);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, and the key is the second
        // column of that block; for example, offset 4 reads cursor column 5.
        return cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public CatoonBookOrb readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first so that NULL becomes null rather than
        // 0 or an empty value; file_name is read directly because the schema forbids NULL there.
        CatoonBookOrb entity = new CatoonBookOrb( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // type
            cursor.getString(offset + 1), // file_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // catoob_book_name
            cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3) // descriptor
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CatoonBookOrb entity, int offset) {
        // Refills an existing instance in place with the same per-column null handling as the
        // constructing variant.
        entity.setType(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setFile_name(cursor.getString(offset + 1));
        entity.setCatoob_book_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescriptor(cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(CatoonBookOrb entity, long rowId) {
        // The row id passed in is ignored because the key is text, and the entity's file name is
        // already its key.
        return entity.getFile_name();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CatoonBookOrb entity) {
        if(entity != null) {
            return entity.getFile_name();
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
    public boolean hasKey(CatoonBookOrb entity) {
        // Every call throws, so callers that need the key must use getKey instead.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }    

}
