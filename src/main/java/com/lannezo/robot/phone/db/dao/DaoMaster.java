/*
 * Ties the eleven DAO classes together. It creates or drops all their tables as a group, registers
 * each DAO class so that sessions can build it, and opens sessions over a Database at schema
 * version 8. OpenHelper passes SCHEMA_VERSION to Android's open helper so that onCreate builds
 * every table in a new database, while DevOpenHelper handles any version change by dropping every
 * table and recreating it empty. newDevSession chains these steps in order: helper, writable
 * database, DaoMaster, then session.
 */
package com.lannezo.robot.phone.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 8): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Changing this number makes an existing database report a different version when opened,
     * which under DevOpenHelper triggers onUpgrade and erases all tables.
     */
    public static final int SCHEMA_VERSION = 8;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Nothing here catches errors, so if one createTable call throws (for example, on an
        // existing table with ifNotExists false), the tables after it in this list are not
        // created.
        AlarmDao.createTable(db, ifNotExists);
        AlarmClockDao.createTable(db, ifNotExists);
        BabyDao.createTable(db, ifNotExists);
        CatoonBookOrbDao.createTable(db, ifNotExists);
        ChatInfoDao.createTable(db, ifNotExists);
        HardwareDao.createTable(db, ifNotExists);
        MsgDao.createTable(db, ifNotExists);
        PictureDao.createTable(db, ifNotExists);
        RoboInfoDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Passing ifExists true lets the whole list run even when some tables were never created.
        AlarmDao.dropTable(db, ifExists);
        AlarmClockDao.dropTable(db, ifExists);
        BabyDao.dropTable(db, ifExists);
        CatoonBookOrbDao.dropTable(db, ifExists);
        ChatInfoDao.dropTable(db, ifExists);
        HardwareDao.dropTable(db, ifExists);
        MsgDao.dropTable(db, ifExists);
        PictureDao.dropTable(db, ifExists);
        RoboInfoDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is safe here because Android calls onCreate only for a newly created database,
            // where none of these tables exist yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with IF EXISTS so that missing tables do not abort the upgrade, then onCreate
            // rebuilds every table empty at the new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in StandardDatabase so that both constructors share one
        // registration path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig to daoConfigMap, which newSession hands to
        // DaoSession; a DAO left out here would have no configuration in any session.
        registerDaoClass(AlarmDao.class);
        registerDaoClass(AlarmClockDao.class);
        registerDaoClass(BabyDao.class);
        registerDaoClass(CatoonBookOrbDao.class);
        registerDaoClass(ChatInfoDao.class);
        registerDaoClass(HardwareDao.class);
        registerDaoClass(MsgDao.class);
        registerDaoClass(PictureDao.class);
        registerDaoClass(RoboInfoDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserInfoDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The Session identity scope makes entities loaded by key within one session cached and
        // reused.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /***
     * 创建一个开发版本的session
     */
    public static  DaoSession newDevSession(Context context,String dbName){
        Database database = null;
        DaoSession daoSession = null;
        // Each call makes a new helper and session; getWritableDb opens the file and runs either
        // onCreate or the drop-all upgrade when the stored version differs from 8.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,dbName);
        database = helper.getWritableDb();
        daoSession = new DaoMaster(database).newSession();
        return daoSession;
    }
}
