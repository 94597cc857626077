/*
 * Maps User objects to rows of the USER table for greenDAO's AbstractDao. AbstractDao calls
 * bindValues to write the seven columns as parameters 1 to 7, and readEntity or readKey to rebuild
 * objects from a cursor at a column offset. The user_id key is a primitive long that is always
 * bound, so keys come from the caller and never from SQLite. Unlike the other DAOs here, the
 * constructor also takes a DaoSession and hands it to the base class. hardware_id and baby_id are
 * plain nullable INTEGER columns, and the table definition gives them no foreign-key constraint.
 */
package com.lannezo.robot.phone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.robot.phone.db.model.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 follow the CREATE TABLE order. For example, Hardware_id with ordinal 5
         * binds as parameter 6 and is read from offset plus 5.
         */
        public final static Property User_id = new Property(0, long.class, "user_id", true, "USER_ID");
        public final static Property User_name = new Property(1, String.class, "user_name", false, "USER_NAME");
        public final static Property Nick_name = new Property(2, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Head_img_url = new Property(3, String.class, "head_img_url", false, "HEAD_IMG_URL");
        public final static Property Relation = new Property(4, String.class, "relation", false, "RELATION");
        public final static Property Hardware_id = new Property(5, Long.class, "hardware_id", false, "HARDWARE_ID");
        public final static Property Baby_id = new Property(6, Long.class, "baby_id", false, "BABY_ID");
    }


    /**
     * The session goes to the AbstractDao constructor as well as the config, while the
     * one-argument DAOs here pass only the config.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only USER_ID is NOT NULL. Every other column may hold NULL, which the readers below turn
        // back into null fields.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: user_id
                "\"USER_NAME\" TEXT," + // 1: user_name
                "\"NICK_NAME\" TEXT," + // 2: nick_name
                "\"HEAD_IMG_URL\" TEXT," + // 3: head_img_url
                "\"RELATION\" TEXT," + // 4: relation
                "\"HARDWARE_ID\" INTEGER," + // 5: hardware_id
                "\"BABY_ID\" INTEGER);"); // 6: baby_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Clears the previous entity's values first, so a null field skipped below stays NULL
        // instead of inheriting one.
        stmt.clearBindings();
        // Always bound, so a User built with user_id 0 is saved under key 0.
        stmt.bindLong(1, entity.getUser_id());
 
        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(2, user_name);
        }
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(3, nick_name);
        }
 
        String head_img_url = entity.getHead_img_url();
        if (head_img_url != null) {
            stmt.bindString(4, head_img_url);
        }
 
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(5, relation);
        }
 
        // hardware_id and baby_id are Long objects, so a null one is skipped here and stored as
        // NULL rather than 0.
        Long hardware_id = entity.getHardware_id();
        if (hardware_id != null) {
            stmt.bindLong(6, hardware_id);
        }
 
        Long baby_id = entity.getBaby_id();
        if (baby_id != null) {
            stmt.bindLong(7, baby_id);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Same binding as above, through the Database wrapper; the two versions must stay
        // identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUser_id());
 
        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(2, user_name);
        }
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(3, nick_name);
        }
 
        String head_img_url = entity.getHead_img_url();
        if (head_img_url != null) {
            stmt.bindString(4, head_img_url);
        }
 
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(5, relation);
        }
 
        Long hardware_id = entity.getHardware_id();
        if (hardware_id != null) {
            stmt.bindLong(6, hardware_id);
        }
 
        Long baby_id = entity.getBaby_id();
        if (baby_id != null) {
            stmt.bindLong(7, baby_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read without isNull because USER_ID is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. With offset 2, user_id comes from column
        // 2 and baby_id from column 8.
        User entity = new User( //
            cursor.getLong(offset + 0), // user_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nick_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // head_img_url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // relation
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // hardware_id
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // baby_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Sets all seven fields on the existing object, replacing whatever it held.
        entity.setUser_id(cursor.getLong(offset + 0));
        entity.setUser_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNick_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHead_img_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRelation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHardware_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setBaby_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Writes the SQLite row id back. For this INTEGER PRIMARY KEY table, it is the user_id
        // that was bound.
        entity.setUser_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
        // Returns the primitive id boxed, or null for a null entity.
        if(entity != null) {
            return entity.getUser_id();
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
    public boolean hasKey(User entity) {
        // Always throws, because a primitive user_id has no unset value to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }    

}
