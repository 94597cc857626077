/*
 * Maps ChatInfo objects to the CHAT_INFO table, keyed by an integer friend id, with the owning
 * user id, friend name, head, group id, last message and last time as nullable columns. The column
 * order set in createTable is shared by Properties ordinals, bind positions (ordinal plus one) and
 * cursor offsets. After an insert, the SQLite row id is copied back into friend_id, which is
 * consistent because an INTEGER PRIMARY KEY column is the row id. _queryUserInfo_ChatInfoList
 * serves the user-to-chats relationship: it returns the rows whose USER_ID equals a given id
 * through one lazily built query that each thread uses through its own copy.
 */
package com.lannezo.robot.phone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.robot.phone.db.model.ChatInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "CHAT_INFO".
 */
public class ChatInfoDao extends AbstractDao<ChatInfo, Long> {

    public static final String TABLENAME = "CHAT_INFO";

    /**
     * Properties of entity ChatInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Links a chat row to its owning user and is the column the relationship query filters on.
         */
        public final static Property User_id = new Property(0, Long.class, "user_id", false, "USER_ID");
        public final static Property Friend_id = new Property(1, Long.class, "friend_id", true, "FRIEND_ID");
        public final static Property Friend_name = new Property(2, String.class, "friend_name", false, "FRIEND_NAME");
        public final static Property Friend_head = new Property(3, String.class, "Friend_head", false, "FRIEND_HEAD");
        public final static Property Friend_group_id = new Property(4, String.class, "Friend_group_id", false, "FRIEND_GROUP_ID");
        public final static Property Friend_last_msg = new Property(5, String.class, "friend_last_msg", false, "FRIEND_LAST_MSG");
        public final static Property Friend_last_time = new Property(6, Long.class, "friend_last_time", false, "FRIEND_LAST_TIME");
    }

    /**
     * Built on the first call to _queryUserInfo_ChatInfoList and reused afterwards; only its
     * creation is guarded by synchronized(this).
     */
    private Query<ChatInfo> userInfo_ChatInfoListQuery;

    public ChatInfoDao(DaoConfig config) {
        super(config);
    }

    public ChatInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Adding a column in the middle of this list shifts every Property ordinal, bind index and
        // cursor offset after it, so all of them must be updated together.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_INFO\" (" + //
                "\"USER_ID\" INTEGER," + // 0: user_id
                "\"FRIEND_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 1: friend_id
                "\"FRIEND_NAME\" TEXT," + // 2: friend_name
                "\"FRIEND_HEAD\" TEXT," + // 3: Friend_head
                "\"FRIEND_GROUP_ID\" TEXT," + // 4: Friend_group_id
                "\"FRIEND_LAST_MSG\" TEXT," + // 5: friend_last_msg
                "\"FRIEND_LAST_TIME\" INTEGER);"); // 6: friend_last_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatInfo entity) {
        // Bindings persist on a reused statement, so clearing them first makes each skipped null
        // field store NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(1, user_id);
        }
        // The key is always bound at position 2, matching FRIEND_ID as the second column.
        stmt.bindLong(2, entity.getFriend_id());
 
        // Each nullable field is bound only when present; otherwise it stays NULL after the clear
        // above.
        String friend_name = entity.getFriend_name();
        if (friend_name != null) {
            stmt.bindString(3, friend_name);
        }
 
        String Friend_head = entity.getFriend_head();
        if (Friend_head != null) {
            stmt.bindString(4, Friend_head);
        }
 
        String Friend_group_id = entity.getFriend_group_id();
        if (Friend_group_id != null) {
            stmt.bindString(5, Friend_group_id);
        }
 
        String friend_last_msg = entity.getFriend_last_msg();
        if (friend_last_msg != null) {
            stmt.bindString(6, friend_last_msg);
        }
 
        Long friend_last_time = entity.getFriend_last_time();
        if (friend_last_time != null) {
            stmt.bindLong(7, friend_last_time);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatInfo entity) {
        // Mirrors the SQLiteStatement variant for greenDAO's Database abstraction; keep the two in
        // step.
        stmt.clearBindings();
 
        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(1, user_id);
        }
        stmt.bindLong(2, entity.getFriend_id());
 
        String friend_name = entity.getFriend_name();
        if (friend_name != null) {
            stmt.bindString(3, friend_name);
        }
 
        String Friend_head = entity.getFriend_head();
        if (Friend_head != null) {
            stmt.bindString(4, Friend_head);
        }
 
        String Friend_group_id = entity.getFriend_group_id();
        if (Friend_group_id != null) {
            stmt.bindString(5, Friend_group_id);
        }
 
        String friend_last_msg = entity.getFriend_last_msg();
        if (friend_last_msg != null) {
            stmt.bindString(6, friend_last_msg);
        }
 
        Long friend_last_time = entity.getFriend_last_time();
        if (friend_last_time != null) {
            stmt.bindLong(7, friend_last_time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the second column of this entity's block; for example, offset 0 reads cursor
        // column 1 and offset 7 reads column 8.
        return cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public ChatInfo readEntity(Cursor cursor, int offset) {
        // isNull checks turn NULL into a null Long or String rather than 0; friend_id is read
        // directly because the schema declares it NOT NULL.
        ChatInfo entity = new ChatInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // user_id
            cursor.getLong(offset + 1), // friend_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // friend_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Friend_head
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Friend_group_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // friend_last_msg
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // friend_last_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatInfo entity, int offset) {
        // Refills an existing instance in place with the same null handling as the constructing
        // variant.
        entity.setUser_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFriend_id(cursor.getLong(offset + 1));
        entity.setFriend_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFriend_head(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFriend_group_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFriend_last_msg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFriend_last_time(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChatInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY, the SQLite row id is the key itself, so an insert that
        // returns 42 leaves friend_id set to 42, and 42 is returned as the key.
        entity.setFriend_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getFriend_id();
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
    public boolean hasKey(ChatInfo entity) {
        // Every call throws, so callers must use getKey to obtain the key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }    
    
    /** Internal query to resolve the "chatInfoList" to-many relationship of UserInfo. */
    public List<ChatInfo> _queryUserInfo_ChatInfoList(Long user_id) {
        // The lock covers only lazy creation, so two threads cannot both build and assign the
        // query; after the first call, the null check skips building.
        synchronized (this) {
            if (userInfo_ChatInfoListQuery == null) {
                QueryBuilder<ChatInfo> queryBuilder = queryBuilder();
                // eq(null) reserves parameter slot 0 as a placeholder that setParameter fills on
                // each call, so one built query serves every user id.
                queryBuilder.where(Properties.User_id.eq(null));
                userInfo_ChatInfoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own copy, so setting the parameter here
        // cannot overwrite another thread's value on the shared query.
        Query<ChatInfo> query = userInfo_ChatInfoListQuery.forCurrentThread();
        query.setParameter(0, user_id);
        // Returns every matching row, or an empty list when no row has that user id.
        return query.list();
    }

}
