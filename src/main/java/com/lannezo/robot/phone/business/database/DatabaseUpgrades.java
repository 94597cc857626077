package com.lannezo.robot.phone.business.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lannezo.util.Logger;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.db.dao.ChatInfoDao;
import com.lannezo.robot.phone.db.dao.DaoMaster;
import com.lannezo.robot.phone.db.dao.MsgDao;

import org.greenrobot.greendao.database.Database;

public class DatabaseUpgrades {
    /**
     * Opens "doobaDB". Each upgrade step checks the old version (i) and the new version (i2)
     * independently, so one upgrade can run more than one step.
     */
    public static class DatabaseOpenHelper2 extends DaoMaster.OpenHelper {
        public static final String ADD_CLASS_INFO_SQL = ("ALTER TABLE MSG ADD " + MsgDao.Properties.Class_info.columnName + " TEXT");
        public static final String ADD_USER_INFO_SQL = ("ALTER TABLE MSG ADD " + MsgDao.Properties.User_info.columnName + " TEXT");

        public DatabaseOpenHelper2(Context context, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, "doobaDB", cursorFactory);
        }

        @Override
        public void onUpgrade(Database database, int i, int i2) {
            Logger.error("DateBaseCfg", "onUpgrade TAbleoldVersion" + i + "newVersion" + i2);
            // A 0→0 upgrade drops every table and rebuilds the schema from scratch.
            if (i == 0 && i2 == 0) {
                DaoMaster.dropAllTables(database, true);
                onCreate(database);
            }
            // Upgrades to 8 from version 5 or below add the ChatInfo table. createTable(..., true)
            // skips it if the table already exists.
            if (!(i > 5 || i2 != 8)) {
                Logger.debug("DateBaseCfg", "Create TAbleChatInfoDao");
                ChatInfoDao.createTable(database, true);
            }
            Logger.debug("DateBaseCfg", " oldVersion " + i);
            // ALTER TABLE ADD fails if the column already exists, so these two statements must run
            // at most once per database.
            if (i <= 6 && i2 == 8) {
                Logger.debug("DateBaseCfg", "=====>add columnNameMsgDao " + i);
                database.execSQL(ADD_CLASS_INFO_SQL);
                database.execSQL(ADD_USER_INFO_SQL);
            }
            // A version 7 database gets the two MSG columns only when needsMsgColumns() is true.
            // Adding a column that already exists would throw.
            if (i == 7 && i2 == 8 && AppFacade.getEngine().needsMsgColumns()) {
                Logger.debug("DateBaseCfg", "=====>add columnNameMsgDao " + i);
                database.execSQL(ADD_CLASS_INFO_SQL);
                database.execSQL(ADD_USER_INFO_SQL);
            }
        }
    }
}
