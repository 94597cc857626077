/*
 * Maps UserInfo objects to rows of USER_INFO for greenDAO's AbstractDao. bindValues writes
 * user_id, user_name and head_img_url as parameters 1 to 3, and readEntity and readKey read them
 * back from a cursor at a column offset. The key is a primitive long that is always bound, so it
 * comes from the caller, and an unset id is stored as 0. Apart from the table and its columns, it
 * works like UserDao, but its constructor takes no DaoSession.
 */
package com.lannezo.robot.phone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.robot.phone.db.model.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO".
 */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the key column. Each ordinal plus one is that property's bind parameter,
         * and offset plus the ordinal is its cursor column.
         */
        public final static Property User_id = new Property(0, long.class, "user_id", true, "USER_ID");
        public final static Property User_name = new Property(1, String.class, "user_name", false, "USER_NAME");
        public final static Property Head_img_url = new Property(2, String.class, "head_img_url", false, "HEAD_IMG_URL");
    }


    public UserInfoDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only USER_ID is NOT NULL; USER_NAME and HEAD_IMG_URL may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: user_id
                "\"USER_NAME\" TEXT," + // 1: user_name
                "\"HEAD_IMG_URL\" TEXT);"); // 2: head_img_url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // Clearing first means a skipped null field is written as NULL rather than as the last
        // entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUser_id());
 
        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(2, user_name);
        }
 
        String head_img_url = entity.getHead_img_url();
        if (head_img_url != null) {
            stmt.bindString(3, head_img_url);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // Same steps as the SQLiteStatement version, through the Database wrapper.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUser_id());
 
        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(2, user_name);
        }
 
        String head_img_url = entity.getHead_img_url();
        if (head_img_url != null) {
            stmt.bindString(3, head_img_url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read without an isNull check, since the column is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // With offset 0, the columns are read at 0, 1 and 2. A NULL name or image URL comes back
        // as null.
        UserInfo entity = new UserInfo( //
            cursor.getLong(offset + 0), // user_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // head_img_url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        entity.setUser_id(cursor.getLong(offset + 0));
        entity.setUser_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHead_img_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Because USER_ID is an INTEGER PRIMARY KEY, rowId is the id that was bound, so this
        // leaves the value unchanged.
        entity.setUser_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserInfo entity) {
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
    public boolean hasKey(UserInfo entity) {
        // Always throws, because the primitive user_id has no unset value.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }    

}
